/*
 * Lets the user switch demo mode on or off and, while it is on, choose which TC variant the active
 * TC simulates. The choice is made on a wheel inside a dialog. The wheel lists the name of each
 * MD_TCVariant.TCVariantType in enum order, so a wheel position is also the enum ordinal. That
 * ordinal is stored on the selected TC and later read back to label the button.
 * aktuellerIndexFuerTCVarianteAufWheel carries the wheel position from the end of scrolling until
 * OK writes it to the TC. Data loading and redrawing follow the same onCreate/onResume path as the
 * other mode screens.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class DemoMode_screen extends Activity implements DialogInterface.OnDismissListener {

	private static final boolean DEBUG = Constants.CONST_globalDebug;
	public MainDataManager mainDataManager;
	
	private MyToggleButton theDemoModusBtn;
	private Button simulatedConfigurationBtn;
	
	int aktuellerIndexFuerTCVarianteAufWheel;
	
	TC selectedTC;
	
	private Dialog theDialog;
	private Button okBtn;
	// ------------------
	// LAYOUT - LIFECYCLE
	// ------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		setContentView(R.layout.demomode_screen);

		getDataFromDBAndUpdateScreen();
	
		presentOnScreen();
	}

	// init all layout elements
	public void initScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
        ImageView iv;
        iv = (ImageView) findViewById(R.id.test_image);
        iv.setImageResource(R.drawable.bkgnd_weiss);
        
        View v = findViewById(R.id.DemomodeBtn);
        theDemoModusBtn = new MyToggleButton(v);
        theDemoModusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The demo flag is stored in the shared manager, so the new state stays in effect
				// after this screen closes.
				if (mainDataManager.demoModeIsActive()) {
					mainDataManager.setDemoModeIsActive(false);
                    theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
                }
				else {
					mainDataManager.setDemoModeIsActive(true);
                    theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
                }

				presentOnScreen();
			}
		});
        
        simulatedConfigurationBtn = (Button)findViewById(R.id.DemoMode_simulierteKonfigurationBtn);
        simulatedConfigurationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeAndShowDialogBoxForTCVariante();
			}
		});
	}
    
    // -------------
 	// SCREEN DRAWER - MAIN SCREEN
 	// -------------
     // present all data on the screen
 	public void presentOnScreen() {
 		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
 		
 		View v = findViewById(R.id.DemoMode_KonfigurationV);
 		
 		// The configuration view, and with it the variant button, is visible only while demo mode
 		// is on.
 		if (mainDataManager.demoModeIsActive()) {
 			v.setVisibility(View.VISIBLE);

 			theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
  
            // The stored index is used as an ordinal into values(), so it must lie between 0 and
            // the number of variant types minus one. For example, index 1 labels the button with
            // the second enum constant's variant name.
            int tcVariantIndexInt = selectedTC.getTCVariantIndex();
            MD_TCVariant.TCVariantType tcVariantType = MD_TCVariant.TCVariantType.values()[tcVariantIndexInt];
            String t = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType).name;

            simulatedConfigurationBtn.setText(t);

 		}
 		else {
 			theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
 			v.setVisibility(View.GONE);
 		}
 	}
 	
 	// ---------
 	// UTILITIES
 	// ---------

 	// --------------------
 	// SHOW TC VARIANT DIALOG
 	// --------------------
 	public void makeAndShowDialogBoxForTCVariante() {
 		// A new Dialog is built on each click and replaces the earlier one in theDialog, so
 		// dismissTheDialogAndUpdateScreen always closes the most recent one.
 		theDialog = new Dialog(this);
 		theDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);
 		
 		String s = getString(R.string.TCVariantsSelection_title);
 		theDialog.setTitle(s);
 		theDialog.setCancelable(true);
 		initDialog(theDialog);
 		// The activity is the dismiss listener, but its onDismiss does nothing. Cancelling with
 		// back leaves the variant as it was, because only the OK button stores the wheel position.
 		theDialog.setOnDismissListener(this);
 		theDialog.show();
 	}
 	private void dismissTheDialogAndUpdateScreen() {
 		theDialog.dismiss();
 		presentOnScreen(); // draw changes
 	}

 	// init the wheel
 	public void initDialog(final Dialog dialog) {
 		if (DEBUG) Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());		
 		ArrayList<String> myStringsTempAL = new ArrayList<String>();
 		// The order of values() fixes each name's wheel position, and setSelectedTCVariant depends
 		// on that order.
 		for (MD_TCVariant.TCVariantType tmpTCVariantType: MD_TCVariant.TCVariantType.values()) {
 			String s = MD_TCVariant.getInstanceOfTCVariantWithType(tmpTCVariantType).name;
 			myStringsTempAL.add(s);
 		}
 		String myStringsTemp[] = new String[myStringsTempAL.size()];
 		myStringsTemp = myStringsTempAL.toArray(myStringsTemp);
 		
 		final WheelView theWheel = (WheelView) dialog.findViewById(R.id.theWheel);
		ArrayWheelAdapter<String> adapter = 
   			new ArrayWheelAdapter<String>(this, myStringsTemp);
   			adapter.setTextSize(30);
   			theWheel.setViewAdapter(adapter);
 		
   			
   			
   	    int tcVariantIndexInt = selectedTC.getTCVariantIndex();
   	    // The wheel starts on the TC's current variant, and the field is seeded with it, so
   	    // pressing OK without scrolling stores the same index again.
   	    theWheel.setCurrentItem(tcVariantIndexInt);
   	    aktuellerIndexFuerTCVarianteAufWheel = tcVariantIndexInt;
	 		
 		
        // Scrolling listener addition

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            public void onScrollingFinished(WheelView wheel) {
		    	// The position is recorded only when a scroll settles, and the value is read from
		    	// the wheel, not from the listener argument.
		    	aktuellerIndexFuerTCVarianteAufWheel = theWheel.getCurrentItem();
            }
        };
        theWheel.addScrollingListener(scrollListener);
 		

 		okBtn = (Button)dialog.findViewById(R.id.SetDuration_SendBtn);
 		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
 				// The variant is written before the dialog closes, so the redraw inside
 				// dismissTheDialogAndUpdateScreen already shows the new name.
 				setSelectedTCVariant();
		 		dismissTheDialogAndUpdateScreen();
			}
 		});
 	}
 	private void setSelectedTCVariant() {
 		// The raw wheel position is passed on; picking the third entry stores 2.
 		selectedTC.setTCVariantType(aktuellerIndexFuerTCVarianteAufWheel);
 	}
 	
	// --------------
	// LAYOUT LIFECYCLE
	// --------------
	@Override
	protected void onResume() {
		super.onResume();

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
		// As on the other mode screens, tc1 is used when it is marked active, and otherwise tc2.
		selectedTC = (mainDataManager.tc1.isActive==Constants.CONST_IS_ACTIVE?mainDataManager.tc1:mainDataManager.tc2);
		
		// initScreen runs before presentOnScreen, because drawing uses the button fields that
		// initScreen creates.
		initScreen();
		
		presentOnScreen();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
