/*
 * Edits the five phone numbers held by one TC and sends them all with a single ALL_5_TEL_NUMBERS
 * command. onCreate fixes which TC is meant and what goes into the first field. Each onResume then
 * loads that TC from MainDataManager and refills the form, with fields two to five coming from the
 * TC itself. Pressing the button copies all five fields into the TC, asks AlertAndCallUtility to
 * send, and closes the screen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class OtherAuthorizedNumbers_screen extends Activity
{	
private static final boolean DEBUG = Constants.CONST_globalDebug;
	
public MainDataManager mainDataManager;
private TC selectedTC;
private int tcNumber;
private Button sendBtn;
private TextView helpTV;
private EditText phoneNumberET1;
private EditText phoneNumberET2;
private EditText phoneNumberET3;
private EditText phoneNumberET4;
private EditText phoneNumberET5;

/**
 * This value fills the first field and comes from the caller rather than from the TC, so the TC's
 * stored phoneNr1 is never shown.
 */
private String phoneNr1FromEinstellungsSeite;


@SuppressWarnings("unused")
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
	
	setContentView(R.layout.other_authorized_numbers_screen); 
	
	ImageView iv = (ImageView) this.findViewById(R.id.test_image);
	if (Constants.CONST_WebastoVersion)
		iv.setImageResource(R.drawable.bkgnd_weiss);	
	else
		iv.setImageResource(R.drawable.bkgnd_bmw);	
	
	// A saved state takes precedence. Only when it holds no phoneNr1 are the intent extras read,
	// and with no extras the field starts empty.
	if (savedInstanceState != null) 
		phoneNr1FromEinstellungsSeite = savedInstanceState.getString("phoneNr1");
	else
		phoneNr1FromEinstellungsSeite = null;

	
	Bundle extras = getIntent().getExtras(); 
	if (phoneNr1FromEinstellungsSeite == null)
	{
		phoneNr1FromEinstellungsSeite  = "";	
		if (extras != null) 
		{
			phoneNr1FromEinstellungsSeite = extras.getString("phoneNr1");
		}
	}
	
	
	// Any value other than 1 selects tc2 later, including the 0 that getInt returns when the
	// bundle lacks a TCnumber entry.
	if (extras != null) 
	{
		tcNumber	= extras.getInt("TCnumber");	
	}
	else
		tcNumber	= 1;	
}


	
// **************************************************
// ***** Life Cycle of Activity **************************

@Override
protected void onResume()
{
	super.onResume();
	
	this.getDataFromDBAndUpdateScreen();
}



/**
 * Runs on every resume, so unsent edits are replaced by the TC's values and the caller's first
 * number each time the screen comes back.
 */
public void presentOnScreen()
{
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
	
	phoneNumberET1 = (EditText) this.findViewById(R.id.phone_number1);
	phoneNumberET2 = (EditText) this.findViewById(R.id.phone_number2);
	phoneNumberET3 = (EditText) this.findViewById(R.id.phone_number3);
	phoneNumberET4 = (EditText) this.findViewById(R.id.phone_number4);
	phoneNumberET5 = (EditText) this.findViewById(R.id.phone_number5);
	helpTV = (TextView) this.findViewById(R.id.OtherAuthorizedNumbers_help);
	helpTV.setMovementMethod(new ScrollingMovementMethod());
	
	
	// ******************** Phone No. **********************	
	phoneNumberET1.setText(phoneNr1FromEinstellungsSeite);
	phoneNumberET2.setText(selectedTC.phoneNr2);
	phoneNumberET3.setText(selectedTC.phoneNr3);
	phoneNumberET4.setText(selectedTC.phoneNr4);
	phoneNumberET5.setText(selectedTC.phoneNr5);
	
	
	
	// ************************   OK  ********************	 	
	sendBtn = (Button) this.findViewById(R.id.other_authorized_SendBtn);
	sendBtn.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			doActivityCallOrSMS("ALL_5_TEL_NUMBERS");
			finish();
		}
	});
	
}

public void doActivityCallOrSMS(String msg)
{
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
			
	// The TC is updated before the busy check, so it keeps the edited numbers even when
	// AlertAndCallUtility is busy and nothing is sent.
	selectedTC.phoneNr1 = this.phoneNumberET1.getText().toString();
	selectedTC.phoneNr2 = this.phoneNumberET2.getText().toString();
	selectedTC.phoneNr3 = this.phoneNumberET3.getText().toString();
	selectedTC.phoneNr4 = this.phoneNumberET4.getText().toString();
	selectedTC.phoneNr5 = this.phoneNumberET5.getText().toString();
     
	if ( AlertAndCallUtility.get_AlertAndCallUtility_isFree() )
	{
		Intent i = new Intent(this, AlertAndCallUtility.class);
		i.putExtra("command", msg);
		i.putExtra("TCnumber",(int) selectedTC.id);
		// The heater number is always 1 for this command, whatever heater is active.
		i.putExtra("heizungnumber", 1);
		this.startActivity(i);
	}
}

@Override
protected void onPause()
{
	super.onPause();
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
}



private void getDataFromDBAndUpdateScreen()
{
	mainDataManager = MainDataManager.mainDataManager;
	
	selectedTC		= (this.tcNumber == 1) ? mainDataManager.tc1 : mainDataManager.tc2;

	presentOnScreen();
}
}
