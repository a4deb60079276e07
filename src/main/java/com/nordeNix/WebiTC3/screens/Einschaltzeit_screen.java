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
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.Calendar;


/**
 * Screen for choosing the daily switch-on time (Einschaltzeit) of the active Heizung on the active
 * TC. It sends START or STOP commands, sets the HTM level and opens the Erinnerung screen. The
 * data is loaded in onResume, not onCreate, so selectedTC and selectedHeizung stay null until
 * then.
 */
public class Einschaltzeit_screen extends Activity
        implements
        DialogInterface.OnDismissListener {

    private final static boolean DEBUG = Constants.CONST_globalDebug;

    public MainDataManager      mainDataManager;            //connection to the singleton MainDataManager

    private TC                  selectedTC;             //TC selected by the app
    private Heizung             selectedHeizung;            //Heizung selected by the app

    //Etwas fuer Androids Dialog-handling
    private Dialog				theDialog;

    private TextView            theTurnOnTime_title;

    private TextView			TurnOnTime_dayText;			//for the day = today or tomorrow??
    private WheelView 		    hourWheel;						//the wheel-controller for hours
    private WheelView 		    minuteWheel;					//die Wheel fuer die Minuten

    private Button				checkmarkBtn;			//SHOWS whether the displayed Einschaltzeit is stored already
    private Button				sendBtn;				//the soft-key to send the Einschaltzeit to the Heiz

    private Button				loeschenBtn;			//the soft-key to clear (loeschen) the already installed Einschaltzeit from the Heiz
    private Button				okBtn;					//the "OK"-btn used on popups forms

    private Button              theTurnOnTime_HTMBtn;           //the container for the HTLevel display
    private TextView            theTurnOnTime_HTMTxt;           //the actual text for the HTLevel
    private Button              erinnerungenBtn;                    //the container for the Erinnerungen on/off button
    private TextView            turnOnTime_ErinnerungAnAusTV;

    /**
     * These are the bounds for the popup wheel. makeAndShowDialogBoxForHTMLevel overwrites them
     * with 1..5 before initDialog reads them, and they keep those values afterwards.
     */
    int 						minValueOnWheel = 10,							//used for eventual use in wheel logic as local MIN variable
    maxValueOnWheel = 120;							//in this context also as MAX var


    //the hours and minutes actually displayed on the wheels
    private int 				hourDisplayedOnWheel;
    private int 				minuteDisplayedOnWheel;



    /**
     * This is an index into the popup wheel, not the level itself. The level is this index plus
     * minValueOnWheel.
     */
    private int                 aktuellerIndexFuerHTMLevelWheel;                //index currently selected on the HTM level wheel

	
	
	
	
	
	
	
	
	
	
	
	
     /*
     ____ ___ _  _ _ ___ 
	 [__   |  |\ | |  |  
	 ___]  |  | \| |  |  
                    
     */
    private void ___INIT__(){};
	
    /*
 	 --- screen(post)create
      */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(DEBUG){Log.i(this.getClass().getSimpleName()," ->"+Thread.currentThread().getStackTrace()[2].getMethodName());}

        setContentView(R.layout.einschaltzeit_screen);

        // initScreen only wires views and listeners. Anything that reads selectedTC or
        // selectedHeizung must not run before onResume has set them.
        initScreen();
    }
    //___INIT__



    /*
       	 Grundkonfiguration bzw. einmaliges init des Screen.
       */
    public void initScreen() {
        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        }

        theTurnOnTime_title= (TextView)findViewById(R.id.TurnOnTime_title);

        ImageView iv = (ImageView)findViewById(R.id.test_image);

        // A build constant chooses the background image.
        if(Constants.CONST_WebastoVersion)
        {iv.setImageResource(R.drawable.bkgnd_weiss);}
        else
        {iv.setImageResource(R.drawable.bkgnd_bmw);}

        // The array index equals the displayed value ("00" sits at index 0). That lets
        // getCurrentItem() be used directly as hour or minute, and setCurrentItem(h) show hour h.
        String[] myStringHour = new String[24];
        for ( int number = 0; number < 24; number = number + 1 )
        { myStringHour[number] = String.format("%02d", number); }

        String[] myStringMinute = new String[60];
        for ( int number = 0; number < 60; number = number + 1 )
        { myStringMinute[number] = String.format("%02d", number);  }




        //For the HOUR wheel
        hourWheel = (WheelView) findViewById(R.id.TurnOnTime_hour);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<> (this, myStringHour);

        //new for the textsize
        adapter.setTextSize(30);

        hourWheel.setViewAdapter(adapter);

        //for the MINUTE wheel
        minuteWheel = (WheelView) findViewById(R.id.TurnOnTime_minute);
        ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<> (this, myStringMinute);

        //new for the textsize
        adapter2.setTextSize(30);

        minuteWheel.setViewAdapter(adapter2);





        //----------

        //A listener waiting for what the HourWheel will do
        OnWheelScrollListener scrollListener_forHOUR = new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                //Do nothing
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {

                // The current item is stored because updateCheckmark compares these fields, not
                // the wheels themselves.
                hourDisplayedOnWheel = hourWheel.getCurrentItem();
                updateTurnOnTime_day(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                updateCheckmark();
            }
        };
        hourWheel.addScrollingListener(scrollListener_forHOUR);


        //A listener waiting for what the MinuteWheel will do
        OnWheelScrollListener scrollListener_forMINUTE = new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                //Do nothing
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                minuteDisplayedOnWheel = minuteWheel.getCurrentItem();
                updateTurnOnTime_day(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                updateCheckmark();
            }
        };
        minuteWheel.addScrollingListener(scrollListener_forMINUTE);



        //---------



        checkmarkBtn = (Button) findViewById(R.id.TurnOnTime_CheckmarkBtn);        //visibility and look are set inside updateCheckmark()

		
		
		//Ok, what the Btn does in case a touch action is detected
        sendBtn = (Button) findViewById(R.id.TurnOnTime_SendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Store the displayed time first. doActivityCallOrSMS reads lastStartEinschaltHour
                // and lastStartEinschaltMinute for its int1 and int2 extras. They are stored even
                // when the utility is busy and nothing gets sent.
                selectedHeizung.lastStartEinschaltHour = hourDisplayedOnWheel;
                selectedHeizung.lastStartEinschaltMinute = minuteDisplayedOnWheel;

                //builds the START command with hour and minute
                String msg = String.format("START%02d%02d", selectedHeizung.lastStartEinschaltHour, selectedHeizung.lastStartEinschaltMinute);

                doActivityCallOrSMS(msg);
            }
        });
		
		

        loeschenBtn = (Button) findViewById(R.id.TurnOnTime_LoeschenBtn);
        loeschenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // STOP still passes the last start hour and minute as int1 and int2 through
                // doActivityCallOrSMS.
                String msg = String.format("STOP");

                doActivityCallOrSMS(msg);
            }
        });



        theTurnOnTime_HTMBtn = (Button)findViewById(R.id.TurnOnTime_HTMBtn);
        theTurnOnTime_HTMBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeAndShowDialogBoxForHTMLevel();
            }
        });

        theTurnOnTime_HTMTxt = (TextView)findViewById(R.id.TurnOnTime_HTMTxt);


        erinnerungenBtn = (Button)findViewById(R.id.TurnOnTime_ErinnerungenBtn);
        erinnerungenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startErinnerungenScreen();
            }
        });
        turnOnTime_ErinnerungAnAusTV = (TextView)findViewById(R.id.TurnOnTime_ErinnerungAnAusTxt);



        TurnOnTime_dayText = (TextView)findViewById(R.id.TurnOnTime_day);
        Log.i(String.valueOf(TurnOnTime_dayText), "TurnOnTime_dayText");
    }
    //___INIT__






	
	
	/*
	 ___                             
	 [__  ____ ____ ____ ____ _  _  
	 ___] |    |__/ |___ |___ |\ |  
	                                 
							   
     Utilised to manage functions that will change the screen,except in initScreen()-method    */
	private void ___SCREEN_DISPLAY__(){};



    /**
     * Precondition: selectedTC and selectedHeizung are set, which getDataFromDBAndUpdateScreen
     * does. This is also called again after the HTM dialog closes.
     */
    public void presentOnScreen() {

        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        }

        //Checks if HTM is supported and active or not
        String theTurnOnTime_title_text;
        if (selectedTC.isSupportedAndActive_HTM()) {
            theTurnOnTime_title_text = getString(R.string.TurnOnTime_Abfahrtzeit_title);
        } else {
            theTurnOnTime_title_text = getString(R.string.TurnOnTime_title);
        }
        theTurnOnTime_title.setText(theTurnOnTime_title_text);



        int h = 0;
        int m = 0;

        Calendar activesEinschaltzeit = selectedHeizung.getActiveEinschaltzeit();


        // With an active Einschaltzeit the wheels show it, the send button turns into the change
        // button with a pressed look, and delete becomes available.
        if (activesEinschaltzeit != null) {

            h = activesEinschaltzeit.get(Calendar.HOUR_OF_DAY);
            m = activesEinschaltzeit.get(Calendar.MINUTE);


            //OK, now the situation regarding the text to the sendBtn
            sendBtn.setText(getString(R.string.TurnOnTime_ChangeBtn));
            sendBtn.setPressed(true);
            loeschenBtn.setVisibility(View.VISIBLE);

            if (DEBUG) {
                Log.i(this.getClass().getSimpleName(), " ->Einschaltzeit is active");
            }

        } else {                                               //no active Einschaltzeit!

            if (DEBUG) {
                Log.i(this.getClass().getSimpleName(), " ->Einschaltzeit not active");
            }

            //It is intercepted if ERINNERUNG is programmed or not
            Calendar erinnerungendOnDateTime;

            // The order of sources depends on the reminder switch. When on: the next Erinnerung
            // within 24 hours, then the next time built from the last sent Einschaltzeit, then
            // 06:30.
            if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) {                 //Erinnerungen switched on

                //either displays ERINNERUNG or if not available the last sent Einschaltzeit

                erinnerungendOnDateTime = selectedHeizung
                        .erinnerungInNext24hours();    //null if no Erinnerung within the next 24 hours

                if (erinnerungendOnDateTime != null) {

                    h = erinnerungendOnDateTime.get(Calendar.HOUR_OF_DAY);
                    m = erinnerungendOnDateTime.get(Calendar.MINUTE);

                } else {                                //no Erinnerung within the next 24 hours
                    erinnerungendOnDateTime = selectedHeizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute();
                    if (erinnerungendOnDateTime != null) {

                        h = erinnerungendOnDateTime.get(Calendar.HOUR_OF_DAY);
                        m = erinnerungendOnDateTime.get(Calendar.MINUTE);
                    } else {
                        h = 6;
                        m = 30;
                    }
                }
            } else {
                // When reminders are off, the order flips: first the last sent Einschaltzeit, then
                // an Erinnerung within 24 hours, which is still consulted although switched off,
                // then 06:30.
                erinnerungendOnDateTime = selectedHeizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute();

                if (erinnerungendOnDateTime != null) {

                    h = erinnerungendOnDateTime.get(Calendar.HOUR_OF_DAY);
                    m = erinnerungendOnDateTime.get(Calendar.MINUTE);

                } else {
                    Calendar activesErinnerung = selectedHeizung.erinnerungInNext24hours();
                    if (activesErinnerung != null) {
                        h = activesErinnerung.get(Calendar.HOUR_OF_DAY);
                        m = activesErinnerung.get(Calendar.MINUTE);
                    } else {
                        h = 6;
                        m = 30;
                    }
                }
            }

            //falls back to 06:30 in case the H and M have non-appropriate values
            if (h < 0 || h > 23 || m < 0 || m > 59) {

                if (DEBUG) {
                    Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName() + " CATCH hour or minute out of range!!");
                }

                h = 6;
                m = 30;
            }


            //OK, now the situation regarding the text to the sendBtn
            sendBtn.setText(getString(R.string.TurnOnTime_SendBtn));
            sendBtn.setPressed(false);
            loeschenBtn.setVisibility(View.GONE);

        }


        // These fields are set explicitly so that updateCheckmark below compares against the
        // values just put on the wheels.
        hourDisplayedOnWheel = h;
        minuteDisplayedOnWheel = m;
        hourWheel.setCurrentItem(h);
        minuteWheel.setCurrentItem(m);




        updateTurnOnTime_day(h, m);


        updateCheckmark();


        // The HTM button and text are shown only when the TC supports HTM and has it active. The
        // title above switches on the same condition.
        if (selectedTC.isSupportedAndActive_HTM()) {
            theTurnOnTime_HTMBtn.setVisibility(View.VISIBLE);

            theTurnOnTime_HTMTxt.setVisibility(View.VISIBLE);

            int htMLevel = selectedTC.getHTMLevel();
            // This gives three lines, for example "HTM", the level label, "3".
            theTurnOnTime_HTMTxt.setText(String.format("HTM\n%s\n%s", getString(R.string.Settings_Level), htMLevel));

            //formats the HTM BTN correctly depending on the loaded value
            switch (htMLevel) {
                case 1:
                    theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_01);
                    break;
                case 2:
                    theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_02);
                    break;
                case 3:
                    theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_03);
                    break;
                case 4:
                    theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_04);
                    break;
                case 5:
                    theTurnOnTime_HTMBtn.setBackgroundResource(R.drawable.thermo_05);
                    break;
                // A level outside 1..5 leaves the button background unchanged.
                default:
                    break;


            }
        } else {
            theTurnOnTime_HTMBtn.setVisibility(View.GONE);
            theTurnOnTime_HTMTxt.setVisibility(View.GONE);
        }



        //representation of Erinnerungen in the Einschaltzeit-screen
        if(selectedHeizung.erinnerungAnAus==Constants.CONST_AN)
        {
            turnOnTime_ErinnerungAnAusTV.setText(getString(R.string.Erinnerungen_an));
            erinnerungenBtn.setBackgroundResource(R.drawable.erinnerung);
        }
        else
        {
            turnOnTime_ErinnerungAnAusTV.setText(getString(R.string.Erinnerungen_aus));
            erinnerungenBtn.setBackgroundResource(R.drawable.erinnerung_aus);
        }
        //END Einschaltzeit-screen representation of Erinnerungen

    }
    //END __SCREEN_DISPLAY




    /*
     ____ ___ _ _    
	 |  |  |  | |    
	 |__|  |  | |___ 
	                  
     Here is where you can find a synthesis of procedures and utils.             */
	 private void ___UTILS__(){};


    public void startErinnerungenScreen()
    {

        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        }

        Intent i1 = new Intent(this, Erinnerung_screen.class);
        i1.putExtra("Task", 1);
        startActivity(i1);
    }
    //____ ____ startErinnerungenScreen
	
	
	
	
    //shows the weekday on which the given time will be reached next (today or tomorrow)
    public void updateTurnOnTime_day(int h, int m){

        // Shows the weekday on which h:m is next reached. It is today only if h:m is strictly
        // later than now. Otherwise it is tomorrow. Example: at 14:30, a wheel value of 14:31
        // gives today, and 14:30 or 09:00 gives tomorrow.
        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        }


        Calendar cal = Calendar.getInstance();
        Log.i(String.valueOf(cal),"calendar");

        int mHour = cal.get(Calendar.HOUR_OF_DAY);
        int mMinute = cal.get(Calendar.MINUTE);

        Calendar c = Calendar.getInstance();
        if(h > mHour || (h == mHour && m > mMinute))
        {
            // Adding 0 days leaves c at today.
            c.add(Calendar.DATE, 0);
        }
        else
        {
            c.add(Calendar.DATE, 1);
        }
        int d = c.get(Calendar.DAY_OF_WEEK);

        String[] dow = new String[] {
                "Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"
        };

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence d-1. The names are fixed English
        // strings, not resources.
        String s = dow[d-1];


        TurnOnTime_dayText.setText(s);
    }
    //___ __ updateTurnOnTime_day
	
	
	private void updateCheckmark(){
        // Decides the icon next to the wheels. A green check means an Einschaltzeit is active and
        // the wheels equal the last sent hour and minute. With reminders on and the wheels on the
        // next Erinnerung within 24 hours, a red X shows if that Erinnerung was the last one
        // declined, and the equal mark shows otherwise. In every other case the icon is hidden.
        if (DEBUG) { Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());  }



        if(selectedHeizung.getActiveEinschaltzeit()!=null&&(hourDisplayedOnWheel == selectedHeizung.lastStartEinschaltHour) && (minuteDisplayedOnWheel == selectedHeizung.lastStartEinschaltMinute)){
            //die Werte auf den Raedern entsprechen der aktiven Einschaltzeit

            checkmarkBtn.setVisibility(View.VISIBLE);
            checkmarkBtn.setBackgroundResource(R.drawable.checkmark_green);
        }
        else
        {

            //now with respect to an Erinnerung within the next 24 hours
            Calendar erinnerungiCalendar = selectedHeizung.erinnerungInNext24hours();


            if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN&& erinnerungiCalendar!=null) {

                // This formats as "yyyy-MM-dd HH:mm". The declined marker is matched by exact
                // string equality, so lastDeclinedErinnerung_DateTime_asString must use the same
                // format.
                String erinnerungiCalendar_string = String.format("%tF %tH:%tM", erinnerungiCalendar, erinnerungiCalendar, erinnerungiCalendar);
                String lastDeclinedErinnerungString = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;

                int hourOfErinnerung = erinnerungiCalendar.get(Calendar.HOUR_OF_DAY);
                int minuteOfErinnerung =erinnerungiCalendar.get(Calendar.MINUTE);

                if((hourDisplayedOnWheel == hourOfErinnerung) && (minuteDisplayedOnWheel == minuteOfErinnerung) )
                {
                    if(erinnerungiCalendar_string.equals(lastDeclinedErinnerungString)) {

                        //this Erinnerung was declined last time, so show an X
                        checkmarkBtn.setVisibility(View.VISIBLE);
                        checkmarkBtn.setBackgroundResource(R.drawable.red_x);
                    }
                    else
                    {
                        //equal
                        checkmarkBtn.setVisibility(View.VISIBLE);
                        checkmarkBtn.setBackgroundResource(R.drawable.checkmark_equal);
                    }
                }
                else
                {
                    checkmarkBtn.setVisibility(View.GONE);
                }



            }
            else {
                checkmarkBtn.setVisibility(View.GONE);
            }


            //end Erinnerungen

        }
    }//end updateCheckmark



	
	
	//hands the command over to AlertAndCallUtility if it is free
	 public void doActivityCallOrSMS(String msg)
     {

         // Starts AlertAndCallUtility only when it reports itself free. Otherwise the command is
         // dropped without any message to the user. The TC and Heizung ids go along as int extras.
         if (DEBUG) {
             Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
         }

         if (AlertAndCallUtility.get_AlertAndCallUtility_isFree())
         {
	
			Intent intentToUse = new Intent(this, AlertAndCallUtility.class);
			intentToUse.putExtra("command", msg);
			intentToUse.putExtra("int1", selectedHeizung.lastStartEinschaltHour);
			intentToUse.putExtra("int2", selectedHeizung.lastStartEinschaltMinute);
            int TCnumber = (int)selectedTC.id;
            intentToUse.putExtra("TCnumber", TCnumber);
            int heizungNumber = selectedHeizung.id;
            intentToUse.putExtra("heizungnumber", heizungNumber);
			startActivity(intentToUse);
			
		}
	}

    //same as above, but with a single int parameter
    public void doActivityCallOrSMS(String msg, int int1)
    {
        // This is the variant used by the HTM dialog. Here int1 carries the chosen level, not a
        // time, and no int2 is sent.
        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        }
        if(AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
            Intent intentToUse = new Intent(this, AlertAndCallUtility.class);
            intentToUse.putExtra("command", msg);
            intentToUse.putExtra("int1", int1);
            int TCnumber = (int) selectedTC.id;
            intentToUse.putExtra("TCnumber", TCnumber);
            int heizungNumber = selectedHeizung.id;
            intentToUse.putExtra("heizungnumber", heizungNumber);
            startActivity(intentToUse);
        }
    }










    public void makeAndShowDialogBoxForHTMLevel() {

        // These must be set before initDialog, which sizes the wheel array and maps indexes from
        // them.
        minValueOnWheel = 1;
        maxValueOnWheel = 5;

        theDialog = new Dialog(this);
        theDialog.setContentView(R.layout.laufzeit_popup_wheel_screen);



        String theTitle = getString(R.string.Settings_HTMLevel);
        theDialog.setTitle(theTitle);

        theDialog.setCancelable(true);
        initDialog(theDialog);
        theDialog.setOnDismissListener(this);



        theDialog.show();
    }
    //___ __ makeAndShowDialogBoxForHTMLevel()



    //close the dialog and update views to make sure that potential changes are applied
    private void dismissTheDialogAndUpdateScreen(){

        theDialog.dismiss();

        presentOnScreen();
    }
    //___ __ dismissTheDialogAndUpdateScreen




    /*
   *   * Initial content of the HTM level wheel in the dialog
   */
    public void initDialog(Dialog dialog){

        // With min 1 and max 5 the wheel gets 5 entries, "1" to "5".
        if (DEBUG) {
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        }

        String[] myStringTemp = new String[maxValueOnWheel - minValueOnWheel+1];
        for ( int number = 0; number < maxValueOnWheel - minValueOnWheel+1; number++ ) { myStringTemp[number] = String.format("%d", number+minValueOnWheel);  }




        //the new wheel logic
        final WheelView theWheel = (WheelView) dialog.findViewById(R.id.theWheel);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, myStringTemp);
        adapter.setTextSize(30);
        theWheel.setViewAdapter(adapter);




        //A listener waiting for what the HTM level wheel will do
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                //Do nothings
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                //Only for updating the aktuellerIndex.. purpose
                aktuellerIndexFuerHTMLevelWheel = theWheel.getCurrentItem();

            }
        };
        theWheel.addScrollingListener(scrollListener);



        //the OK button
        okBtn = (Button)dialog.findViewById(R.id.SetDuration_SendBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                // Example: index 2 plus min 1 gives level 3, and the message becomes
                // selectedTC.pinNumber followed by "HTMLEVEL:3".
                int currentItemFromWheel = aktuellerIndexFuerHTMLevelWheel + minValueOnWheel;



                String msg = String.format("%sHTMLEVEL:%d", selectedTC.pinNumber, currentItemFromWheel);

                doActivityCallOrSMS(msg,currentItemFromWheel);

                // The screen is redrawn right away. It shows the level that selectedTC reports at
                // that moment.
                dismissTheDialogAndUpdateScreen();
            }
        });


        //preselects the current HTM level on the wheel
        int t = selectedTC.getHTMLevel();

        // The level is mapped back to an index: level 3 gives index 2. The field is set here
        // because the OK button reads it even when the wheel is never scrolled.
        aktuellerIndexFuerHTMLevelWheel = t - minValueOnWheel;
        theWheel.setCurrentItem(aktuellerIndexFuerHTMLevelWheel);

    }
    //___ initDialog



	
	
	 /*
     *   	the OnDismiss for Dialogs    
     */

	@Override
	public void onDismiss (DialogInterface dialog){
	}
    //on Dismiss

	


	
 	/*
    _  _ ___ ____ _       ____ _   _ ____ _    ____ 
    |  |  |  |___ |       |     \_/  |       \_/  
    |__|  |  |___ |___    |___   |   |___     |   
                                                   
     */
    private void ___LIFE_CYCLE__(){};

	
	@Override
		protected void onPause() {
		super.onPause();
        if (DEBUG) { Log.i(this.getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());	}
	}
	//____ ___ on Pause








	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG) { Log.i(this.getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());	}

	}
	//__ __ onActivityResult
	
	
	
	

	
	
	 /*
	  --- screen(post)start - kognitiv der methodische Punkt wo der screen online kommt. 
	   */
	@Override
	protected void onResume(){
		super.onResume();
		
		// This reloads on every resume, so changes made on the Erinnerung screen or by
		// AlertAndCallUtility show up when the user comes back.
		getDataFromDBAndUpdateScreen();
	}
	//____ ____ onResume











	

	private void getDataFromDBAndUpdateScreen(){

		//link to the object map of all app-relevant data
        mainDataManager = MainDataManager.mainDataManager;

        // tc1 wins whenever its isActive is 1. Otherwise tc2 is taken without checking its own
        // flag. Heizung1 and heizung2 are picked the same way.
        selectedTC = mainDataManager.tc1.isActive==Constants.CONST_IS_ACTIVE?mainDataManager.tc1:mainDataManager.tc2; //selectedTC is the one ACTIVE on the app
        selectedHeizung = selectedTC.heizung1.isActive==Constants.CONST_IS_ACTIVE?selectedTC.heizung1:selectedTC.heizung2; //selectedHeizung is the one ACTIVE on the app

        presentOnScreen();
	}
	//getDataFromDBAndUpdateScreen


}
