/*
 * Handles any broadcast it receives by opening the OnOff_screen activity in a new task, logging
 * the receiving context's class first when debug logging is on.
 */
package com.nordeNix.WebiTC3.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

public class BroadCastReceiver extends BroadcastReceiver {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		
		if (DEBUG) Log.i("BroadcastReceiver: " + context.getClass().getSimpleName(), " ->" +
				Thread.currentThread().getStackTrace()[2].getMethodName());
		
		// The intent names its target class directly, so no intent filter matching is involved in
		// picking the screen.
		Intent i = new Intent(context, OnOff_screen.class);
		
		// started from a receiver context, so the activity needs a new task
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(i);
	}
}
