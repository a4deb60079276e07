package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

/**
 * Warnmeldung, dass eine neue SMS da ist.  
 *
 */
public class SMShasArrivedPopup_screen extends Activity {

	private static final boolean DEBUG = Constants.CONST_globalDebug;
	private TextView smsBodyTV;
	private Button okBtn;
	
	// variables for MainDataManager
	public MainDataManager mainDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms_has_arrived_popup_screen);


		// Debugging
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(),
					"-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		}
		
		// Bundle von Intent lesen
		Bundle extras = getIntent().getExtras();


		// get extras from intent 
		String smsbody = extras != null ? extras.getString("SMSMSG") : null;
		
		// Without extras or without "SMSMSG" the activity finishes before any view is bound.
		if (smsbody != null) {
			// smsBody was not null 
			initScreen(smsbody);
		} else {
			// error, we are exiting
			finish();
		}
	}


	/**
	 * init screen 
	 */
	public void initScreen(String smssBody) {
		// Title is set here, not in onCreate, so it is applied only when a message is shown.
		setTitle(getString(R.string.SMS_Alert_title));

		smsBodyTV = (TextView) findViewById(R.id.smsBody);
		smsBodyTV.setText(smssBody);
		
		// OK button
		okBtn = (Button) findViewById(R.id.SMS_OKBtn);
				
		// OK only closes the popup; nothing is written back.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// quit this dialog 
				finish();								
			}
		});
	
	}


	@Override
	protected void onResume() {
		super.onResume();
		// get data from data base and update the screen with it
		getDataFromDBAndUpdateScreen();
	}

	/**
	 * Called after each refresh; draws nothing, as the text is set once in initScreen.
	 */
	public void presentOnScreen() {

		// mach' nix
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * save state
	 */
	private void saveState() {
		// Writes the data manager state back through updateToDB.
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), this.getClass().getName()
					+ "-->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}

		// write back to DB
		mainDataManager.updateToDB();

	}

	/**
	 * Retrieve data from the data manager 
	 */
	private void getDataFromDBAndUpdateScreen() {

		// Fetched again on every resume, handing over this activity as context.
		mainDataManager = MainDataManager
				.getInstanceRememberingContextForUpdate(this);

		// update the selection
		updateSelected();

		// present data from DB on user interface
		presentOnScreen();
	}	
	
	/**
	 * Called after each refresh; selects nothing here.
	 */
	public void updateSelected() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
