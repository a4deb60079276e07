package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

/**
 * Activity for showing SMS costs and SMS available 
 * Also toggles whether the credit is shown
 *
 */
public class SMSZaehler_screen extends Activity {


	// variables for MainDataManager
	public MainDataManager mainDataManager;

	// string for debugging
	private static final String TAG = SMSZaehler_screen.class.getSimpleName();
	
	// Standard-DEBUG or overruled?
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	// Screen elements
	private TextView smsGuthabenTV;
	private TextView smsKostenTV;
	private Button smsZaehlerAusBtn;
	private TC selectedTC;
	
	private MyToggleButton guthabenSichtbarYesNo;
	
	Integer tcNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) {
			Log.i(TAG, getClass().getName()
					+ "->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}

		// Specify the layout for the activity
		setContentView(R.layout.sms_zaehler);

		// Weißer Hintergrund statt schwarzer im Webasto-Modus
		ImageView iv = (ImageView) findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion) {
			iv.setImageResource(R.drawable.bkgnd_weiss);
		} else {
			iv.setImageResource(R.drawable.bkgnd_bmw);
		}

		// Laden der Daten
		tcNumber = (savedInstanceState == null) ? null : savedInstanceState.getInt("TCNumber");
		
		if (tcNumber == null) {
			Bundle extras = getIntent().getExtras();
			tcNumber = extras != null ? extras.getInt("TCNumber") : null;
		}

		// read data from internal memory
		getDataFromDBAndUpdateScreen(); 
		
		// check, what the SMS counter and cost per SMS is and  
		// show that on screen
		smsGuthabenTV = (TextView) findViewById(R.id.TC3SIMGuthaben);
		// -1 means no value and is shown as an empty field.
		smsGuthabenTV.setText(selectedTC.smsGuthaben == -1 ? "" : Integer.toString(selectedTC.smsGuthaben));

		smsKostenTV = (TextView) findViewById(R.id.KostenProSMS);
		smsKostenTV.setText(selectedTC.smsKosten == -1 ? "" : Integer.toString(selectedTC.smsKosten));

		View v = findViewById(R.id.guthabenVerfuegbarBtn);	
		guthabenSichtbarYesNo = new MyToggleButton(v);
		// The credit visibility flag is shared through mainDataManager, not stored per TC.
		if (mainDataManager.showGuthaben()) {
			guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2Yes));
		} else {
			guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		guthabenSichtbarYesNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the flag and the label together so they stay in step.
				if (mainDataManager.showGuthaben()) {
					mainDataManager.setShowGuthaben(false);								
					guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					mainDataManager.setShowGuthaben(true);
					guthabenSichtbarYesNo.setText(getString(R.string.Settings_otherSettingsT2Yes));
				}
			}
		});

		smsZaehlerAusBtn = (Button) findViewById(R.id.smsZaehlerAusBtn);
		// Hidden, so its listener is only reachable if the visibility is changed.
		smsZaehlerAusBtn.setVisibility(View.GONE);
		// Listener
		smsZaehlerAusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DEBUG) {
					Log.i(getClass().getSimpleName(), getClass().getName()
							+ "-->"
							+ Thread.currentThread().getStackTrace()[2].getMethodName());
				}
				
				// switch off SMS meter
				selectedTC.smsKosten = -1;
				
				// don't show credit any longer
				mainDataManager.setShowGuthaben(false);
				
				// Shows "-1"; onPause parses it, and since it is not positive the stored -1 is
				// kept.
				smsKostenTV.setText(Integer.toString(selectedTC.smsKosten));
				
				finish();
			}

		});

	}

	private void getDataFromDBAndUpdateScreen() {

		mainDataManager = MainDataManager.mainDataManager;

		selectedTC = tcNumber == 2 ? mainDataManager.tc2 : mainDataManager.tc1;			
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("TCNumber", tcNumber);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) {
			Log.i(TAG, getClass().getName()
					+ "->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
    	
		// read SMS credit from screen into selectedTC.smsGuthaben
		String smswertString = smsGuthabenTV.getText().toString();
		// Stays -1 (no value) when the text is empty or not a number.
		int smswert = -1;
		try {
			smswert = Integer.parseInt(smswertString);
		} catch (Exception e) {
			// Do nothing
		}
		// Empty or non-numeric text stores -1, so a credit of -1 shown as empty stays -1.
		selectedTC.smsGuthaben = smswert != 0 ? smswert : 0;
		
		// read SMS cost from screen into selectedTC.smsKosten
		smswertString = smsKostenTV.getText().toString();
		smswert = 0;
		try {
			smswert = Integer.parseInt(smswertString);
		} catch (Exception e) {
			// Do nothing
		}
		// Only a positive cost replaces the stored one; empty, zero, negative or non-numeric text
		// keeps it, e.g. "-1" after switching the meter off.
		if (smswert > 0) {
			selectedTC.smsKosten = smswert;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
// eof
