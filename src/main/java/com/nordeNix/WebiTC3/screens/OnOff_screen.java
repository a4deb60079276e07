/*
 * Runs the main screen. onCreate applies one-time defaults for a new app version, asks for the SMS
 * and phone permissions, wires all the buttons and may open a first-info popup. onResume re-reads
 * the shared MainDataManager, picks the selected TC and heater from their isActive flags and
 * renders them; onPause writes the data back and refreshes the home-screen widget. Start and stop
 * go through doActivityCallOrSMS, which hands a command plus TC and heater ids to
 * AlertAndCallUtility. The TC and heater switch buttons only flip isActive flags and re-render, so
 * the selection lives in MainDataManager and not in this activity.
 */
package com.nordeNix.WebiTC3.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.Heizung_START_SMS_Info;
import com.nordeNix.Data.MD_Avatare;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.widget.MyWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The main screen: shows the selected TC and heater, starts and stops it, and leads to the other screens.
 */
public class OnOff_screen extends Activity {

    private static final boolean DEBUG = Constants.CONST_globalDebug;

    /**
     * All four are requested in one dialog as soon as any one of them is missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    public MainDataManager mainDataManager;
    private TC selectedTC;
    private Heizung selectedHeizung;

    private TextView nameTV;
    private TextView modeTV;
    private TextView statusTV;
    private TextView guthabenTV;
    private ImageView avatarIV;
    private Button tcBtn;
    private Button heizungBtn;
    private Button statusBtn;
    private Button menuBtn;

    /**
     * From Android 6 on, the dangerous permissions are granted at run time.
     */
    public static boolean needsPermissions() {
        // Below API 23 these permissions come with installation, so onCreate skips the check
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_screen);

        if (DEBUG) Log.i(this.getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        mainDataManager = MainDataManager.mainDataManager;
        // Once for this version: a later start keeps what the user has set since.
        if (mainDataManager.getVersionNumberOfCurrentlyInstalledApp() != Constants.CONST_APPVERSION) {
            mainDataManager.setDefaultsDependingOnFirstInstallation(mainDataManager.getAppIsFirstInstallation());
            mainDataManager.setVersionNumberOfCurrentlyInstalledApp(Constants.CONST_APPVERSION);
        }

        if (needsPermissions()) {
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // One request covers the whole list; break stops the loop so the dialog is
                    // asked for once, not once per missing permission.
                    requestPermissions(PERMISSIONS, 1);
                    break;
                }
            }
        }

        // initScreen only wires views and listeners; the texts and selectedTC/selectedHeizung are
        // filled in onResume, which runs before the user can click, so the listeners never see
        // them unset.
        initScreen();

        // The popup opens on each onCreate while the flag stays 1.
        if (mainDataManager.showFirstInfo == 1) {
            startActivity(new Intent(this, FirstInfo_Popup_screen.class));
        }
    }

    public void initScreen() {
        ImageView iv = (ImageView) this.findViewById(R.id.test_image);
        if (Constants.CONST_WebastoVersion)
            iv.setImageResource(R.drawable.bkgnd_weiss);
        else
            iv.setImageResource(R.drawable.bkgnd_bmw);

        nameTV = (TextView) findViewById(R.id.OnOff_NameTxt);
        modeTV = (TextView) findViewById(R.id.OnOff_ModeTxt);
        statusTV = (TextView) findViewById(R.id.OnOff_StatusTxt);
        guthabenTV = (TextView) findViewById(R.id.OnOff_GuthabenTxt);
        avatarIV = (ImageView) findViewById(R.id.OnOff_avatar_image);

        findViewById(R.id.OnOff_StartBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Call mode sends the fixed commands CALL ON / CALL OFF with int1 0; SMS mode
                // builds the command from the selected heater.
                if (mainDataManager.getSmsOrCall() == Constants.CONST_CALL_COMMUNICATION) {
                    doActivityCallOrSMS("CALL ON", 0);
                } else {
                    // Without a time, heater 1 starts with "START" and heater 2 with "START2".
                    String heizungNr = (selectedHeizung == selectedTC.heizung2) ? "2" : "";
                    // The heater returns both the command text and the int1 value for this TC id
                    // and heater suffix; both are passed on unchanged.
                    Heizung_START_SMS_Info hsSMSInfo = selectedHeizung.getHeizungStartCommandInfo(selectedTC.id, heizungNr);
                    doActivityCallOrSMS(hsSMSInfo.command, hsSMSInfo.int1);
                }
            }
        });

        findViewById(R.id.OnOff_StopBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mainDataManager.getSmsOrCall() == Constants.CONST_CALL_COMMUNICATION) {
                    doActivityCallOrSMS("CALL OFF", 0);
                } else {
                    // The SMS stop has no time part: STOP for heater 1, STOP2 when the selected
                    // object is heizung2.
                    doActivityCallOrSMS((selectedHeizung == selectedTC.heizung2) ? "STOP2" : "STOP", 0);
                }
            }
        });

        tcBtn = (Button) findViewById(R.id.OnOff_TCBtn);
        tcBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are computed from the old selection before the re-read changes it, so
                // exactly one TC ends active: with tc1 selected, tc1 turns inactive and tc2
                // active, and the refresh then picks tc2.
                mainDataManager.tc1.isActive = (selectedTC == mainDataManager.tc1) ? Constants.CONST_IS_NOT_ACTIVE : Constants.CONST_IS_ACTIVE;
                mainDataManager.tc2.isActive = (selectedTC == mainDataManager.tc1) ? Constants.CONST_IS_ACTIVE : Constants.CONST_IS_NOT_ACTIVE;
                getDataFromDBAndUpdateScreen();
            }
        });

        heizungBtn = (Button) findViewById(R.id.OnOff_HeizungBtn);
        heizungBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same toggle for the two heaters of the selected TC; only one heater stays
                // active.
                selectedTC.heizung1.isActive = (selectedHeizung == selectedTC.heizung1) ? Constants.CONST_IS_NOT_ACTIVE : Constants.CONST_IS_ACTIVE;
                selectedTC.heizung2.isActive = (selectedHeizung == selectedTC.heizung1) ? Constants.CONST_IS_ACTIVE : Constants.CONST_IS_NOT_ACTIVE;
                getDataFromDBAndUpdateScreen();
            }
        });

        // Plain navigation buttons; only the status and menu buttons are kept in fields, because
        // presentOnScreen shows or hides them.
        openScreenOnClick(R.id.OnOff_LaufzeitBtn, Laufzeit_screen.class);
        openScreenOnClick(R.id.OnOff_EinschaltzeitBtn, Einschaltzeit_screen.class);
        openScreenOnClick(R.id.OnOff_ModeBtn, SetMode_screen.class);
        openScreenOnClick(R.id.OnOff_InfoBtn, Info_screen.class);
        statusBtn = openScreenOnClick(R.id.OnOff_StatusBtn, Temperatur_screen.class);
        menuBtn = openScreenOnClick(R.id.OnOff_MenuBtn, TCs_screen.class);
    }

    /**
     * Returns the button so the caller can keep it; the target screen starts with an explicit
     * intent and no extras.
     */
    private Button openScreenOnClick(int buttonId, final Class<? extends Activity> screen) {
        Button btn = (Button) findViewById(buttonId);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(OnOff_screen.this, screen));
            }
        });
        return btn;
    }

    // **************************************************
    // ***** Life Cycle of Activity **************************

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the selection each time the screen comes back, so changes made on other screens
        // appear here.
        this.getDataFromDBAndUpdateScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) Log.i(this.getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The data is written back on each pause, and the home-screen widget is refreshed after
        // the save.
        mainDataManager.updateToDB();
        MyWidgetProvider.updateAppWidget(getApplicationContext());
    }

    public void presentOnScreen() {
        // The vehicle name and the heater name are joined with no separator added here.
        nameTV.setText(MainDataManager.getNameToBeShownOfFahrzeugForHeizung(selectedHeizung) + selectedHeizung.name);
        modeTV.setText(selectedHeizung.getModeText(this));

        int restlaufzeit = selectedHeizung.getRestlaufzeit();
        Calendar einschaltzeit = selectedHeizung.getActiveEinschaltzeit();
        // Remaining run time above 0 takes priority, then a set switch-on time, else off; e.g.
        // restlaufzeit 12 shows the running text with 12 even when a switch-on time exists.
        if (restlaufzeit > 0) {
            statusTV.setText(String.format(getString(R.string.OnOff_running), restlaufzeit));
        } else if (einschaltzeit != null) {
            // Only the time of day is shown, in the device's default locale, without the date.
            statusTV.setText(getString(R.string.OnOff_einschaltzeit) + " " + new SimpleDateFormat("HH:mm").format(einschaltzeit.getTime()));
        } else {
            statusTV.setText(getString(R.string.OnOff_off));
        }

        // The avatar picture for the mode, picked as SetMode_screen picks it.
        int index = selectedHeizung.getIndexForModeAdaptedToBase0(selectedHeizung.getModeAdaptedToWISIfRequired());
        // Stored indexes are turned into enum values, so the TC variant and avatar type indexes
        // must lie within the values() ranges or an exception is thrown.
        MD_TCVariant.TCVariantType tcVariantType = MD_TCVariant.TCVariantType.values()[selectedTC.getTCVariantIndex()];
        MD_HeizungVariant heizungVariant = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(selectedHeizung.getHeizungVariantType());
        // The heater variant holds two tables per TC variant, one with WIS and one without; the
        // mode's base-0 index picks an entry, which in turn indexes the avatar's drawable list.
        int[] avatarIndices = selectedHeizung.isIndividualSelect() ? heizungVariant.avatarIndicesWithWIS.get(tcVariantType) : heizungVariant.avatarIndicesNoWIS.get(tcVariantType);
        MD_Avatare avatar = MD_Avatare.getInstanceOfAvatarWithType(MD_Avatare.AvatarType.values()[selectedTC.getAvatarTypeAsIndexInt()]);
        avatarIV.setImageResource(avatar.drawableId[avatarIndices[index]]);

        // The credit line shows only when both settings allow it; GONE otherwise removes it from
        // the layout instead of leaving an empty gap.
        if (mainDataManager.showGuthaben() && selectedTC.getSMSZaehlerWirdVerwendet()) {
            guthabenTV.setText(String.format("%s %d %s", getString(R.string.SMSZaehlerToast_GuthabenBetraegt1),
                    selectedTC.smsGuthaben, getString(R.string.SMSZaehlerToast_GuthabenBetraegt2)));
            guthabenTV.setVisibility(View.VISIBLE);
        } else {
            guthabenTV.setVisibility(View.GONE);
        }

        // The switch buttons appear only when there is a second TC or heater to switch to.
        tcBtn.setVisibility(MainDataManager.hasTwoTCs() ? View.VISIBLE : View.GONE);
        heizungBtn.setVisibility(selectedTC.hasTwoHeizungen() ? View.VISIBLE : View.GONE);
        statusBtn.setVisibility(mainDataManager.showStatusBtn() ? View.VISIBLE : View.GONE);
        menuBtn.setVisibility(mainDataManager.showMenuBtn() ? View.VISIBLE : View.GONE);
    }

    public void doActivityCallOrSMS(String msg, int int1) {
        // While AlertAndCallUtility reports it is busy, the command is dropped with no queue and
        // no message.
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
            Intent i = new Intent(this, AlertAndCallUtility.class);
            i.putExtra("command", msg);
            i.putExtra("int1", int1);
            // The TC id is cast to int; the heater id is passed as it is.
            i.putExtra("TCnumber", (int) selectedTC.id);
            i.putExtra("heizungnumber", selectedHeizung.id);
            this.startActivity(i);
        }
    }

    // ********************** DATA ****************************

    private void getDataFromDBAndUpdateScreen() {
        // The shared instance is fetched again on each refresh instead of relying on the reference
        // taken in onCreate.
        mainDataManager = MainDataManager.mainDataManager;

        // tc1 is used only when it is active; any other value falls back to tc2, so tc2 is shown
        // when neither flag is set. The heaters follow the same rule.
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
