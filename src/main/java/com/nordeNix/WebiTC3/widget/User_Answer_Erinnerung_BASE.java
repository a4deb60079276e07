package com.nordeNix.WebiTC3.widget;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * BASE service to handle confirmed or declined start of WebiTC3. Always for the heater selected on the widget !
 */
public class User_Answer_Erinnerung_BASE extends IntentService {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public User_Answer_Erinnerung_BASE(String name) {
		super("User_Answer_Erinnerung_BASE");
		}
		
	public MainDataManager mainDataManager;
	public Heizung selectedHeizung;
	
	public Button okBtn;
	public Button loeschenBtn;

	/**
	 * Father of all the DeclinedOrConfirmed "objects"
	 */
	protected void onHandleIntent(Intent intent) {
	    // Each subclass puts its own class name into the log tag and message.
	    if (DEBUG) Log.i(this.getClass().getSimpleName(),
				this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
		// Must run first: it sets mainDataManager and selectedHeizung, which every later step
		// reads.
		getDataFromDB();
		// With no data manager loaded, or no heater for the widget's heater ID, the only thing done
		// is a widget refresh.
		if (mainDataManager == null || selectedHeizung == null){
			// Update widget on widget refresh !
			MyWidgetProvider.updateAppWidget(this);
			return;
		}

		Calendar cal_of_Einschaltzeit_datetime;
		
		cal_of_Einschaltzeit_datetime = selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();
		
		String cal_of_Einschaltzeit_datetimeStr = "";
		// 2000-12-31 23:50
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		if (cal_of_Einschaltzeit_datetime != null) cal_of_Einschaltzeit_datetimeStr = sdf.format(cal_of_Einschaltzeit_datetime.getTime());
		
		// An empty string means no reminder time was found, so no answer is recorded.
		if (!cal_of_Einschaltzeit_datetimeStr.equals("")) {
			setUserAnswerForErinnerung(cal_of_Einschaltzeit_datetimeStr, cal_of_Einschaltzeit_datetime);
		} else { // no reminder time: just refresh the widget
			if (DEBUG) Log.i(this.getClass().getSimpleName(),
					this.getClass().getName() + " --> MyWidgetProvider.updateAppWidget 1 "
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
			
			// Update widget on widget refresh !
			MyWidgetProvider.updateAppWidget(this);
		}
	}


	/**
	 * Hook for the confirmed and declined subclasses. Here it only logs.
	 */
	public void setUserAnswerForErinnerung(String lastStartEinschalt_DateTime_asString, Calendar cal_of_Einschaltzeit_datetime) {
	    if (DEBUG) Log.i(this.getClass().getSimpleName(),
				this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}


	private void getDataFromDB(){
		// always fetch the current data object
		mainDataManager = MainDataManager.mainDataManager;

		if (mainDataManager != null){
			updateSelected();
		}
	}

	/**
	 * Any ID other than 1 to 4 leaves selectedHeizung null.
	 */
	public void updateSelected() {
		// widget IDs 1-4 map to heizung1/heizung2 of tc1 and tc2
		switch(mainDataManager.heizungID_onWidget) {
		case 1:
			selectedHeizung = mainDataManager.tc1.heizung1;
			break;
		case 2:
			selectedHeizung = mainDataManager.tc1.heizung2;
			break;
		case 3:
			selectedHeizung = mainDataManager.tc2.heizung1;
			break;
		case 4:
			selectedHeizung = mainDataManager.tc2.heizung2;
				break;
		default:
			selectedHeizung = null; }
	}
	
	/**
	 * Posts to the main looper because the IntentService worker thread ends once onHandleIntent
	 * returns.
	 */
	public void runUpdateAppWidgetDelayed(){
		// update the widget on the main thread after a delay
		Handler handler = new Handler(Looper.getMainLooper());
		
		final Runnable r = new Runnable() {
		    public void run() {
		    	if (DEBUG) Log.i(getClass().getSimpleName(),
				         this.getClass().getName() + " --> real runUpdateAppWidgetDelayed"
						+ Thread.currentThread().getStackTrace()[2].getMethodName());
		    	
		    	// Uses the application context because this service may already be destroyed when
		    	// the runnable runs.
		    	MyWidgetProvider.updateAppWidget(getApplicationContext());
	 		}
			}; 
		if (DEBUG) Log.i(getClass().getSimpleName(),
		         this.getClass().getName() + " --> within runUpdateAppWidgetDelayed "
				+ Thread.currentThread().getStackTrace()[2].getMethodName());
		     
		// Delay in milliseconds, so the refresh comes 2 seconds later.
		handler.postDelayed(r, 2000);
	}

	
	public void onDestroy(){
		super.onDestroy();
		
		if (DEBUG) Log.i(getClass().getSimpleName(),
		         this.getClass().getName() + " --> onDestroy "
				+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
}
