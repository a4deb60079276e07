/*
 * Shows a first-start information popup and records whether it should appear again. onCreate picks
 * one of two info texts by the version flag in Constants and passes it to initScreen. initScreen
 * first fetches the shared MainDataManager instance and then wires the views. Ticking the checkbox
 * only changes showFirstInfo in memory. The value is written to the database by saveState, which
 * onPause calls.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class FirstInfo_Popup_screen extends Activity {

    private static final boolean DEBUG = Constants.CONST_globalDebug;

    public MainDataManager mainDataManager;

    private TextView theTextTV;
    private Button okBtn;
    private CheckBox nichtMehrAnzeigenCB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_info_popup_screen);

        if (DEBUG) Log.i(this.getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (Constants.CONST_WebastoVersion) {
            initScreen(getString(R.string.FirstInfo_textWebasto));
        } else {
            initScreen(getString(R.string.FirstInfo_textBMW));
        }
    }

    public void initScreen (String infoText) {

        // Runs before any listener is set, so mainDataManager is assigned before the checkbox can
        // change it and before onPause saves it.
        getDataFromDBAndUpdateScreen();

        setTitle(getString(R.string.FirstInfo_title));

        theTextTV = (TextView) findViewById(R.id.FirstInfo_theText);
        theTextTV.setText(infoText);

        // Linkify.ALL turns web, email, phone and map addresses found in the text into tappable
        // links.
        Linkify.addLinks(theTextTV, Linkify.ALL);

        okBtn = (Button) findViewById(R.id.FirstInfo_OKBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nichtMehrAnzeigenCB = (CheckBox) findViewById(R.id.FirstInfo_ShowAgainCBBtn);
        // A ticked box means "don't show again", which is stored as showFirstInfo 0; an unticked
        // box stores 1.
        nichtMehrAnzeigenCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nichtMehrAnzeigenCB.isChecked()) {
                    mainDataManager.showFirstInfo = 0;
                } else {
                    mainDataManager.showFirstInfo = 1;
                }
            }
        });

        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        return;
    }

    public void presentOnScreen() {

    }


    private void getDataFromDBAndUpdateScreen() {


        // Takes the static instance without a check, so MainDataManager.mainDataManager must
        // already be set when this screen opens; saveState relies on it.
        mainDataManager = MainDataManager.mainDataManager;


        presentOnScreen();

        return;
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (DEBUG) Log.i(this.getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());


        // Saving on every pause, not only on OK, stores the checkbox choice however the popup is
        // left, including by the back key.
        saveState();

        return;
    }

    private void saveState() {
        if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        mainDataManager.updateToDB();
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        return;
    }
}
