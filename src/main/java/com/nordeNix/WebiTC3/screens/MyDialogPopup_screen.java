/*
 * Shows an incoming message in a popup whose title comes from the starting intent, and closes it
 * on the OK button. onCreate reads MESSAGE and TITLE from the extras and finishes at once when no
 * message was passed; otherwise it fills the text view and wires the button. The resume path only
 * fetches the shared MainDataManager, since updateSelected and presentOnScreen do nothing.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class MyDialogPopup_screen extends Activity
{
private static final boolean DEBUG = Constants.CONST_globalDebug;
	
public MainDataManager mainDataManager;

private TextView smsBodyTV;
private Button okBtn;
	
private Heizung selectedHeizung;


@SuppressWarnings("unused")
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.sms_has_arrived_popup_screen); 
	
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
	
	Bundle extras = getIntent().getExtras(); 
	String message = null;
	String title = null;
	if (extras != null) 
	{
		message = extras.getString("MESSAGE");
	}
	if (extras != null) 
	{
		title  = extras.getString("TITLE");	
	}
	// A missing title is allowed and passed on as null; only a missing message ends the activity.
	if (message != null)
		this.initScreen(title,message);
	else
		finish();
}
	
public void initScreen(String title, String sms)
{
	this.setTitle(title);
	smsBodyTV = (TextView) this.findViewById(R.id.smsBody); 
	smsBodyTV.setText(sms);
	
	okBtn = (Button) this.findViewById(R.id.SMS_OKBtn);
	okBtn.setOnClickListener(
		new Button.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
}

	
// **************************************************
// ***** Life Cycle of Activity **************************


@Override
protected void onResume()
{
	super.onResume();
	
	this.getDataFromDBAndUpdateScreen();
}



public void presentOnScreen()
{
}



@Override
protected void onPause()
{
	super.onPause();
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
}



// ********************** DATA ****************************
private void saveState()
{
	if (DEBUG) Log.i(this.getClass().getSimpleName(),  this.getClass().getName() + "-->"  + Thread.currentThread().getStackTrace()[2].getMethodName());
	
	// Writes the shared MainDataManager back through updateToDB; mainDataManager must already have
	// been set by an earlier resume.
	mainDataManager.updateToDB();
}

private void getDataFromDBAndUpdateScreen()
{
	mainDataManager = MainDataManager.mainDataManager;
	
	updateSelected();

	presentOnScreen();
}

public void updateSelected()
{
}



@Override
protected void onDestroy()
{
	super.onDestroy();
}



}
