/*
 * Lets the user switch configuration mode on or off and, while it is on, reset the active TC to
 * defaults. The mode flag lives in the shared MainDataManager singleton. Both onCreate and
 * onResume go through getDataFromDBAndUpdateScreen, which picks the TC, wires the buttons in
 * initScreen and then draws with presentOnScreen. That order is needed because presentOnScreen
 * uses the button fields that initScreen fills. A confirmed reset builds a command string from the
 * TC's pin and hands it, with the TC id, to the AlertAndCallUtility activity.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class AppMode_screen extends Activity implements DialogInterface.OnDismissListener {

	private static final boolean DEBUG = Constants.CONST_globalDebug;
	public MainDataManager mainDataManager;
	
	private Button theDirectlyToPersonalSettingsBtn;
	
	private MyToggleButton theKonfigurationModeBtn;
	private Button theResetBtn;
	
	int aktuellerIndexFuerTCVarianteAufWheel;
	
	private TC selectedTC;
	
	// ------------------
	// LAYOUT - LIFECYCLE
	// ------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		setContentView(R.layout.appmode_screen);
		
		getDataFromDBAndUpdateScreen();
		presentOnScreen();
	}

	// init all layout elements
	public void initScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
        ImageView iv;
        iv = (ImageView) findViewById(R.id.test_image);
        iv.setImageResource(R.drawable.bkgnd_weiss);

        View v = findViewById(R.id.AppModeBtn);
        theKonfigurationModeBtn = new MyToggleButton(v);
        theKonfigurationModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click flips the flag stored in the manager, not in this activity, so the new
				// state persists across screens; presentOnScreen then shows or hides the reset
				// area to match.
				if (mainDataManager.konfigurationModeIsActive()) {
					mainDataManager.setKonfigurationModeIsActive(false);
                    theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2No));
                }
				else {
					mainDataManager.setKonfigurationModeIsActive(true);
                    theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
                }

				// Redrawing here is what makes the reset area appear or vanish right away.
				presentOnScreen();
			}
		});
        
        
        theDirectlyToPersonalSettingsBtn = (Button)findViewById(R.id.AppMode_DirectlyToSettingsBtn);
        theDirectlyToPersonalSettingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPersonalSettingsScreen();
			}
		});
        
        theResetBtn = (Button)findViewById(R.id.AppMode_ResetBtn);
        theResetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertResetConfirmationAlert();
			}
		});
	}
    
    
	// -------------
	// SCREEN DRAWER - MAIN SCREEN
	// -------------
    // present all data on the screen
	public void presentOnScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());

		View v = findViewById(R.id.AppMode_ResetArea);
		
		// The reset area exists only while configuration mode is on; otherwise it is GONE and
		// takes no layout space.
		if (mainDataManager.konfigurationModeIsActive()) {
			theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			v.setVisibility(View.VISIBLE);
			
			String tcName = "";
			// The TC name goes into the label only when two TCs exist; with one TC the %s gets an
			// empty string, so no name appears.
			if (MainDataManager.hasTwoTCs()) {
				tcName = selectedTC.name;
			}
			
			// Set TC and application to default
			String formatStr = getString(R.string.AppMode_ResetAllBtn);
			String s = "";
			// If the localized resource has a pattern that String.format rejects, the fixed
			// English pattern below is used instead, so the button still gets a label.
			try {
				s = String.format(formatStr, tcName);
			} catch (Exception e) {
				formatStr = "Set ThermoCall %s and application to default";
				s = String.format(formatStr, tcName);
			}
			
			theResetBtn.setText(s);
		}
		else {
			theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2No));
			v.setVisibility(View.GONE);
		}
	}
	
	// ---------
	// UTILITIES
	// ---------
	
	// -----------------------------------
	// SEND A RESET - COMMAND TO THE TC
	// -----------------------------------
	private void showAlertResetConfirmationAlert() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
		alertDialog.setTitle(getString(R.string.AppMode_AllResetAlertTitle));
		String s = String.format("%s", getString(R.string.AppMode_AllResetAlertText));
		alertDialog.setMessage(s);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Settings_otherSettingsT2Yes), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				// The command is the pin followed directly by SETDEFAULT, with no separator; for
				// example, pin 1234 gives 1234SETDEFAULT.
				String s = String.format(selectedTC.pinNumber + "SETDEFAULT");
                doActivityCallOrSMS_ResetTC(s);
            } 
		});
		// The negative button does nothing beyond the dialog's own dismissal, so nothing is sent.
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Settings_otherSettingsT2No), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
			} 
		}); 

		alertDialog.show();
	}
	
	// Send command to the TC
	public void doActivityCallOrSMS_ResetTC(String msg) {
		if (DEBUG) Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		// The activity is started only when the utility reports that it is free; otherwise the
		// reset request is dropped without any message.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
			Intent i = new Intent(this,AlertAndCallUtility.class);
			i.putExtra("command", msg);
			// TCNumber von 64bit-long zu (32bit) int casten
			int TCNumber = (int) selectedTC.id;
			i.putExtra("TCnumber", TCNumber);
			startActivity(i);
		}
	}
	
	// -------------------
	// DIRECTLY TO SETTINGS
	// -------------------
	public void startPersonalSettingsScreen() {
		Intent i = new Intent(this, PersonalSettings_screen.class);
		// Request code 1 has no special handling, since onActivityResult only logs.
		startActivityForResult(i, 1);
	}

	
	// --------------
	// LAYOUT LIFECYCLE
	// --------------
	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume shows any mode or TC change made on another screen, such as
		// the personal settings screen.
		getDataFromDBAndUpdateScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
		// tc1 is chosen when its isActive equals CONST_IS_ACTIVE; in every other case tc2 is used,
		// without checking tc2's own flag.
		selectedTC = (mainDataManager.tc1.isActive==Constants.CONST_IS_ACTIVE?mainDataManager.tc1:mainDataManager.tc2);
		
		// Each call builds a new MyToggleButton and sets new listeners on the same views,
		// replacing the earlier ones.
		initScreen();
		
		presentOnScreen();
	}
	
	// empty dummy
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
