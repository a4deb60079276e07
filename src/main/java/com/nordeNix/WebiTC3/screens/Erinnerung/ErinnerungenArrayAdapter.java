/*
 * Shows each weekday of a heating unit as a list row with two reminder times, and lets the user
 * edit either time in a dialog with hour and minute wheels. getView builds a row from the selected
 * Heizung's programmed hour and minute arrays and wires each time field to makeAndShowDialogBox,
 * which builds the dialog through initScreen. The wheels report their position only when scrolling
 * stops, into the shared fields hourOnWheel and minuteOnWheel, which initScreen seeds before the
 * dialog shows. OK or delete writes the Heizung arrays directly, then dismisses the dialog and
 * asks the hosting screen to redraw.
 */
package com.nordeNix.WebiTC3.screens.Erinnerung;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.Calendar;

/**
 * The row index is also the weekday index into both the labels and the Heizung arrays, so position
 * 0 uses the first label and programmedHours[0].
 */
public class ErinnerungenArrayAdapter extends ArrayAdapter<String> {

	private final static boolean DEBUG = Constants.CONST_globalDebug;

	private final Heizung selectedHeizung;
	private final String[] values;
	private final View parentViewForPopup;
	
	private Context mContext;
	
	public MainDataManager mainDataManager;
	
	/**
	 * These hold the wheel values for the dialog that is open. The OK handler reads these fields,
	 * not the wheels, so they must hold a valid hour and minute before the user touches anything.
	 */
	private int hourOnWheel;
	private int minuteOnWheel;
	
	private Dialog theDialog;
	
	private Button okBtn, loeschenBtn;
	private TextView turnOnTime_dayText;

	/**
	 * The context must be an Erinnerung_screen, because closing the dialog casts it to that type
	 * to redraw the list.
	 */
	public ErinnerungenArrayAdapter(Context context, String[] values, Heizung selectedHeizung, View parentViewForPopup) {
		super(context, R.layout.erinnerung_item, values);
		mContext = context;
		this.values = values;
		this.selectedHeizung = selectedHeizung;
		this.parentViewForPopup = parentViewForPopup;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		// Recycled rows skip inflation but still get fresh listeners below, so a reused view opens
		// the dialog for its current position rather than the one it was first built for.
		if (v == null ) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.erinnerung_item, null);
		}
		
		v.setFocusable(true);
		
		TextView wochentag = (TextView) v.findViewById(R.id.wochentag);
		
		// Erinnerungszeit 1
		
		TextView uhrzeit = (TextView) v.findViewById(R.id.uhrzeit);
		uhrzeit.setFocusable(true);
		uhrzeit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DEBUG) Log.i( this.getClass().getSimpleName(),
					" ->> "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Integer.toString(position));
				
				makeAndShowDialogBox(position,1);
			}
		});
		
		// Erinnerungszeit 2
		
		TextView uhrzeit2 = (TextView) v.findViewById(R.id.uhrzeit2);
		uhrzeit2.setFocusable(true);
		uhrzeit2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DEBUG) Log.i( this.getClass().getSimpleName(),
					" ->> "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Integer.toString(position));
				
				makeAndShowDialogBox(position,2);
			}
		});		
				
		String wochentagStr = values[position];
		wochentag.setText(wochentagStr);		
		
		String uhrzeitStr1;
		
		// A slot without a programmed time shows "-". Otherwise hours and minutes are zero-padded,
		// so hour 6 and minute 5 show as "06:05".
		if (selectedHeizung.erinnerungsTimeIsProgrammedForDay(position)) {
			uhrzeitStr1 = String.format("%02d:%02d",selectedHeizung.programmedHours[position],selectedHeizung.programmedMinutes[position]);
		} 
		else {
			uhrzeitStr1 = "-";
		}
		
		uhrzeit.setText(uhrzeitStr1);
		
		String uhrzeitStr2;

		if (selectedHeizung.erinnerungsTimeIsProgrammedForDay2(position)) {
			uhrzeitStr2 = String.format("%02d:%02d",selectedHeizung.programmedHours2[position],selectedHeizung.programmedMinutes2[position]);
		} 
		else {
			uhrzeitStr2 = "-";
		}
		
		uhrzeit2.setText(uhrzeitStr2);		
		
		return v;
	}
	
	/**
	 * The title joins the weekday name and the slot number, so day 0, slot 2 gives that weekday's
	 * name followed by " 2".
	 */
	public void makeAndShowDialogBox(int dayInWeek, int erinnerungsNr) {
		theDialog = new Dialog(mContext);		
		theDialog.setContentView(R.layout.einschaltzeit_popup_time_wheel_screen);
		
		String theTitle = getFullDayName(dayInWeek);
		theTitle = theTitle + " " + Integer.toString(erinnerungsNr);

		theDialog.setTitle(theTitle);
		theDialog.setCancelable(true);	
		
		initScreen(theDialog,dayInWeek,erinnerungsNr);
		
		theDialog.show();
	}
	
	/**
	 * The list is redrawn after the dialog closes so the row shows the new or cleared time. The
	 * cast fails if the adapter was built with another context type.
	 */
	private void dismissTheDialogAndUpdateScreen() {
		theDialog.dismiss();
		((Erinnerung_screen)mContext).presentOnScreen();
	}
	
	public void initScreen(Dialog theDialog, final int dayInWeek, final int erinnerungsNr) {
		
		if (DEBUG) Log.i( this.getClass().getSimpleName(),
						" ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		
		// Initialisiere die Elemente des Drehrad
		
		String[] myStringHour = new String[24];
		
		// Each wheel item's index equals its value, so getCurrentItem() can be stored directly as
		// the hour or minute; for example, item 7 reads "07".
		for (int number=0; number<24; number++) {
			myStringHour[number] = String.format("%02d",number);
		}
		
		String[] myStringMinute = new String[60];
		
		for (int number=0; number<60; number++) {
			myStringMinute[number] = String.format("%02d",number);
		}
		
		// -----------------------------
		// Hours
		// -----------------------------
		
		// Drehrad fuer die Stunde 

		final WheelView hourWheel = (WheelView) theDialog.findViewById(R.id.TurnOnTime_hour);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, myStringHour);
		adapter.setTextSize(30);
		hourWheel.setViewAdapter(adapter);
		
		// -----------------------------
		// Minutes
		// -----------------------------
		
		// Drehrad fuer Minuten
		
		final WheelView minuteWheel = (WheelView) theDialog.findViewById(R.id.TurnOnTime_minute);
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(mContext, myStringMinute);
		adapter2.setTextSize(30);
		minuteWheel.setViewAdapter(adapter2);

		// -----------------------------
		// Stunden drehradEvenListener !
		// -----------------------------
		
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		    public void onScrollingStarted(WheelView wheel) {
		    }
		    // Only a finished scroll updates the shared field, so a wheel left untouched keeps the
		    // value seeded further below.
		    public void onScrollingFinished(WheelView wheel) {
		        hourOnWheel = hourWheel.getCurrentItem();
		    }
		};
		hourWheel.addScrollingListener(scrolledListener);
		
		// -----------------------------
		// Minuten drehradEvenListener !
		// -----------------------------
		
		OnWheelScrollListener scrolledListener2 = new OnWheelScrollListener() {
		    public void onScrollingStarted(WheelView wheel) {
		    }
		    public void onScrollingFinished(WheelView wheel) {
		    	minuteOnWheel = minuteWheel.getCurrentItem();
		    }
		};
		minuteWheel.addScrollingListener(scrolledListener2);
				
		okBtn = (Button) theDialog.findViewById(R.id.TurnOnTime_OKBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
												
				// nehme die Zeiten von der Wheel View
				
				if (erinnerungsNr == 1) {				
					// This writes into the arrays owned by selectedHeizung. Nothing here checks
					// ranges; the wheels limit hours to 0..23 and minutes to 0..59.
					selectedHeizung.programmedHours[dayInWeek] = hourOnWheel;
					selectedHeizung.programmedMinutes[dayInWeek] = minuteOnWheel;
				}
				else {				
					selectedHeizung.programmedHours2[dayInWeek] = hourOnWheel;
					selectedHeizung.programmedMinutes2[dayInWeek] = minuteOnWheel;					
				}
								
				// Wenn der Montag editiert wurde und Dienstag bis Freitag noch frei sind,
				// wird dieser Zeitwert fuer diese Tage uebernommen
				
				if (dayInWeek==0 && erinnerungsNr==1) {
					
					// Editing slot 1 on day 0 also fills days 1 through 4 with the same time, but
					// only when none of those four days has a slot 1 time yet. If even one of them
					// is programmed, all four are left alone. Day 0 itself is written above in
					// every case.
					int numberOfDefinedOtherDays = 0;
					
					for (int i=1; i<5; i++) {
						if (selectedHeizung.erinnerungsTimeIsProgrammedForDay(i)) {
							numberOfDefinedOtherDays++;
						}
					}
					
					if (numberOfDefinedOtherDays==0) {	
						
						// alle freien Tage mit dem selben Wert belegen
						
						for (int i=1; i<5; i++) {
							selectedHeizung.programmedHours[i] = hourOnWheel;
							selectedHeizung.programmedMinutes[i] = minuteOnWheel;
						}						
					}
				}
				
				// The same fill rule applies to slot 2, checked against the slot 2 arrays
				// separately from slot 1.
				if (dayInWeek==0 && erinnerungsNr==2) {
					
					int numberOfDefinedOtherDays = 0;
					
					for (int i=1; i<5; i++) {
						if (selectedHeizung.erinnerungsTimeIsProgrammedForDay2(i)) {
							numberOfDefinedOtherDays++;
						}
					}
					
					if (numberOfDefinedOtherDays==0) {	
						
						// alle freien Tage mit dem selben Wert belegen
						
						for (int i=1; i<5; i++) {
							selectedHeizung.programmedHours2[i] = hourOnWheel;
							selectedHeizung.programmedMinutes2[i] = minuteOnWheel;
						}						
					}
				}

				dismissTheDialogAndUpdateScreen();
			}
		});
		
		loeschenBtn = (Button) theDialog.findViewById(R.id.TurnOnTime_LoeschenBtn);
		loeschenBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
							
				if (erinnerungsNr == 1) {				
					// Clearing stores the no-programmed constants in both the hour and the minute
					// of this one slot. Unlike OK, it never changes other days.
					selectedHeizung.programmedHours[dayInWeek] = Constants.CONST_NO_PROGRAMMED_HOUR;
					selectedHeizung.programmedMinutes[dayInWeek] = Constants.CONST_NO_PROGRAMMED_MINUTE;
				}
				else {				
					selectedHeizung.programmedHours2[dayInWeek] = Constants.CONST_NO_PROGRAMMED_HOUR;
					selectedHeizung.programmedMinutes2[dayInWeek] = Constants.CONST_NO_PROGRAMMED_MINUTE;					
				}
				
				dismissTheDialogAndUpdateScreen();
			}
		});
		
		// setze die Zeiten fuer die Wheel View		

		if (erinnerungsNr==1) {

			// This seeds the shared fields before the wheels are positioned. A programmed time is
			// shown as it is; otherwise slot 1 starts at 06:30 and slot 2 at 17:30. Pressing OK
			// without scrolling therefore saves exactly these values.
			if (selectedHeizung.erinnerungsTimeIsProgrammedForDay(dayInWeek)) {
				hourOnWheel = selectedHeizung.programmedHours[dayInWeek];
				minuteOnWheel = selectedHeizung.programmedMinutes[dayInWeek];
			}
			else {
				hourOnWheel = 6;
				minuteOnWheel = 30;
			}
		}
		
		if (erinnerungsNr==2) {

			if (selectedHeizung.erinnerungsTimeIsProgrammedForDay2(dayInWeek)) {
				hourOnWheel = selectedHeizung.programmedHours2[dayInWeek];
				minuteOnWheel = selectedHeizung.programmedMinutes2[dayInWeek];
			}
			else {
				hourOnWheel = 17;
				minuteOnWheel = 30;
			}	
		}
		
		// Both wheels are placed at the seeded values so the wheels show the time that OK would
		// save.
		hourWheel.setCurrentItem(hourOnWheel);
		minuteWheel.setCurrentItem(minuteOnWheel);

		// Name des Wochentags
		
		turnOnTime_dayText = (TextView) theDialog.findViewById(R.id.TurnOnTime_day);
	}
		

	/*
	 * Gebe den Wochentag zurueck, der dem uebergebenen wochentag als int
	 * entspricht. Zum Beispiel: 0 ==> Montag
	 */
	
	public static String getFullDayName(int day){		
		Calendar calendar = Calendar.getInstance();
	    // The calendar is fixed on one date at midnight, then the day offset is added. %tA prints
	    // the full weekday name in the default locale, and because weekdays repeat every seven
	    // days, day 7 gives the same name as day 0.
	    calendar.set(2011,7,1,0,0,0);
	    calendar.add(Calendar.DATE,day);	     
	    return String.format("%tA",calendar);
	}
	
	/**
	 * Inflates the same wheel layout into a PopupWindow sized to its content and shows it below
	 * the given view. Its OK button only dismisses the popup and stores nothing, and its wheels
	 * are not given adapters here.
	 */
	public void showPopupWindow(final View v) {
		
	    LayoutInflater layoutInflater 
	     = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View popupView = layoutInflater.inflate(R.layout.einschaltzeit_popup_time_wheel_screen, null);  
	    final PopupWindow pw = new PopupWindow(popupView, 
	                           ViewGroup.LayoutParams.WRAP_CONTENT,
	                           ViewGroup.LayoutParams.WRAP_CONTENT);

	    Button okBtn = (Button) popupView.findViewById(R.id.TurnOnTime_OKBtn);
	    okBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
		        pw.dismiss();				
			}
		});
	    pw.showAsDropDown(v,0,0);
	}
	
}
