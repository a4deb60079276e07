/*
 * Lets the user pick an operating mode for the heater of the active TC and sends that choice as a
 * text command. onCreate picks the active TC through updateSelected, then initScreen fills the
 * spinner from the mode adapter of the heater variant. onResume calls presentOnScreen, which moves
 * the spinner to the stored mode. Each spinner selection goes through MyOnItemSelectedListener,
 * which sets selectedModeOnScreen, updates icon and texts, and opens the auto temperature wheel
 * for the automatic entry. The send button turns selectedModeOnScreen and the wheel index into a
 * command for AlertAndCallUtility, or only stores the mode, and then closes the screen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_Avatare;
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

import java.util.Locale;

public class SetMode_screen extends Activity {

    /* Debug Log */
    private static final boolean DEBUG = Constants.CONST_globalDebug;

    /* Meine Data */
    public MainDataManager mainDataManager;

    /**
     * TC whose heizung1 this screen reads and writes; it is set by updateSelected in onCreate, and
     * initScreen and the later methods rely on it being set.
     */
    private TC selectedTC;
    private Heizung selectedHeizung;
    private Dialog theDialog;
    /**
     * Mode number chosen on the spinner, in the numbering of heizung1.mode: 3 upward for the
     * normal list, 13 to 17 for the individual list. The send button builds its command from it.
     */
    private int selectedModeOnScreen;

    /**
     * Position on the auto temperature wheel, not a temperature: the degrees are this plus
     * minAutotemp, so index 15 means 20.
     */
    int aktuellerIndexFuerAutotempImAuswahlDialogWheel = 0;
    /**
     * Mode handed to AlertAndCallUtility as int2, or stored locally when no command is needed;
     * starts at 3, the first heating mode number.
     */
    int aktuellerModus = 3;

    /* Graphic elements */
    TextView modusExplanationTV;
    ImageView modusIconIV;
    Button sendBtn;

    Spinner spinner;

    /* Things of dialogs */
    private Button okBtn;
    private TextView modeText;

    /**
     * Lowest temperature on the wheel, and the offset between a wheel index and its degrees.
     */
    final int minAutotemp = 5;


    /*_________________________________________________________________________________________

         Walk through lifecycle
     ________________________________________________________________________________________ */

    /*------------------------------- INIT and onCreate -------------------------------------------------*/

    private void _________INIT________() {
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_mode_screen);

        mainDataManager = MainDataManager.mainDataManager;

        // Must run before initScreen, which reads selectedTC to pick the spinner adapter.
        updateSelected();

        initScreen();
    }

    /**
     * Init all stuff on the screen
     */
    public void initScreen() {
        // Background image
        ImageView iv = (ImageView) findViewById(R.id.test_image);
        if (Constants.CONST_WebastoVersion)
            iv.setImageResource(R.drawable.bkgnd_weiss);
        else
            iv.setImageResource(R.drawable.bkgnd_bmw);

        // Reference screen elements
        modusExplanationTV = (TextView) findViewById(R.id.SetMode_explanation);
        modusIconIV = (ImageView) findViewById(R.id.SetMode_modus_image);
        modeText = (TextView) findViewById(R.id.AnAus_ModeTxt);

        spinner = (Spinner) findViewById(R.id.Spinner01);
        ArrayAdapter<CharSequence> adapter;

        // The adapter is looked up by TC variant inside the heater variant's tables, and the
        // individual (WIS) setting picks between two tables. showModusIconForIndex uses the same
        // pair of tables, so spinner positions and icon indices line up.
        MD_TCVariant.TCVariantType tcVariantType = selectedTC.getTCVariantType();
        MD_HeizungVariant.HeizungVariantType heizungVariantType = selectedTC.heizung1.getHeizungVariantType();

        if (selectedTC.heizung1.isIndividualSelect())
            adapter = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiWithWIS.get(tcVariantType);
        else
            adapter = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiNoWIS.get(tcVariantType);

        adapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Spinner selections, including the one made by presentOnScreen, are handled by
        // MyOnItemSelectedListener.
        spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

        sendBtn = (Button) findViewById(R.id.SetMode_SendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String msg = "";

                MD_HeizungVariant.HeizungVariantType heizungVariantType = selectedTC.heizung1.getHeizungVariantType();

                // Normal list: mode numbers start at 3. The heating modes come first, then one
                // ventilation mode if the heater has fan levels, then automatic.
                if (!selectedTC.heizung1.isIndividualSelect()) {
                    int numberOfHeatingModi = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).numberOfHeizModi;
                    int numberOfLuefterModi;
                    if (MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).numberOfLuefterLevel > 0)
                        numberOfLuefterModi = 1;
                    else
                        numberOfLuefterModi = 0;

                    // Highest heating mode number. With 2 heating modes it is 3 + 2 - 1 = 4, so 3
                    // and 4 heat, 5 is ventilation when fan levels exist, and anything higher goes
                    // to the automatic branch.
                    int maxHeatingIndex = 3 + numberOfHeatingModi - 1;

                    int currentMode = selectedTC.heizung1.mode;

                    if (selectedModeOnScreen <= maxHeatingIndex) {

                        // Switching back from ventilation needs the WINTER command; a change
                        // between heating modes sends nothing and is only stored below.
                        if (currentMode > maxHeatingIndex)  // if previous mode was summer then set winter first
                            msg = "WINTER";
                        else
                            msg = "";

                        aktuellerModus = selectedModeOnScreen;
                    } else if (selectedModeOnScreen <= (maxHeatingIndex + numberOfLuefterModi)) {
                        msg = "SUMMER";
                        aktuellerModus = selectedModeOnScreen;
                    } else {
                        // Automatic sends the wheel temperature as two digits: index 0 gives
                        // AUTOMODE:05, and index 15 gives AUTOMODE:20.
                        msg = String.format(Locale.US, "AUTOMODE:%02d", aktuellerIndexFuerAutotempImAuswahlDialogWheel + minAutotemp);
                    }
                } else { // Independent with own settings
                    // Individual list: modes 13 to 17 map to fixed commands, and the comfort
                    // commands carry the TC's pinNumber in front. Any mode outside the switch
                    // leaves msg empty, so it is only stored.
                    aktuellerModus = selectedModeOnScreen;
                    switch (selectedModeOnScreen) {
                        case 13: {// On
                            msg = selectedTC.pinNumber + "COMFORT:0";
                        }
                        break;
                        case 14: { // Half
                            msg = selectedTC.pinNumber + "COMFORT:4";
                        }
                        break;
                        case 15: { // Eco
                            msg = selectedTC.pinNumber + "COMFORT:2";
                        }
                        break;
                        case 16: { // Lueften
                            msg = "SUMMER";
                        }
                        break;
                        case 17: { // Auto
                            msg = String.format(Locale.US, "AUTOMODE:%02d", aktuellerIndexFuerAutotempImAuswahlDialogWheel + minAutotemp);
                        }
                        break;
                    }
                }
                if (!msg.equals("")) {
                    doActivityCallOrSMS(msg);
                } else {  // No command needed: only store the mode
                    // Stored in heizung1, which the mode checks above and the screen read.
                    selectedTC.heizung1.mode = aktuellerModus;
                }
                // The screen closes after every press, whether or not a command was started.
                finish();
            }
        });
    }


    /*_________________________________________________________________________________________

          Screen update
     ________________________________________________________________________________________ */

    private void _________SCREEN_UPDATE________() {
    }

    /**
     * Present on screen (all elements)
     */
    public void presentOnScreen() {
        // Starts from the stored mode; the spinner listener then overwrites it with the number
        // derived from the shown position.
        selectedModeOnScreen = selectedTC.heizung1.mode;

        // Mode set on spinner
        int modeAdaptedToWISIfRequired = selectedTC.heizung1.getModeAdaptedToWISIfRequired();
        // heizung1 turns the stored mode into a zero-based spinner position, which also accounts
        // for the individual list.
        int index = selectedTC.heizung1.getIndexForModeAdaptedToBase0(modeAdaptedToWISIfRequired);

        spinner.setSelection(index);
    }

    /**
     * Fills in the icon, mode name and explanation for a spinner position. The icon takes two
     * lookups. First, the heater variant's avatar index table for this TC variant and list type
     * gives an avatar slot. Then the avatar type's drawableId array turns that slot into a
     * resource. The values()[int] lookups need the stored indices to lie inside the enums.
     */
    private void showModusIconForIndex(int index) {
        // Get avatar image id
        // Display icon
        // Display explanation text
        int avatarIndexInt = selectedTC.getAvatarTypeAsIndexInt();

        MD_Avatare.AvatarType avatarType = MD_Avatare.AvatarType.values()[avatarIndexInt];

        int tcVariantIndexInt = selectedTC.getTCVariantIndex();
        MD_TCVariant.TCVariantType tcVariantType = MD_TCVariant.TCVariantType.values()[tcVariantIndexInt];

        int heizungVariantIndexInt = selectedTC.heizung1.getHeizungVariantIndex();
        MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantIndexInt];

        int drawableIconID;
        String modusName;

        if (selectedTC.heizung1.isIndividualSelect()) {
            int indexForAvatarDrawableID = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType)
                    .avatarIndicesWithWIS.get(tcVariantType)[index]; // Icon index for this mode
            drawableIconID = MD_Avatare.getInstanceOfAvatarWithType(avatarType).drawableId[indexForAvatarDrawableID]; // Icon resource id for this mode

            ArrayAdapter<CharSequence> adapter = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiWithWIS.get(tcVariantType);
            // Same adapter as the spinner, so the name matches the visible entry.
            modusName = (adapter.getItem(index)).toString(); // Mode name from spinner
        } else {
            int indexForAvatarDrawableID = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType)
                    .avatarIndicesNoWIS.get(tcVariantType)[index]; // Icon index for this mode (NO individual)
            drawableIconID = MD_Avatare.getInstanceOfAvatarWithType(avatarType).drawableId[indexForAvatarDrawableID]; // Icon resource id for this mode (NO individual)

            ArrayAdapter<CharSequence> adapter = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiNoWIS.get(tcVariantType);
            modusName = (adapter.getItem(index)).toString(); // Mode name from spinner (NO individual)
        }

        String erklaerungsText = selectedTC.heizung1.getErklaerungstextForModusIndex(index); // Explanation text for this mode
        modusExplanationTV.setText(erklaerungsText);
        modusExplanationTV.setVisibility(View.VISIBLE);

        modeText.setText(modusName);
        modusIconIV.setImageResource(drawableIconID);
    }

    /**
     * Show the icon and explanation text for this mode
     */
    private void showModusIcon() {

        // Resolves the spinner position from the stored mode, the same way presentOnScreen does,
        // and shows that mode.
        int modeAdaptedToWISIfRequired = selectedTC.heizung1.getModeAdaptedToWISIfRequired();
        int index = selectedTC.heizung1.getIndexForModeAdaptedToBase0(modeAdaptedToWISIfRequired); // Index from spinner

        showModusIconForIndex(index);
    }


    /*_________________________________________________________________________________________

         Utils
     ________________________________________________________________________________________ */

    private void _________UTILS________() {
    }


    /**
     * Start the call/SMS activity with the given command
     */
    public void doActivityCallOrSMS(String msg) {
        // When AlertAndCallUtility is not free, no activity is started and the command is not
        // sent.
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {

            Intent i = new Intent(this, AlertAndCallUtility.class);
            i.putExtra("command", msg); // Kommando

            // int1 carries degrees, not the wheel index, and is sent with every command, automatic
            // or not.
            i.putExtra("int1", aktuellerIndexFuerAutotempImAuswahlDialogWheel + minAutotemp); // Evtl Autotemp
            i.putExtra("int2", aktuellerModus); // Evtl aktueller Modus

            // The TC id is narrowed to int. The heater number is fixed at 1, matching this
            // screen's use of heizung1 only.
            int tcNumber = (int) selectedTC.id;
            i.putExtra("TCnumber", tcNumber);

            int heizungNumber = 1;
            i.putExtra("heizungnumber", heizungNumber);

            startActivity(i);
        }
    }


    /**
     * Load all screen elements with appropriate data from db
     */
    private void getDataFromDBAndUpdateScreen() {
        // Re-reads the shared MainDataManager on each resume before showing the stored mode.
        mainDataManager = MainDataManager.mainDataManager;
        presentOnScreen();
    }

    /**
     * Set the global selected TC and Heizung
     */
    public void updateSelected() {
        // TC
        if (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE)
            selectedTC = mainDataManager.tc1;
        else
            selectedTC = mainDataManager.tc2;

        // Heizung
        if (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE)
            selectedHeizung = selectedTC.heizung1;
        else
            selectedHeizung = selectedTC.heizung2;
    }


    /**
     * Show the dialog for selecting the auto temperature
     */
    public void makeAndShowDialogBox() {
        // Dialog for the automatic mode. Cancelling it keeps the wheel index last set by
        // scrolling, and the temperature is only sent when the send button is pressed.
        theDialog = new Dialog(this);
        theDialog.setContentView(R.layout.autotemperatur_popup_wheel_screen);

        String s = getString(R.string.SetMode_automatic_title);
        theDialog.setTitle(s);
        theDialog.setCancelable(true);

        TextView infoTV = (TextView) theDialog.findViewById(R.id.infoTV);
        s = getString(R.string.SetMode_automatic_msg);
        infoTV.setText(s);

        initDialog(theDialog);

        theDialog.show();
    }


    /* close the dialog */
    private void dismissTheDialogAndUpdateScreen() {
        theDialog.dismiss();
    }

    /**
     * Init the dialog
     */
    public void initDialog(Dialog dialog) {

        if (DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // The wheel covers minAutotemp to max inclusive: 35 - 5 + 1 = 31 entries, labelled 05 to
        // 35.
        int max = 35;

        String[] myStringTemp = new String[max - minAutotemp + 1];
        for (int number = 0; number < (max - minAutotemp + 1); number++) {
            myStringTemp[number] = String.format("%02d", number + minAutotemp);
        }

        final WheelView tempWheel = (WheelView) dialog.findViewById(R.id.theWheel);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                myStringTemp);
        adapter.setTextSize(30);
        tempWheel.setViewAdapter(adapter);

        // Index from the stored auto temperature
        aktuellerIndexFuerAutotempImAuswahlDialogWheel = selectedTC.heizung1.autoTemp - minAutotemp;

        // autoTemp is expected between 5 and 35; for example, 20 gives index 15.
        tempWheel.setCurrentItem(aktuellerIndexFuerAutotempImAuswahlDialogWheel);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                // The chosen index is taken when scrolling stops.
                aktuellerIndexFuerAutotempImAuswahlDialogWheel = tempWheel.getCurrentItem();
            }
        };
        tempWheel.addScrollingListener(scrollListener);


        /* OK button */
        okBtn = ((Button) dialog.findViewById(R.id.Temperatur_OKBtn));
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK only closes the dialog, because the index set by scrolling is already held in
                // the field.
                dismissTheDialogAndUpdateScreen();
            }
        });

    }

    /**
     * MySpinner selection listener
     */
    // The android-provided callback
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Derives selectedModeOnScreen from the position. When the heater variant allows
         * automatic, it also opens the temperature wheel for the automatic entry.
         */
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " pos= " + pos);

            MD_HeizungVariant hv = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(selectedTC.heizung1.getHeizungVariantType());

            if (selectedTC.heizung1.isIndividualSelect()) {
                // In the individual list, automatic sits at position 4.
                if ((pos == 4) && hv.automaticPossible)
                    makeAndShowDialogBox();

                // Position plus 13: 0 gives 13 (on) and 4 gives 17 (auto), matching the switch in
                // the send button.
                selectedModeOnScreen = 3 + pos + 10; //Modes individual: 13,14,15,16,...

            } else {
                if ((pos == 2) && hv.automaticPossible)  // automatic at position "2"
                    makeAndShowDialogBox();

                // Position plus 3: 0 gives 3, the first heating mode.
                selectedModeOnScreen = 3 + pos;
            }

            // The raw position indexes the same tables the spinner adapter came from.
            showModusIconForIndex(pos);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }


    /*_________________________________________________________________________________________

          Activity lifecycle
     ________________________________________________________________________________________ */

    private void _________LIFECYCLE________() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen content is refreshed on every resume, not only on creation.
        getDataFromDBAndUpdateScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
