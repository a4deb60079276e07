/*
 * Lists the one or two TCs and opens Settings_screen for the chosen one, or adds a second TC after
 * its variant has been chosen. onCreate only sets the layout. Each onResume re-reads
 * MainDataManager and rebuilds the listeners and the list through initScreen and presentOnScreen.
 * The plus button targets tc2 and shows a wheel dialog: its first item starts a QR scan, and its
 * other items are the TC variants. Confirming the wheel, or a recognized scan result arriving in
 * onActivityResult, stores the variant on selectedTC and starts Settings_screen with
 * currentTCnumber.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity - Dispayed context: multiple TCs screen (TCs, Add TC)
 */
public class TCs_screen extends Activity implements DialogInterface.OnDismissListener {

    /* Debug Log */
    private static final boolean DEBUG = Constants.CONST_globalDebug;

    /* My Data */
    public MainDataManager mainDataManager;

    /* Graphical elements */
    private ListView theTCsLV;

    /* Dialogs */
    private Dialog theTCVarianteDialog;

    /* OK buttons of dialogs */
    private Button okBtnForTCVariante;

    /* TC number */
    private int currentTCnumber;
    /* Aktueller Index aus dem Wheel */
    private int aktuellerIndexFuerTCVarianteAufWheel;

    /**
     * TC whose variant the dialog edits; the plus button sets it to tc2.
     */
    private TC selectedTC;
    /**
     * Hidden once two TCs exist, so it can add at most one more TC.
     */
    private Button thePlusBtn;

    /*_________________________________________________________________________________________

          Walk through lifecycle
    ________________________________________________________________________________________ */

    private void ___INIT__() {
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // main screen
        setContentView(R.layout.tcs_screen);

    }

    /**
     * Runs on every resume, so view lookups and listeners are set again each time.
     */
    public void initScreen() {

        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Background image
        ImageView iv = (ImageView) findViewById(R.id.test_image);
        if (Constants.CONST_WebastoVersion)
            iv.setImageResource(R.drawable.bkgnd_weiss);
        else
            iv.setImageResource(R.drawable.bkgnd_bmw);


        thePlusBtn = (Button) findViewById(R.id.theMenuBtn);
        // Recomputed on each resume, so the button follows the current TC count.
        if (MainDataManager.hasTwoTCs()) {
            thePlusBtn.setVisibility(View.GONE);
        } else {
            thePlusBtn.setVisibility(View.VISIBLE);
        }

        theTCsLV = (ListView) findViewById(R.id.TCList);
        ListView lv = theTCsLV;
        lv.setCacheColorHint(0);
        lv.setItemsCanFocus(false);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // List rows are zero-based and TC numbers one-based: row 0 opens TC 1, and row 1
                // opens TC 2.
                currentTCnumber = pos + 1;
                startSettingsScreen();

            }
        });

        thePlusBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new TC always goes into slot 2.
                currentTCnumber = 2;
                selectedTC = mainDataManager.tc2;
                makeAndShowDialogBoxForTCVariante();
            }
        });


        // currentTCnumber starts at 0, so before any click this picks tc2; only the value 1
        // selects tc1.
        selectedTC = (currentTCnumber == 1) ? mainDataManager.tc1 : mainDataManager.tc2;

    }

    /**
     * Load all screen elements with appropriate data from db
     */
    private void getDataFromDBAndUpdateScreen() {
        mainDataManager = MainDataManager.mainDataManager;

        // presentOnScreen needs theTCsLV, which initScreen sets, so this order matters.
        initScreen();

        presentOnScreen();
    }

    private void ___SCREEN_DISPLAY__() {
    }

    /*_________________________________________________________________________________________

        Screen display
    ________________________________________________________________________________________ */

    /**
     * Fill the list with the names of the TCs
     */
    public void presentOnScreen() {
        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        List<String> tcList = new ArrayList<String>();

        String nameOfTC;
        // An empty tc1 name falls back to a default string, while tc2's name is shown as it is.
        if (mainDataManager.tc1.name.length() > 0)
            nameOfTC = mainDataManager.tc1.name;
        else
            nameOfTC = getString(R.string.DefaultName_Fzg1);

        tcList.add(nameOfTC);

        if (MainDataManager.hasTwoTCs()) {
            tcList.add(mainDataManager.tc2.name);
        }

        ListAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.my_simple_list_item, tcList);
        theTCsLV.setAdapter(adapter);

    }

    /**
     * Show the dialog for selecting the TC variant
     */
    public void makeAndShowDialogBoxForTCVariante() {
        theTCVarianteDialog = new Dialog(this);
        theTCVarianteDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);

        String s = getString(R.string.TCVariantsSelection_title);
        theTCVarianteDialog.setTitle(s);
        theTCVarianteDialog.setCancelable(true);

        initTCVarianteDialog(theTCVarianteDialog);

        // The activity itself is the dismiss listener, which only logs.
        theTCVarianteDialog.setOnDismissListener(this);

        theTCVarianteDialog.show();
    }

    /* close dialog, store the selection and open the settings */
    private void dismissTheTCVarianteDialogAndUpdateScreen() {
        // Closes the dialog first, then saves the wheel index as the variant, then opens the
        // settings.
        theTCVarianteDialog.dismiss();

        // Update selection
        selectedTC.setTCVariantType(aktuellerIndexFuerTCVarianteAufWheel);
        // Confirming wheel item 3 also sets the heating variant of heizung1.
        if (aktuellerIndexFuerTCVarianteAufWheel == MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue()) {
            int indexForThermoTopEvo = MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopEvo.getValue();
            selectedTC.heizung1.setHeizungVariantType(indexForThermoTopEvo);
        }

        // Also reached from onActivityResult, so a recognized scan opens the settings without
        // pressing OK.
        startSettingsScreen();

    }

    public void initTCVarianteDialog(Dialog dialog) {

        if (DEBUG)
            Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Wheel items: position 0 is the QR reader, followed by one name per TC variant in enum
        // order, so position = variant index + 1.
        ArrayList<String> myStringsTempAL = new ArrayList<String>();

        String qrStr = this.getString(R.string.QR_Code_Reader);
        myStringsTempAL.add(qrStr);

        for (MD_TCVariant.TCVariantType tmpTCVariantType : MD_TCVariant.TCVariantType.values()) {
            String s = MD_TCVariant.getInstanceOfTCVariantWithType(tmpTCVariantType).name;
            myStringsTempAL.add(s);
        }

        String[] myStringsTemp = new String[myStringsTempAL.size()];
        myStringsTemp = myStringsTempAL.toArray(myStringsTemp);

        final WheelView theWheel = (WheelView) dialog.findViewById(R.id.theWheel);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                myStringsTemp);
        adapter.setTextSize(30);
        theWheel.setViewAdapter(adapter);

        int tcVariantIndexInt = selectedTC.getTCVariantIndex();
        // If the wheel is never scrolled, OK stores this preselected item.
        theWheel.setCurrentItem(tcVariantIndexInt + 1); // + 1 wegen QR-Code-Reader
        // The saved index is the variant index, without the QR offset.
        aktuellerIndexFuerTCVarianteAufWheel = tcVariantIndexInt;

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                int selectedItem = theWheel.getCurrentItem();

                // Stopping on the first item starts the scanner at once, and the result comes back
                // through onActivityResult. The saved index keeps its previous value.
                if (selectedItem == 0) {
                    // QR-Code-Reader
                    IntentIntegrator integrator = new IntentIntegrator(TCs_screen.this);
                    integrator.initiateScan();
                } else {
                    // Converts back to a variant index: item 3 becomes variant 2.
                    aktuellerIndexFuerTCVarianteAufWheel = (selectedItem - 1);
                }
            }
        };
        theWheel.addScrollingListener(scrollListener);


        /* OK button */
        okBtnForTCVariante = ((Button) dialog.findViewById(R.id.SetDuration_SendBtn));
        // OK stores the index last saved, even if the wheel rests on the QR item.
        okBtnForTCVariante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissTheTCVarianteDialogAndUpdateScreen();
            }
        });

    }

    /**
     * Get results of QR-Code-Scanner aktivity
     * <p>
     * QR code 9032129 => TC4 Entry
     * QR code 9032141 => TC4 Advanced
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // A null result shows the second failure text and changes nothing.
        if (scanResult != null) {

            // Missing content becomes "0", which matches neither code, so it ends with the first
            // failure text.
            String recognizedString = (scanResult.getContents() == null) ? "0" : scanResult.getContents();

            // An empty scan or an unknown code is no success: the dialog stays open for another choice.
            if (!(recognizedString.equals("9032129") || recognizedString.equals("9032141"))) {
                String s = getString(R.string.QR_Code_Reader_no_success1);
                Toast.makeText(this, s, Toast.LENGTH_LONG).show();
                return;
            } else {
                String s = getString(R.string.QR_Code_Reader_success);
                Toast.makeText(this, s, Toast.LENGTH_LONG).show();

                // Only these two codes are accepted. Each sets the variant index directly, so no
                // wheel offset applies.
                if (recognizedString.equals("9032129")) {
                    aktuellerIndexFuerTCVarianteAufWheel = MD_TCVariant.TCVariantType.TCVariantType_TC4Entry.getValue();
                    Toast.makeText(this, "TC4 Entry", Toast.LENGTH_LONG).show();
                }

                if (recognizedString.equals("9032141")) {
                    aktuellerIndexFuerTCVarianteAufWheel = MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced.getValue();
                    Toast.makeText(this, "TC4 Advanced", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            String s = getString(R.string.QR_Code_Reader_no_success2);
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
            return;
        }

        // A recognized code stores the variant and opens the settings screen.
        dismissTheTCVarianteDialogAndUpdateScreen();
    }

    private void ___UTILS__() {
    }

    /*_________________________________________________________________________________________

           Neue Activity starten
        ________________________________________________________________________________________ */

    /**
     * Open the settings for the current TC
     */
    public void startSettingsScreen() {
        Intent i = new Intent(this, Settings_screen.class);
        // Settings_screen receives the one-based TC number under the key TCNumber.
        i.putExtra("TCNumber", currentTCnumber);
        startActivity(i);
    }

    private void ___LIFE_CYCLE__() {
    }

    /*_________________________________________________________________________________________

         Activity lifecycle
     ________________________________________________________________________________________ */

    @Override
    protected void onPause() {
        super.onPause();

        if (DEBUG)
            Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All screen setup happens here, so the list and plus button show the current data after
        // returning from another screen.
        getDataFromDBAndUpdateScreen();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only logs; storing the choice happens in dismissTheTCVarianteDialogAndUpdateScreen.
        if (DEBUG)
            Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

    }

}
