/*
 * Lets the user view and edit the PIN of one of two TC objects held by the shared MainDataManager.
 * onCreate resolves which TC to edit from saved state or the launching intent, selects it, and
 * fills the PIN field. Edits reach the TC only in onPause, which copies the field back. The
 * default button resets the field and closes the screen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

/**
 * Activity for PIN number of TC
 *
 */
public class PinNummer_screen extends Activity {


	// variables for MainDataManager
	public MainDataManager mainDataManager;

	// Standard-DEBUG or overruled?
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	// Screen elements
	private TextView centGuthabenTV;
	private TextView centKosten;
	private EditText pinTV;
	private TextView infoHelp;

	private TC selectedTC;

	private Button defaultBtn;

	Integer tcNumber ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), this.getClass().getName()
					+ "->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}

		// Specify the layout for the activity
		setContentView(R.layout.pin_nummer_screen);

		// Weißer Hintergrund statt schwarzer im Webasto-Modus
		ImageView iv = (ImageView) findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion) {
			iv.setImageResource(R.drawable.bkgnd_weiss);
		} else {
			iv.setImageResource(R.drawable.bkgnd_bmw);
		}

		// Laden der Daten
		tcNumber = null; 
		// Saved state wins over the intent, so the same TC stays selected after recreation; getInt
		// yields 0 if the key is missing.
		if (savedInstanceState != null) {
			// saved in onSaveInstanceState
			tcNumber = savedInstanceState.getInt("TCNumber"); 
		}

		if (tcNumber == null) {
			Bundle extras = getIntent().getExtras();
			// getInt returns 0 when the extra is absent, which later selects tc1.
			tcNumber = extras != null ? extras.getInt("TCNumber") : null;
		}

		// read data from internal memory
		getDataFromDBAndUpdateScreen(); 

		pinTV = (EditText) findViewById(R.id.PinNummer_Pin);

		String pinTV_content = "";
		// An empty stored PIN is replaced by "1234", which is also written into the TC so it holds
		// the shown value even before onPause.
		if (selectedTC.pinNumber.length() > 0) {
			pinTV_content = selectedTC.pinNumber;
		} else {
			pinTV_content = "1234";
		}
		
		// store the shown PIN in the selected TC
		selectedTC.pinNumber = pinTV_content;
		
		pinTV.setText(selectedTC.pinNumber);
		// Puts the cursor after the last character, e.g. position 4 for "1234".
		pinTV.setSelection(pinTV_content.length());

		// Default-Button
		defaultBtn = (Button) findViewById(R.id.DefaultBtn);

		// Listener
		defaultBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DEBUG) {
					Log.i(this.getClass().getSimpleName(), this.getClass().getName()
							+ "-->"
							+ Thread.currentThread().getStackTrace()[2].getMethodName());
				}
				// finish() leads to onPause, which copies this "1234" into the TC.
				pinTV.setText("1234");
				
				// close this screen
				finish();
			}
		});

		infoHelp = (TextView) findViewById(R.id.erlaeterungPinNummer);
		infoHelp.setText(getString(R.string.PinNummer_help));

	}

	private void getDataFromDBAndUpdateScreen() {

		mainDataManager = MainDataManager.mainDataManager;

		// Any number other than 2, including 0 or 1, selects tc1.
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
			Log.i(this.getClass().getSimpleName(), this.getClass().getName()
					+ "->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}

		// The PIN typed by the user reaches the TC only here, on every pause.
		selectedTC.pinNumber = pinTV.getText().toString();
	
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
// eof
