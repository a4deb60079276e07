/*
 * Handles a confirmed reminder: the inherited onHandleIntent resolves the widget's heater and its
 * reminder time, then this override records the confirmation, stores the start hour and minute,
 * builds the heater start command and hands it to AlertAndCallUtility to carry out.
 */
package com.nordeNix.WebiTC3.widget;

import android.content.Intent;
import android.util.Log;

import com.nordeNix.Data.Heizung_START_SMS_Info;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;

import java.util.Calendar;

/**
 * Service to handle the CONFIRMED start of WebiTC3.
 */
public class User_Confirmed_Erinnerung extends User_Answer_Erinnerung_BASE {

	private static final boolean DEBUG = Constants.CONST_globalDebug;

	public User_Confirmed_Erinnerung() {
		super("User_Confirmed_Erinnerung");
	}

	/**
	 * The base onHandleIntent calls this only when selectedHeizung is set and a reminder time was
	 * formatted, so neither the heater nor the calendar is null here.
	 */
	@Override
	public void setUserAnswerForErinnerung(String lastStartEinschalt_DateTime_asString, Calendar cal_of_Einschaltzeit_datetime) {
		if (DEBUG) Log.i(getClass().getSimpleName(),
				this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() +
				String.format(" HeizungID= %d", selectedHeizung.id));
		
		// Confirmation !
		selectedHeizung.lastConfirmedErinnerung_DateTime_asString = lastStartEinschalt_DateTime_asString;
		
        int hour = cal_of_Einschaltzeit_datetime.get(Calendar.HOUR_OF_DAY);
        int minute = cal_of_Einschaltzeit_datetime.get(Calendar.MINUTE);
        
		selectedHeizung.lastStartEinschaltHour = hour; // Stunde des Einschaltens
		selectedHeizung.lastStartEinschaltMinute = minute; // Minute des Einschaltens

		// The start time is packed as four zero-padded digits, e.g. 7:05 gives "0705" and 18:30
		// gives "1830".
		String lastStartEinschaltZeitAsString = String.format("%02d%02d",
								selectedHeizung.lastStartEinschaltHour, selectedHeizung.lastStartEinschaltMinute);

		Heizung_START_SMS_Info hsSMSInfo = selectedHeizung.getHeizungStartCommandInfo(
													selectedHeizung.getTcNumber(), lastStartEinschaltZeitAsString);		
		String msg = hsSMSInfo.command;
		
		// ACTUAL Start TC/Heizung now
		doActivityCallOrSMS(msg);
		
		if (DEBUG) Log.i(getClass().getSimpleName(),
				this.getClass().getName() + " --> before runUpdateAppWidgetDelayed "
				+ Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	
	public void doActivityCallOrSMS(String msg) {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->" +
				Thread.currentThread().getStackTrace()[2].getMethodName());
		
		// When the utility reports it is not free, no activity is started; the confirmation and
		// start time set above stay on the heater object.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()){
		Intent i = new Intent(this, AlertAndCallUtility.class);
		i.putExtra("command", msg);
		i.putExtra("TCnumber", selectedHeizung.getTcNumber());
		i.putExtra("heizungnumber", 1);
		i.putExtra("int1", selectedHeizung.lastStartEinschaltHour);
		i.putExtra("int2", selectedHeizung.lastStartEinschaltMinute);
		i.putExtra("str1", "WIDGET_CONFIRMATION");
		// started from a service, so the activity needs a new task
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}}

}
