/*
 * Answers a caller that started it for a result: onCreate asks MyWidgetProvider for the widget
 * information string, returns it under the "result" extra with RESULT_OK, and finishes.
 */
package com.nordeNix.WebiTC3.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

public class ProvideDataToExternalWidget extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(),
					this.getClass().getName() + "->"                        
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}

		// Prepare to return result to intent-caller
		final Intent result = new Intent();
		String informationString = MyWidgetProvider.getInformationStringForExternalWidget(this);
		result.putExtra("result", informationString);
		setResult(Activity.RESULT_OK, result);

		// Finishing inside onCreate closes the activity straight away, so the caller gets the
		// result without any screen being kept open.
		finish();
	}

}
