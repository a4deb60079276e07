/*
 * Shows the weather-check settings: an on/off toggle, a temperature threshold picked on a wheel
 * dialog, a text about the last weather data, and two buttons that both open Erinnerung_screen.
 * getDataFromDBAndUpdateScreen runs from onCreate and again from every onResume. Each time it
 * calls initScreen, which looks the views up again and builds new listeners, and then
 * presentOnScreen. All settings live in the MainDataManager singleton: the toggle and the dialog's
 * OK button write to it, and presentOnScreen reads the values back to draw. The threshold range is
 * fixed by min and max.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WeatherCheck.TC_WeatherForecast;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

/********************************
 * Aufbau und VerDrahtung, Anzeigen usw. 
 *******************************/
public class Wettercheck_screen extends Activity {
	
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	public MainDataManager mainDataManager;

	// Selected TC and Heizung
	private TC selectedTC;	
	private Heizung selectedHeizung;

	
	private TextView theWettercheck_GeneralText;
	
	private MyToggleButton theWettercheckBtn;
	private TextView theTemperaturschwelleTV;
	private Button theTemperaturschwelleBtn;
	private Button theFahrzzeitenBtn;
	private Button theDrillDeeperBtn;
	
	private Dialog theDialog;
	
	/**
	 * These are the wheel's bounds in °C, so the wheel has max - min + 1 = 36 entries, from -5 to
	 * 30.
	 */
	private int min = -5;
	private int max = 30;

	/**
	 * This holds a wheel position, not a temperature; the temperature is this value plus min.
	 */
	private int aktuellerIndexImDialogWheel;
	
	private Button okBtn, loeschenBtn;

	private void ___INIT__() {};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+ "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		setContentView(R.layout.wettercheck_screen);

		getDataFromDBAndUpdateScreen();
	}

	public void initScreen() {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+ "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
				
		ImageView iv = (ImageView)findViewById(R.id.test_image);
		iv.setImageResource(R.drawable.bkgnd_weiss);
		
		// Wettercheck toggle: a click switches the wettercheck on or off
		View v = findViewById(R.id.WetterInfo);
		theWettercheckBtn = new MyToggleButton(v);
		theWettercheckBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is set here and then again by presentOnScreen.
				if (mainDataManager.wettercheckIsActive()) {
					mainDataManager.setWettercheckActive(false);

					theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					mainDataManager.setWettercheckActive(true);

					theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
				}

				presentOnScreen();
			}
		});
		
		theTemperaturschwelleTV = (TextView) findViewById(R.id.Wetterchecktemp_schwelle);
		
		theTemperaturschwelleBtn = (Button) findViewById(R.id.Wetterchecktemp_schwelleBtn);
		theTemperaturschwelleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeAndShowDialogBox();
			}
		});

		theFahrzzeitenBtn = (Button) findViewById(R.id.FahrzzeitenBtn);
		theFahrzzeitenBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startErinnerungenScreen();
			}
		});
		
		theDrillDeeperBtn = (Button) findViewById(R.id.drillDeeperBtn);
		theDrillDeeperBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startErinnerungenScreen();
			}
		});
		theWettercheck_GeneralText = (TextView) findViewById(R.id.Wettercheck_GeneralText);
	}

	private void ___SCREEN_DISPLAY__() {};

	public void presentOnScreen() {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+ "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		if (MainDataManager.mainDataManager.wettercheckIsActive()) {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
		}
		else theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));

		
		if (MainDataManager.mainDataManager.wettercheckIsActive()) {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			// The threshold area is shown only while the weather check is active; otherwise it is
			// set to GONE so it takes no space.
			findViewById(R.id.WetterCheckOnArea).setVisibility(View.VISIBLE);
			
			int schwellenTemp = mainDataManager.getSchwellenTempFuerWettercheck();
			
			// A stored threshold of 5 is shown as "5 °C".
			theTemperaturschwelleTV.setText(String.format("%s °C", Integer.toString(schwellenTemp)));
			
		} else {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));
			findViewById(R.id.WetterCheckOnArea).setVisibility(View.GONE);
		}
		
		String generalText = getString(R.string.Wettercheck_GeneralText);

		String letzteAktualisierungText = getString(R.string.Wettercheck_LetzteAktualisierung);
		
		String keineDatenText = getString(R.string.Wettercheck_KeineDaten);
		
    	String theCityForLastWeatherData = TC_Weather_DataManager.getTheCityOfLastWeatherRequest();
		String dateWhenDataWasRequestedStr;
		
		// Both the city and the last forecast come from static getters of TC_Weather_DataManager;
		// a null forecast means no data is available.
		TC_WeatherForecast theLastWeatherData = TC_Weather_DataManager.getTheLastWeatherData();
		
		if (theLastWeatherData!=null) {
        	// TODO: besser mit Formatierung -> Datentyp GregorianCalendar?
			dateWhenDataWasRequestedStr = theLastWeatherData.dt_txt;
		}
		else dateWhenDataWasRequestedStr = "-";

		String updateInfoStr;
		
		// With data, the line reads "<last update text> <dt_txt> <city>"; without data, it reads
		// "<no data text>/<no city text>".
		if (theLastWeatherData != null) {
			updateInfoStr = letzteAktualisierungText + " " + dateWhenDataWasRequestedStr + " " + theCityForLastWeatherData;
		}
		else {
			String theCurrentCity = getString(R.string.Wettercheck_keineStadt);
			updateInfoStr = keineDatenText +"/" + theCurrentCity;
		}

		// The status line and the fixed explanation text are separated by one blank line.
		theWettercheck_GeneralText.setText(updateInfoStr + "\n\n" + generalText);
		
	}

	private void ___UTILS__() {};

	public void makeAndShowDialogBox() {
		// A new Dialog is built on every click; theDialog keeps the latest one, so
		// dismissTheDialogAndUpdateScreen closes that one.
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.temperatur_popup_wheel_screen);

		String s = getString(R.string.Wettercheck_Erinnerungsschwelle);
		
		theDialog.setTitle(s + " °C");
		theDialog.setCancelable(true);

		initDialog(theDialog);

		theDialog.show();	
	}

	private void dismissTheDialogAndUpdateScreen() {
		theDialog.dismiss();
		presentOnScreen();
	}

	public void initDialog(Dialog dialog) {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		// A stored threshold of 10 gives index 10 - (-5) = 15. The index only matches a wheel
		// entry while the stored value lies between min and max.
		aktuellerIndexImDialogWheel = mainDataManager.getSchwellenTempFuerWettercheck() - min;

		String[] myStringTemp = new String[max-min+1];
		int number = 0;
		for (number = 0; number < max-min+1; number++)
		{
			// "%2d" pads to two characters, so 5 becomes " 5", while -5 and 30 stay as they are.
			myStringTemp[number] = String.format("%2d", min+number);
		}

		WheelView tempWheel = (WheelView) dialog.findViewById(R.id.theWheel);
		ArrayWheelAdapter<String>tempWheelAdapter = new ArrayWheelAdapter<String>(this, myStringTemp);
		tempWheelAdapter.setTextSize(30);
		tempWheel.setViewAdapter(tempWheelAdapter);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The index is taken only when a scroll ends. If the user presses OK without
				// scrolling, the start index stays and the same threshold is saved again.
				aktuellerIndexImDialogWheel = tempWheel.getCurrentItem();
			}
		};

		tempWheel.addScrollingListener(scrollListener);

		okBtn = (Button) dialog.findViewById(R.id.Temperatur_OKBtn);
		okBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel position is turned back into °C; for example, index 15 gives 15 + (-5)
				// = 10.
				mainDataManager.setSchwellenTempFuerWettercheck(aktuellerIndexImDialogWheel+min);
				dismissTheDialogAndUpdateScreen();
			}
		});

		loeschenBtn = (Button) dialog.findViewById(R.id.Temperatur_LoeschenBtn);
		// The dialog layout has a delete button, but this screen hides it, so only OK or
		// cancelling the dialog remain.
		loeschenBtn.setVisibility(View.GONE);
		
		// The start position is set after the adapter is attached, so the wheel opens on the
		// stored threshold.
		tempWheel.setCurrentItem(aktuellerIndexImDialogWheel);

	}
	
	public void startErinnerungenScreen() {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		Intent i = new Intent(this, Erinnerung_screen.class);
	
		i.putExtra("Task",1);
		startActivity(i);
	}

	private void ___LIFE_CYCLE__() {};

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on resume shows any changes made while another screen, such as
		// Erinnerung_screen, was in front.
		getDataFromDBAndUpdateScreen();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+ "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode,resultCode,intent);
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+ "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
	}

	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;

		// Same selection rule as Erinnerung_screen.updateSelected: tc2 is used whenever tc1 is not
		// active, and heizung2 whenever heizung1 is not active.
		selectedTC = mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE ?   mainDataManager.tc1 : mainDataManager.tc2;
		selectedHeizung = selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE ?   selectedTC.heizung1 : selectedTC.heizung2;

		initScreen();
		presentOnScreen();

	}
	
}
