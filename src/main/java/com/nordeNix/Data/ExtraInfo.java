/*
 * Holds one string value and one integer value plus an id, with a copy method, a data comparison
 * and a log dump. The id is neither copied by makeCopy nor compared by isDifferentFrom.
 */
package com.nordeNix.Data;

import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

public class ExtraInfo {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	public long id;
	public String strExtraInfo = "";
	public int intExtraInfo = 0;

	
	public ExtraInfo(String strExtraInfo, int intExtraInfo) {
		this.strExtraInfo = strExtraInfo;
		this.intExtraInfo = intExtraInfo;
	}
	
	// -----------------------------------------------------------------------------------------
	// Copy
	// -----------------------------------------------------------------------------------------

	// Copy one Info as new object
	public ExtraInfo makeCopy() {
		// The copy gets a fresh String, while its id stays at the default 0.
		return new ExtraInfo(new String(this.strExtraInfo), this.intExtraInfo);
	}

	// Compare with another ExtraInfo object: Returns true if the DATA differs (not the object identity!).
	public boolean isDifferentFrom(ExtraInfo comparisonExtraInfo) {
		boolean isDifferentFrom = false;
		
		// The flag is OR-accumulated, so any single differing field makes the result true; equals
		// is called on this object's string, so strExtraInfo must be non-null here.
		isDifferentFrom = (isDifferentFrom || !this.strExtraInfo.equals(comparisonExtraInfo.strExtraInfo));		
		isDifferentFrom = (isDifferentFrom || this.intExtraInfo != comparisonExtraInfo.intExtraInfo);
		
		return isDifferentFrom;
	}	
	

	/**
	 * Writes both fields to the log, each prefixed by the given label.
	 */
	public void showYourself(String extraInfoName) {
		Log.i(this.getClass().getSimpleName(), extraInfoName + " -> strExtraInfo: " + strExtraInfo);
		Log.i(this.getClass().getSimpleName(), extraInfoName + " -> intExtraInfo: " + intExtraInfo);
	}

}
