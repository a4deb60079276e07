package com.nordeNix.Data;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

/**<PRE>
 * A minimal instance of the activity, which does nothing.
 * 
 * It just builds the MainDataManager (context) and that's it ;-)
 * </PRE>
 */
public class DBOpenUtility extends Activity {

	private static final boolean DEBUG = Constants.CONST_globalDebug;

	public MainDataManager mdm;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (DEBUG) { Log.i("DBOpenUtility ", " -> onCreate"); }

		// Creates the manager as soon as the activity exists.
		mdm = MainDataManager.getInstanceForDBOpenUtility(this);		
	}
	
	/**
	 * Also builds the manager if onCreate has not run yet; later calls return the same instance.
	 */
	public MainDataManager getMainDataManager() {
		if (mdm == null) {
			mdm = MainDataManager.getInstanceForDBOpenUtility(this);
		}
		return mdm;
	}
	
}
