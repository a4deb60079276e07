/*
 * Lets the user pick a run duration from 1 to 30 on a wheel and sends it as a timer command for
 * the active heater of the active TC. onCreate builds the wheel and the send button. Each onResume
 * picks the TC and heater from the shared MainDataManager and moves the wheel to the stored
 * duration. Finishing a scroll writes the wheel position back into the heater's duration. The send
 * button turns that value into a command string, hands it to AlertAndCallUtility and closes the
 * screen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelChangedListener;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

public class Laufzeit_screen extends Activity
{
private static final boolean DEBUG = Constants.CONST_globalDebug;	

public MainDataManager mainDataManager;
private TC selectedTC;
private Heizung selectedHeizung;

private Button sendBtn;

/**
 * The wheel position is always the duration minus one, so item 0 stands for 1 and item 29 for 30.
 */
public WheelView durationWV;

	
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.laufzeit_screen);
	
	initScreen();
}

public void initScreen()
{	
	ImageView iv = (ImageView) this.findViewById(R.id.test_image);
	if (Constants.CONST_WebastoVersion)
		iv.setImageResource(R.drawable.bkgnd_weiss);	
	else
		iv.setImageResource(R.drawable.bkgnd_bmw);	
		
	
	// Thirty wheel entries, labelled with their durations 1 to 30 and right-aligned to two characters.
	String[] myString = new String[30];

	// Setup the duration wheel
	for (int number = 0; number < 30; number++) {
		myString[number] = String.format("%2d", number + 1);
	}

	durationWV = (WheelView) this.findViewById(R.id.setDurationWheel);
	ArrayWheelAdapter<String> adapter =
		new ArrayWheelAdapter<String>(this, myString);
	adapter.setTextSize(30);
	durationWV.setViewAdapter(adapter);
	addChangingListener(durationWV,"duration");
	
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() 
	{
		public void onScrollingStarted(WheelView wheel)	{}
		public void onScrollingFinished(WheelView wheel) 
		{
			// selectedHeizung is set in onResume, so this writes to the heater chosen on the last
			// resume; position 4 stores a duration of 5.
			selectedHeizung.duration = durationWV.getCurrentItem() + 1;
			if (DEBUG) Log.i(this.getClass().getSimpleName(),  " ->"  + selectedHeizung.duration );
		}
	};
	durationWV.addScrollingListener(scrollListener);
	

		
		 
	sendBtn = (Button) this.findViewById(R.id.SetDuration_SendBtn);
	sendBtn.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String msg;
			// Heaters with id 1 or 3 get TIMER1 and all others get TIMER2. The duration is
			// zero-padded to three digits, so heater 3 at duration 7 yields the TC's pin followed
			// by TIMER1:007.
			if ( (selectedHeizung.id == 1)||(selectedHeizung.id == 3) )
				msg = String.format(selectedTC.pinNumber+"TIMER1:%03d",selectedHeizung.duration);
			else
				msg = String.format(selectedTC.pinNumber+"TIMER2:%03d",selectedHeizung.duration);			
			doActivityCallOrSMSwithDuration(msg,selectedHeizung.duration);
			// The screen closes even when doActivityCallOrSMSwithDuration started nothing.
			finish();
		}
	});
}


private void addChangingListener(final WheelView wheel, final String label) 
{	
	wheel.addChangingListener(new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue)	{}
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
	durationWV.setCurrentItem(selectedHeizung.duration - 1);
}


public void doActivityCallOrSMSwithDuration(String msg, Integer duration)
{
	// When AlertAndCallUtility reports it is busy, no activity starts and the command is dropped.
	if (AlertAndCallUtility.get_AlertAndCallUtility_isFree())
	{
		Intent i = new Intent(this, AlertAndCallUtility.class);
		i.putExtra("command",	msg);
		i.putExtra("int1",		duration);
		i.putExtra("TCnumber",	(int)selectedTC.id);
		i.putExtra("heizungnumber", selectedHeizung.id);
		this.startActivity(i);
	}
}


@Override
protected void onPause()
{
	super.onPause();
}




// ********************** DATA ****************************

private void getDataFromDBAndUpdateScreen()
{
	mainDataManager = MainDataManager.mainDataManager;
	
	// tc1 is used when it is marked active, otherwise tc2; heizung1 and heizung2 are chosen the
	// same way.
	if (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE)
		selectedTC = mainDataManager.tc1;
	else
		selectedTC = mainDataManager.tc2;
	
	if (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE)
		selectedHeizung = selectedTC.heizung1;
	else
		selectedHeizung = selectedTC.heizung2;

	presentOnScreen();
}

}
