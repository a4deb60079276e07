/*
 * Shows the weekly reminder times of the active heating for the active TC, one ListView row per
 * weekday, plus an on/off toggle for the reminder. getDataFromDBAndUpdateScreen runs on every
 * onResume and onActivityResult: it takes the shared MainDataManager, runs updateSelected and then
 * presentOnScreen. That order matters because presentOnScreen and the toggle listener both read
 * selectedTC and selectedHeizung. The toggle writes erinnerungAnAus straight into the shared
 * Heizung object and then redraws the screen.
 */
package com.nordeNix.WebiTC3.screens.Erinnerung;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.util.Calendar;

/********************************
 * Aufbau und VerDrahtung, Anzeigen usw. 
 *******************************/
public class Erinnerung_screen extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	private View erinnerungsfunktionArea, parentViewForPopup;
	private MyToggleButton onOffMyTB;

	public MainDataManager mainDataManager;

	// Selected TC and Heizung
	private TC selectedTC;	
	private Heizung selectedHeizung;

	private ListView erinnerungenLV;

	private TextView zeit1TV, zeit2TV, titleTV;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Constants.CONST_WebastoVersion) {
			setContentView(R.layout.erinnerungen_screen);
		}
		else {
			setContentView(R.layout.erinnerungen_screen_bmw);
		}
		
		initScreen();

	}

	public void initScreen() {
		erinnerungenLV = (ListView)this.findViewById(R.id.ErinnerungenList);

		erinnerungsfunktionArea = findViewById(R.id.erinnerungenArea);

		ImageView iv = (ImageView)findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion) iv.setImageResource(R.drawable.bkgnd_weiss);
		else iv.setImageResource(R.drawable.bkgnd_bmw);

		this.titleTV = (TextView)findViewById(R.id.Title);
		
		zeit1TV = (TextView)findViewById(R.id.Spalte1);
		zeit1TV.setText(getString(R.string.ErinnerungZeit1));
		
		zeit2TV = (TextView)findViewById(R.id.Spalte2);
		zeit2TV.setText(getString(R.string.ErinnerungZeit2));		

		erinnerungenLV = (ListView)this.findViewById(R.id.ErinnerungenList);
		
		View v = findViewById(R.id.Erinnerungen_anaus);
		onOffMyTB= new MyToggleButton(v);		
		onOffMyTB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any value other than CONST_AN counts as off, so one click always leads to
				// CONST_AN or CONST_AUS.
				if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) selectedHeizung.erinnerungAnAus = Constants.CONST_AUS;
				else selectedHeizung.erinnerungAnAus = Constants.CONST_AN;
				presentOnScreen();
			}
		});		
		parentViewForPopup = findViewById(R.id.Title);

	}

	protected void onResume() {
		super.onResume();

		getDataFromDBAndUpdateScreen();

	}

	public void presentOnScreen() {

		// Title
		String s="";
		// The tab title depends on whether the selected TC reports HTM as supported and active.
		if (selectedTC.isSupportedAndActive_HTM()) s = getString(R.string.TurnOnTime_Abfahrtzeit_tab);
		else s = getString(R.string.TurnOnTime_tab);
			
		titleTV.setText(s);
		
		// erinnerungsgrunddaten

		String weekdays[] = new String[7];
		// Index 0 is Monday and index 6 is Sunday, because getFullDayName counts from a Monday.
		for (int i = 0; i < 7; i++) {
			weekdays[i] = getFullDayName(i);
		}

		// The adapter is rebuilt on every redraw, so the rows always show the current
		// selectedHeizung.
		ErinnerungenArrayAdapter eaa = new ErinnerungenArrayAdapter(this, weekdays, selectedHeizung, parentViewForPopup);
		erinnerungenLV.setAdapter(eaa);

		// set divider
		int colorsp[] = { 0, 0xFF0000FF, 0 };
		
		// The ARGB colors fade from transparent to opaque blue and back to transparent, so each
		// one-pixel divider is strongest in the middle.
		GradientDrawable div = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsp);

		erinnerungenLV.setDivider(div);
		erinnerungenLV.setDividerHeight(1);
				

		MD_TCVariant.TCVariantType tcVariantType = selectedTC.getTCVariantType();
		// TC4Entry variants hide the whole reminder on/off area, and the toggle text is left as it
		// was.
		if (tcVariantType == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry)  {
			erinnerungsfunktionArea.setVisibility(View.GONE);
		}
		else {
			erinnerungsfunktionArea.setVisibility(View.VISIBLE);		
			if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) {
				onOffMyTB.setText(getString(R.string.AnAus_AnBtn));
			}
			else onOffMyTB.setText(getString(R.string.AnAus_AusBtn)); 
		}
	}

	static public String getFullDayName(int day) {

		Calendar c = Calendar.getInstance();
		// The returned name comes from the default locale, adding day days to that Monday; for
		// example, day 2 gives 3 August 2011, which is a Wednesday.
		c.set(2011, 7, 1, 0, 0, 0); // month range is 0..11 -> hence 7 -> august
		// first of august 2011 was a monday
		c.add(Calendar.DATE, day);
		return String.format("%tA", c);

	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode,resultCode,intent);
			
		getDataFromDBAndUpdateScreen();
	}

	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
		
		updateSelected();

		presentOnScreen();

	}
	
	public void updateSelected() {
		// If tc1 is not marked active, tc2 is used without checking its own flag; heizung1 and
		// heizung2 are chosen the same way.
		selectedTC = mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE ?   mainDataManager.tc1 : mainDataManager.tc2;
		selectedHeizung = selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE ?   selectedTC.heizung1 : selectedTC.heizung2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
}
