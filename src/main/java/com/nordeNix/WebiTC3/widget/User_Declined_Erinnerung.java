/*
 * Handles a declined reminder: records the reminder time on the selected heater as the last
 * declined one, starts DBUpdateService to persist it, and refreshes the widget at once and again
 * two seconds later.
 */
package com.nordeNix.WebiTC3.widget;

import android.content.Intent;
import android.util.Log;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.WebiTC3.Constants;

import java.util.Calendar;

/**
 * Service to handle the DECLINED start of WebiTC3.
 */
public class User_Declined_Erinnerung extends User_Answer_Erinnerung_BASE {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	public User_Declined_Erinnerung() {
		super("User_Declined_Erinnerung");
	}

	@Override
	public void setUserAnswerForErinnerung(String lastStartEinschalt_DateTime_asString, Calendar cal_of_Einschaltzeit_datetime) {
	    if (DEBUG) Log.i(getClass().getSimpleName(),
				this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		selectedHeizung.lastDeclinedErinnerung_DateTime_asString = lastStartEinschalt_DateTime_asString;
		
	    // Write this immediately and fully to db !!!
	    startServiceUpdateDB();
	    
		// The second refresh, posted on the main looper 2000 ms later by the base class, lets the
		// widget redraw after the separately running database service has had time to write.
		MyWidgetProvider.updateAppWidget(this);
		runUpdateAppWidgetDelayed();

	}
	
		
	
	public void startServiceUpdateDB() {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->" +
				Thread.currentThread().getStackTrace()[2].getMethodName());

		Intent i = new Intent(this, DBUpdateService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);

	}

}
