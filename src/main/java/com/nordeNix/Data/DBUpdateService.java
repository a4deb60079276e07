package com.nordeNix.Data;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

/**<PRE>
 * Updates the database by saving the MainDataManager to the DB.
 *   
 * It starts in its own Thread.
 * </PRE>
 */
public class DBUpdateService extends IntentService {

	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	
	public DBUpdateService() {
		super("DBUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (DEBUG) { Log.i(this.getClass().getSimpleName(), "-------------*****-->DBUpdateService onHandleIntent"); }
		updateDB();
	}

	/**
	 * The save runs on its own thread, so this method, and its lock, return before saving
	 * finishes.
	 */
	private synchronized void updateDB() {
		// Updates the database.
		final MainDataManager finalMainDataManager = MainDataManager.getInstanceRememberingContextForUpdate(this);
	 	new Thread(new Runnable() {
			@Override
			public void run() {
				finalMainDataManager.saveMainDataManagerToDB();
			}
		}).start();
	}
}
