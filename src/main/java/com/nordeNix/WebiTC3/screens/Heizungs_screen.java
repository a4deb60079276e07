/*
 * Edits the heater settings of one of two TC records held by the shared MainDataManager. These are
 * the heater variant, an individual-select toggle, the temperature sensor and names for up to two
 * heaters. onCreate resolves the TC number, and getDataFromDBAndUpdateScreen then picks tc1 or
 * tc2. It calls initScreen to wire the views and presentOnScreen to set visibility and texts from
 * the record; onResume repeats the same sequence. Listeners change the selected TC object directly
 * and then redraw. A variant with a different coolant (air versus water) is sent to the device as
 * a command rather than stored locally.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * Implements OnDismissListener only so it can register itself on the variant dialog; onDismiss
 * does nothing.
 */
public class Heizungs_screen extends Activity implements DialogInterface.OnDismissListener {

	private static final boolean DEBUG = Constants.CONST_globalDebug;
	/**
	 * The wheel dialog for the heater variant, created anew each time the variant button is
	 * tapped.
	 */
	private Dialog theDialog;
	/**
	 * Boxed so that null can mark a number not yet read; a value of 1 selects tc1, and any other
	 * value selects tc2.
	 */
	Integer tcNumber;

	public MainDataManager mainDataManager;
	/**
	 * The record that all listeners edit in place, so their changes are the data MainDataManager
	 * holds.
	 */
	private TC selectedTC;
	
	private Button theHeizungVarianteBtn;
	private MyToggleButton individualYesNoTB;
	private MyToggleButton temperaturFuehlerBtn;
	private Button okBtn;
	private TextView hzg1TV;
	private TextView hzg2TV;
	private Button deleteBtn;

	private TextView theSettings_HeizungVarianteSection;
	private View theSettings_HeizungVarianteLine;


	private void ___INIT__() { }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		setContentView(R.layout.heizungs_screen);
		
		// The TC number saved in onSaveInstanceState wins over the intent's extra.
		tcNumber = (savedInstanceState != null) ? savedInstanceState.getInt("TCNumber") : null;
		if (tcNumber == null) {
			// Used only when no saved state supplied a number, such as on a fresh start from
			// another screen.
			Bundle extras = getIntent().getExtras();
			tcNumber = (extras != null) ? extras.getInt("TCNumber") : null;
		}

		getDataFromDBAndUpdateScreen();

		return;
	}

	public void initScreen() {


		// Integer.toString unboxes tcNumber, so it must be non-null by the time the screen is set
		// up.
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Integer.toString(tcNumber) + Thread.currentThread().getStackTrace()[2].getMethodName());


		ImageView iv = (ImageView) findViewById(R.id.test_image);
		iv.setImageResource(R.drawable.bkgnd_weiss);


        theSettings_HeizungVarianteSection = (TextView) findViewById(R.id.Settings_HeizungVarianteSection);
        theSettings_HeizungVarianteLine = findViewById(R.id.Settings_HeizungVarianteLine);


        int indexOfTC3 = MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue();
        int tcVariantIndexInt = selectedTC.getTCVariantIndex();

        // The variant section is shown only in configuration mode and only when the TC is not of
        // the TC3 variant; a TC3 always hides it.
        if ((mainDataManager.konfigurationModeIsActive()) && (tcVariantIndexInt != indexOfTC3)) {
            theSettings_HeizungVarianteSection.setVisibility(View.VISIBLE);
            theSettings_HeizungVarianteLine.setVisibility(View.VISIBLE);
        } else {
            theSettings_HeizungVarianteSection.setVisibility(View.GONE);
            theSettings_HeizungVarianteLine.setVisibility(View.GONE);
        }

        theHeizungVarianteBtn = (Button) findViewById(R.id.Settings_HeizungVariante);
        theHeizungVarianteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAndShowDialogBoxForTCVariante();
            }
        });


        View v = findViewById(R.id.Settings_WebastoIndividualSelectBtn);
    	// MyToggleButton wraps the view from the layout instead of being inflated itself.
    	individualYesNoTB = new MyToggleButton(v);
    	individualYesNoTB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning individual select on shows the explanation. The redraw then hides the
				// second heater block, which is only offered while individual select is off.
				// Names typed so far are taken first, so the redraw keeps them.
				selectedTC.heizung1.name = hzg1TV.getText().toString();
				selectedTC.heizung2.name = hzg2TV.getText().toString();
				if (selectedTC.heizung1.isIndividualSelect()) {
					selectedTC.heizung1.setIndividualSelect(false);
                    individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					selectedTC.heizung1.setIndividualSelect(true);
                    individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
                    showWISAlert();
				}
				presentOnScreen();
			}
		});


        v = findViewById(R.id.temperaturFuehlerBtn);
        temperaturFuehlerBtn = new MyToggleButton(v);
        temperaturFuehlerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than the external constant counts as internal, so a tap on it
                // switches to external.
                if (selectedTC.temperaturFuehler == Constants.CONST_TEMPERATURFUEHLER_EXTERN) {
                    selectedTC.temperaturFuehler = Constants.CONST_TEMPERATURFUEHLER_INTERN;
                    temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_intern));
                } else {
                    selectedTC.temperaturFuehler = Constants.CONST_TEMPERATURFUEHLER_EXTERN;
                    temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_extern));
                }
            }
        });


        hzg1TV = (TextView) findViewById(R.id.HeizungName1);
        hzg2TV = (TextView) findViewById(R.id.HeizungName2);

        // Only heater 2's name is taken on focus loss. The redraw then shows the delete button as
        // soon as a name exists.
        hzg2TV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus==false) {
					selectedTC.heizung2.name = hzg2TV.getText().toString();
					presentOnScreen();
				}
			}
		});
		
        deleteBtn = (Button) findViewById(R.id.LoeschenBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

				// Delete removes the second heater by clearing its name and marking it inactive,
				// keeps heater 1 active, and closes the screen. The change stays in the in-memory
				// record.
				selectedTC.heizung2.name = "";
				selectedTC.heizung2.isActive = Constants.CONST_IS_NOT_ACTIVE;

                selectedTC.heizung1.isActive = Constants.CONST_IS_ACTIVE;
				hzg2TV.setText(selectedTC.heizung2.name);
				
				finish();
			}
		});

		return;
	}

	
	private void ___SCREEN_DISPLAY__() { }

	/**
	 * Informational only: the OK button just closes the alert.
	 */
	private void showWISAlert() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getString(R.string.Settings_webastoIndividualSelectLbl));
		
		
		String s = getString(R.string.Settings_webastoIndividualErklaerung);
		helpBuilder.setMessage(s);
		helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();

		return;
	}
	
	public void presentOnScreen() {

		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

				
		String s,t;

		int heizungVariantIndexInt;
		MD_HeizungVariant.HeizungVariantType heizungVariantType;
		
		
		heizungVariantIndexInt = selectedTC.heizung1.getHeizungVariantIndex();
		// The stored variant index is used as a position in HeizungVariantType.values(), so it
		// must lie between 0 and the enum's length minus 1.
		heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantIndexInt];
		t = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).name;
		theHeizungVarianteBtn.setText(t);


        View v = findViewById(R.id.WISBlock);
        boolean b = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).webastoIndividualSelect;
        // The WIS block needs both TC support and a variant whose webastoIndividualSelect flag is
        // true; either one false hides it.
        if ((selectedTC.isSupported_WIS()) && (b == true)) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

		if (selectedTC.heizung1.isIndividualSelect()) {
			individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
		}
		else {
            individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
		}


        b = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).extTempSensorPossible;

        v = findViewById(R.id.temperaturFuehlerBlock);
        // For variants without extTempSensorPossible the sensor block is hidden, but its button
        // text is still kept in step with the record.
        if (b == false) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }

        if (selectedTC.temperaturFuehler == Constants.CONST_TEMPERATURFUEHLER_EXTERN) {
            temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_extern));
        } else {
            temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_intern));
        }


        // An empty name is replaced by the default heater-1 string and written back into the
        // record. A blank name therefore becomes the default on every redraw.
        if (selectedTC.heizung1.name.length() > 0) {
            s = selectedTC.heizung1.name;
        }
        else{
            s = getString(R.string.DefaultName_Heizung1);
        }
        selectedTC.heizung1.name = s;

        hzg1TV.setText(selectedTC.heizung1.name);


        View v1 = findViewById(R.id.blockH2);

        boolean zweiteHeitungSupported = selectedTC.isSupported_zweiteHeizung();
        // The second-heater block is shown only when individual select is off and the TC supports
        // a second heater. Turning individual select on hides it whatever the support.
        if ((selectedTC.heizung1.isIndividualSelect() == false) && (zweiteHeitungSupported == true)) {
            v1.setVisibility(View.VISIBLE);
            findViewById(R.id.erlaeterungHeizungen).setVisibility(View.VISIBLE);


            // With an empty name the field is left as it is, and the delete button appears only
            // once heater 2 has a name.
            if (selectedTC.heizung2.name.length() > 0) {
                hzg2TV.setText(selectedTC.heizung2.name);
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }
        else {
            v1.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            findViewById(R.id.erlaeterungHeizungen).setVisibility(View.GONE);
        }
		return;
	}



	public void makeAndShowDialogBoxForTCVariante() {

		// A new dialog is built on each call, and the field then points to the latest one, which
		// dismissTheDialogAndUpdateScreen closes.
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);


		String s = getString(R.string.HeizungVariantsSelection_title);
		theDialog.setTitle(s);

		
		theDialog.setCancelable(true);


		initDialog(theDialog);

		theDialog.setOnDismissListener(this);
		theDialog.show();

		return;
	}

	private void dismissTheDialogAndUpdateScreen() {
		// Closes the wheel first, then takes the typed names so that presentOnScreen redraws with
		// them and not with older record values.
		theDialog.dismiss();
		// Names typed so far are taken first, so the redraw keeps them.
		selectedTC.heizung1.name = hzg1TV.getText().toString();
		selectedTC.heizung2.name = hzg2TV.getText().toString();
		presentOnScreen();
	}

	
	/**
	 * Wheel position last seen by the scroll listener. OK reads this value, and
	 * doActivityCallOrSMS sends it as the int1 extra.
	 */
	int aktuellerIndexFuerHeizungVarianteAufWheel;

	public void initDialog(final Dialog dialog) {

		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());


		ArrayList<String> myStringsTempAL = new ArrayList<String>();
		String s;

		// Labels are added in enum order, so wheel row i is HeizungVariantType.values()[i] and the
		// row index can be stored as the variant index.
		for (MD_HeizungVariant.HeizungVariantType tmpHeizungVariantType : MD_HeizungVariant.HeizungVariantType.values()) {
			s = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(tmpHeizungVariantType).name;
			myStringsTempAL.add(s);
		}
		String myStringsTemp[] = new String[myStringsTempAL.size()];
		myStringsTemp = myStringsTempAL.toArray(myStringsTemp);



		final WheelView theWheel = (WheelView) dialog.findViewById(R.id.theWheel);
		final ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, myStringsTemp);

		adapter.setTextSize(30);

		theWheel.setViewAdapter(adapter);

		

		int heizungVariantIndexInt = selectedTC.heizung1.getHeizungVariantIndex();


		// Seeds both the wheel and the tracked index with the current variant, so OK without
		// scrolling finds no coolant change and keeps the variant.
		theWheel.setCurrentItem(heizungVariantIndexInt);
		aktuellerIndexFuerHeizungVarianteAufWheel = heizungVariantIndexInt;


		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Updated only when scrolling stops, so the tracked index follows the row the
				// wheel settled on.
				aktuellerIndexFuerHeizungVarianteAufWheel = theWheel.getCurrentItem();
			}
		};

		theWheel.addScrollingListener(scrollListener);


		okBtn = (Button) dialog.findViewById(R.id.SetDuration_SendBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


		 		// Compares the coolant of the stored variant with the coolant of the variant under
		 		// the wheel.
		 		int heizungVariantIndexInt = selectedTC.heizung1.getHeizungVariantIndex();
				MD_HeizungVariant.HeizungVariantType hvt = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantIndexInt];

				MD_HeizungVariant.HeizungVariantCoolant currentCoolantType;
				MD_HeizungVariant.HeizungVariantCoolant targetCoolantType;

				currentCoolantType = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvt).coolant;
		  
				hvt = MD_HeizungVariant.HeizungVariantType.values()[aktuellerIndexFuerHeizungVarianteAufWheel];
		 		targetCoolantType = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvt).coolant;

				// a change between air and water heaters has to be sent to the device
				if (currentCoolantType != targetCoolantType) {
					// The command is the TC's pin number followed by the heater type, so pin
					// "1234" and an air target give "1234HEATERTYPE:AIR".
					String _pinNumber = selectedTC.pinNumber;
					String s;
					if (targetCoolantType == MD_HeizungVariant.HeizungVariantCoolant.HeizungVariantCoolant_Air) {
						s = String.format("%sHEATERTYPE:AIR",_pinNumber);
					}
					else {
						s = String.format("%sHEATERTYPE:WATER",_pinNumber);

					}
		        	// In this branch the new variant is not stored in the record; the wheel index
		        	// only travels to AlertAndCallUtility as the int1 extra.
		        	doActivityCallOrSMS(s);

					showHeizungsWechselAirWaterAlert();


					dismissTheDialogAndUpdateScreen();
				}
				else
				{
					
					// With the same coolant the variant is only stored in the in-memory record,
					// and nothing is sent.
					selectedTC.heizung1.setHeizungVariantType(aktuellerIndexFuerHeizungVarianteAufWheel);
					

					dismissTheDialogAndUpdateScreen();
				}
			}
		});
		
		return;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	
	private void ___UTILS__() { }
	
	private void showHeizungsWechselAirWaterAlert() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getString(R.string.Settings_initialSetupTitle));

		String s = getString(R.string.Heizung_WechselZwAirUndWater);
		helpBuilder.setMessage(s);
		helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		final AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
		
		return;
	}

	public void doActivityCallOrSMS(String msg) {


        // The call screen is started only when AlertAndCallUtility reports itself free; otherwise
        // nothing is sent and the method just returns.
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() == true) {

            Intent i = new Intent(this, AlertAndCallUtility.class);
            i.putExtra("command", msg);
            i.putExtra("int1", aktuellerIndexFuerHeizungVarianteAufWheel);
            // selectedTC.id is cast to int for the TCnumber extra, and heizungnumber is always 1
            // because only heater 1's variant is edited here.
            int tcNumber = (int) selectedTC.id;
            i.putExtra("TCnumber", tcNumber);
            int heizungNumber = 1;
            i.putExtra("heizungnumber", heizungNumber);
 
            startActivity(i);
        }

		return;
	}

	
	private void ___LIFE_CYCLE__() { }

	@Override
	protected void onResume() {
		super.onResume();

        // Reruns the whole setup, picking the TC and rewiring the listeners. After onCreate the
        // setup therefore runs twice on the first start.
        getDataFromDBAndUpdateScreen();
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());


		// Takes the typed names into the record on pause. There is no database write here; the
		// names stay in the in-memory TC object.
		selectedTC.heizung1.name = hzg1TV.getText().toString();
		selectedTC.heizung2.name = hzg2TV.getText().toString();

		return;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Unboxes tcNumber, so a null number would fail here.
		outState.putInt("TCNumber", tcNumber);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		return;
	}
	

	private void getDataFromDBAndUpdateScreen() {


		mainDataManager = MainDataManager.mainDataManager;
		// Any value other than 1 selects tc2.
		selectedTC = (tcNumber == 1) ? mainDataManager.tc1 : mainDataManager.tc2;


        initScreen();


		presentOnScreen();

		return;
	}
}
