/*
 * Shows app-wide settings as toggle buttons and acts on them directly through the shared
 * MainDataManager. Each resume runs initScreen, which wraps the layout views in new MyToggleButton
 * objects and attaches their click handlers. It then runs presentOnScreen, which sets each label
 * from the stored values; onCreate does the same before the first resume. The communication,
 * status and menu toggles flip a value and relabel themselves at once. The weather check and demo
 * buttons open their own screens and get fresh labels on the resume that follows, and the dealer
 * button opens a browser on a locator link, adding the current place when a location is known.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PersonalSettings_screen extends Activity  implements LocationListener
{	
private static final boolean DEBUG = Constants.CONST_globalDebug;

public MainDataManager mainDataManager;	

private MyToggleButton sms_or_callMyTB;	

/**
 * Its view is made invisible in initScreen, but presentOnScreen still labels it from
 * wettercheckIsActive.
 */
private MyToggleButton theWettercheckBtn;	
private MyToggleButton statusYesNoTB;	
private MyToggleButton menuYesNoTB;	
private MyToggleButton theDemoModusBtn;	



private void ___INIT__(){}


@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
	
	setContentView(R.layout.personal_settings_screen); 
		
	// getDataFromDBAndUpdateScreen already calls presentOnScreen, so the labels are set twice
	// here; onResume then rebuilds the buttons once more.
	this.getDataFromDBAndUpdateScreen();
	this.presentOnScreen();
}

/**
 * Must run after mainDataManager is assigned, because the status and menu handlers read the
 * instance field while the communication handler reads the static MainDataManager.mainDataManager
 * directly.
 */
public void initScreen()
{
	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
	
	//**************************************************
	// Background Image
	// **************************************************
	ImageView iv = (ImageView) this.findViewById(R.id.test_image);
	iv.setImageResource(R.drawable.bkgnd_weiss);	
	

	// Part 1
	View v = this.findViewById(R.id.Settings_SMS_or_CALL);
	sms_or_callMyTB = new MyToggleButton(v);
	sms_or_callMyTB.setOnClickListener(new View.OnClickListener()
	{
			public void onClick(View arg0) 
			{												
				// Only a stored CALL switches to SMS; any other value, SMS included, switches to
				// CALL. The new mode goes through setSmsOrCall_ForAllTCs and the label changes
				// right away.
				if (MainDataManager.mainDataManager.getSmsOrCall() == Constants.CONST_CALL_COMMUNICATION)
				{
					MainDataManager.mainDataManager.setSmsOrCall_ForAllTCs(Constants.CONST_SMS_COMMUNICATION); // SMS
					sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1SMS));
				}
				else
				{
					MainDataManager.mainDataManager.setSmsOrCall_ForAllTCs(Constants.CONST_CALL_COMMUNICATION); // CALL
					sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1Call));
				}
			}
	});

	// Wettercheck (hidden)
	v = this.findViewById(R.id.WetterCheckBtn);
	// INVISIBLE rather than GONE keeps the button's space in the layout while hiding it.
	v.setVisibility(View.INVISIBLE);
	
	theWettercheckBtn = new MyToggleButton(v);		
	theWettercheckBtn.setOnClickListener(new View.OnClickListener()
	{
			public void onClick(View arg0)
			{												
				startWettercheckScreen();																			
			}
	});
	
	
	// Part 2: STATUS Available ?
	v = this.findViewById(R.id.statusVerfuegbarBtn);
	statusYesNoTB = new MyToggleButton(v);
	statusYesNoTB.setOnClickListener(new View.OnClickListener()
	{
			public void onClick(View arg0) 
			{												
				// Each press inverts the stored flag and writes the matching Yes or No label, so
				// the label and the flag stay in step without a full refresh.
				if (mainDataManager.showStatusBtn())
				{
					mainDataManager.setShowStatusBtn(false);
					statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
				}
				else
				{
					mainDataManager.setShowStatusBtn(true);
					statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
				}
			}
	});
	
	
	// Menu Available ?
	v = this.findViewById(R.id.MenuVerfuegbarBtn);
	menuYesNoTB = new MyToggleButton(v);
	menuYesNoTB.setOnClickListener(new View.OnClickListener()
	{
			public void onClick(View arg0) 
			{												
				if (mainDataManager.showMenuBtn())
				{
					mainDataManager.setShowMenuBtn(false);
					menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
				}
				else
				{
					mainDataManager.setShowMenuBtn(true);
					menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
				}
			}
	});
	
	
	
	/// Demo modus
	v = this.findViewById(R.id.Demomode_DieAppImDemoModusTestenBtn);
	theDemoModusBtn = new MyToggleButton(v);
	theDemoModusBtn.setOnClickListener(new View.OnClickListener()
	{
			public void onClick(View arg0) 
			{												
				startDemomodeScreen();																			
			}
	});
	
	// Dealer locator
	v = this.findViewById(R.id.DealerLocatorBtn);
	v.setOnClickListener(new View.OnClickListener()
	{
			public void onClick(View arg0) 
			{												
				gotoWebastoWebPage();
			}
	});
}



private void ___SCREEN_DISPLAY__(){}


public void presentOnScreen()
{
	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
	
	// Mirrors the toggle rule: a stored CALL shows the Call label and every other value shows the
	// SMS label.
	if (MainDataManager.mainDataManager.getSmsOrCall() == Constants.CONST_CALL_COMMUNICATION) // Call
		sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1Call));
	else
		sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1SMS));
	
	if (mainDataManager.wettercheckIsActive())
		theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
	else
		theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));
		
	// STATUS available ?
	if (mainDataManager.showStatusBtn())
		statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
	else
		statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));

	// MENU available ?	
	if (mainDataManager.showMenuBtn())
		menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
	else
		menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));

	// DEMO modus
	if (mainDataManager.demoModeIsActive())
		theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
	else
		theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
}

		
		

// ***********************************************************************************
// UTILS   ***************************************************************************
// ***********************************************************************************

private void ___UTILS__(){}



/**
 * Both sub screens start with request code 1 and onActivityResult only logs, so changed values
 * show up through the onResume refresh instead.
 */
public void startWettercheckScreen()
{
	Intent i = new Intent(this, Wettercheck_screen.class);
	startActivityForResult(i, 1);	
}


public  void startDemomodeScreen()
{
	Intent i = new Intent(this, DemoMode_screen.class);
	startActivityForResult(i, 1);	
}


/**
 * Starts from the plain locator link. When the last location request produced a position, it
 * appends the coordinates, postal code, town and country as query text.
 */
private void gotoWebastoWebPage()
{	        
	Location location = TC_Weather_DataManager.getTheLocationOfLastLocationRequest();	        
	String link = MainDataManager.mainDataManager.getWebastoDealerLocatorLink();
	String subUrl = link;
	String myCriteria;
 			
	// Without a known location the browser opens on the plain link.
	if (location != null)
	{
		double longitude = location.getLongitude();
		double latitude  = location.getLatitude();	
		
		Geocoder gcd = new Geocoder(this, Locale.getDefault());
		List<Address> addresses;
		try 
		{
			// Asks for a single address match; element 0 of the list supplies every field below.
			addresses = gcd.getFromLocation(latitude, longitude,1);	     		
			
			String addr1 = addresses.get(0).getAddressLine(0);
			String locality = addresses.get(0).getLocality();
			String state2 = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String plz = addresses.get(0).getPostalCode();
			String knownname = addresses.get(0).getFeatureName();
			
			// Locale.US keeps a dot as the decimal mark, and %f prints six decimals: link L at
			// longitude 8.5, latitude 49.1 and postal code 12345 becomes
			// L/?placeLong=8.500000&placeLat=49.100000&place=12345.
			myCriteria = String.format(Locale.US, "%s/?placeLong=%f&placeLat=%f&place=%s", link, longitude, latitude, plz);
			// %2C is the URL-encoded comma and + a space, so the place part reads as postal code,
			// town and country separated by commas.
			subUrl = myCriteria + "%2C" + "+" + locality + "%2C" + "+" + country;
		}
		catch (IOException e)
		{
			// On a geocoding failure subUrl still holds the plain link, so the browser opens
			// anyway.
			e.printStackTrace();
		}
	}
		
	Uri uriUrl = Uri.parse(subUrl);
	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	this.startActivity(launchBrowser);						 

}







// **************************************************
// ***** Life Cycle of Activity **************************

private void ___LIFE_CYCLE__(){}

@Override
protected void onResume()
{
	super.onResume();
	
	// Rebuilds the toggle wrappers, their handlers and the labels, so values changed in the
	// weather check or demo screen appear after returning.
	this.getDataFromDBAndUpdateScreen();
}


@Override
protected void onPause()
{
	super.onPause();
	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
}


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
{
	super.onActivityResult(requestCode, resultCode, intent);
	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
}







// --------------- Load/Save DATA Part 2 ------------------

private void getDataFromDBAndUpdateScreen()
{
	mainDataManager = MainDataManager.mainDataManager;
	
	this.initScreen();
	this.presentOnScreen();
}




// --------------------------------------------------------------------------------
// ----- Location Listener - Beginn --------------------------------------
// --------------------------------------------------------------------------------

@Override
public void onLocationChanged(Location location) 
{
}

/**
 * The location callbacks do nothing; the dealer locator takes its position from
 * TC_Weather_DataManager instead.
 */
@Override
public void onProviderDisabled(String provider) 
{
}


@Override
public void onProviderEnabled(String provider) 
{
}

@Override
public void onStatusChanged(String provider, int status, Bundle extras)
{
}


// --------------------------------------------------------------------------------
// ----- Location Listener - End --------------------------------------
// --------------------------------------------------------------------------------


}
