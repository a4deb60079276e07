/*
 * Drives the app's settings screens end to end under Robolectric and checks that what a user taps
 * and types reaches the shared model mdm and, where a command goes out, the expected SMS text.
 * Each test starts at the main screen and walks the menu through tcsFromMenu, settingsOf and
 * personalSettingsFromMenu. Each newly launched screen is picked up by started(), which takes the
 * next intent the app fired and builds that activity from it. Screens must therefore be opened and
 * taken off the queue in the order the app launches them. Tests pause a screen before checking
 * typed values in the model, and the dialog helpers always act on the dialog shown most recently.
 */
package com.nordeNix.WebiTC3.screens;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.nordeNix.Data.MD_HeizungVariant.HeizungVariantType;
import com.nordeNix.Data.MD_TCVariant.TCVariantType;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The settings screens as the app leads there: the main screen's menu button opens TCs_screen, a TC's
 * list entry its Settings_screen, which opens the PIN, other numbers, heater, SMS counter and app mode
 * screens; app mode leads on to the personal settings and from there to the demo mode screen.
 */
public class SettingsScreensTest extends AppTestBase {

    /**
     * Wheel positions and stored variant indexes come back as ints from getCurrentItem and
     * getTCVariantIndex, so they are compared against these int values rather than the enum
     * constants.
     */
    private static final int ADVANCED = TCVariantType.TCVariantType_TC4Advanced.getValue();
    /**
     * TC3 is also passed to setTCVariantType to preset both TCs with a variant other than the one
     * a fresh wheel opens on.
     */
    private static final int TC3 = TCVariantType.TCVariantType_TC3.getValue();

    /**
     * Opening and leaving TC 1's settings must not leak into the plus dialog: the new TC 2 gets
     * the variant picked on the wheel, and TC 1 keeps TC 4 Advanced.
     */
    @Test
    public void plusAddsTC2WithTheVariantPickedEvenAfterTC1sSettingsWereOpen() {
        ActivityController<TCs_screen> tcs = tcsFromMenu(startApp());
        // The user first looks at TC 1's settings and comes back.
        ActivityController<Settings_screen> settings1 = settingsOf(tcs, 0);
        // The TCNumber extra counts from 1, so list position 0 opens TC 1.
        assertEquals(1, settings1.getIntent().getIntExtra("TCNumber", 0));
        // Pausing settings and resuming the list stands for the user going back.
        settings1.pause();
        tcs.resume();

        tcs.get().findViewById(R.id.theMenuBtn).performClick();
        // A fresh plus dialog opens its wheel on item ADVANCED + 1; dragging one item up from
        // there gives TC 4 Entry, as the asserts below show.
        assertEquals(ADVANCED + 1, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.theWheel)).getCurrentItem());
        dragLatestWheel(1);
        clickLatestDialogOk();
        assertEquals(TCVariantType.TCVariantType_TC4Entry, mdm.tc2.getTCVariantType());
        assertEquals(TCVariantType.TCVariantType_TC4Advanced, mdm.tc1.getTCVariantType());
        tcs.pause();
        // Confirming the dialog launches TC 2's settings straight away, so the next started
        // activity must be Settings_screen carrying TCNumber 2, and the new TC shows the name
        // "Vehicle 2".
        ActivityController<Settings_screen> settings2 = started(Settings_screen.class);
        assertEquals(2, settings2.getIntent().getIntExtra("TCNumber", 0));
        assertEquals("Vehicle 2", text(settings2.get(), R.id.Settings_FahrzeugName));
        settings2.pause();
        tcs.resume();

        // Once back, the list has two entries and the plus button is GONE while both TCs exist.
        ListView list = tcs.get().findViewById(R.id.TCList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Vehicle 2", list.getAdapter().getItem(1));
        assertEquals(GONE, visibility(tcs.get(), R.id.theMenuBtn));
    }

    /** A scan cancelled from the plus button's dialog adds no TC 2 and opens no settings; the dialog stays. */
    @Test
    public void plusWithACancelledScanAddsNoTC2() {
        // Registers a scanner so the scan intent resolves to an activity in Robolectric's package
        // manager.
        installScanner();
        ActivityController<TCs_screen> tcs = tcsFromMenu(startApp());
        tcs.get().findViewById(R.id.theMenuBtn).performClick();
        // Dragging one item down puts the wheel on the QR code reader entry, which starts the scan
        // for a result instead of closing the dialog.
        dragLatestWheel(-1);
        ShadowActivity.IntentForResult request = shadowOf(tcs.get()).getNextStartedActivityForResult();
        // The scan's launch also sits in the app's plain started-activity queue; clearing it lets
        // the next assert see only what the cancelled result starts.
        shadowOf(app).clearNextStartedActivities(); // the scan
        shadowOf(tcs.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // pause and resume make the list reload, and it must still hold only TC 1.
        tcs.pause().resume();
        assertEquals(1, ((ListView) tcs.get().findViewById(R.id.TCList)).getAdapter().getCount());
    }

    /** Settings, PIN, SMS counter and heater screens recreated (e.g. turned) stay with the TC they were opened for. */
    @Test
    public void recreatedScreensStayWithTheirTC() {
        // A name set straight on the model that shows up on the recreated screen proves the screen
        // reloaded TC 2 rather than falling back to TC 1.
        mdm.tc2.name = "Camper";
        ActivityController<TCs_screen> tcs = tcsFromMenu(startApp());
        // recreate() tears the activity down and rebuilds it, as a rotation does, so the TC it
        // shows must survive that rebuild.
        ActivityController<Settings_screen> settings = settingsOf(tcs, 1).recreate();
        assertEquals("Camper", text(settings.get(), R.id.Settings_FahrzeugName));
        toggle(settings.get(), R.id.Settings_PinNummer);
        settings.pause();
        ActivityController<PinNummer_screen> pin = started(PinNummer_screen.class).recreate();
        type(pin.get(), R.id.PinNummer_Pin, "5678");
        pin.pause();
        // TC 2 takes the new PIN while TC 1 keeps its 1234.
        assertEquals("5678", mdm.tc2.pinNumber);
        assertEquals("1234", mdm.tc1.pinNumber);
        settings.resume();
        toggle(settings.get(), R.id.smsZaehlerBtn);
        settings.pause();
        ActivityController<SMSZaehler_screen> counter = started(SMSZaehler_screen.class).recreate();
        type(counter.get(), R.id.KostenProSMS, "9");
        counter.pause();
        // TC 2 stores the cost of 9, while TC 1 keeps the -1 it held before.
        assertEquals(9, mdm.tc2.smsKosten);
        assertEquals(-1, mdm.tc1.smsKosten);
        // TC 2's settings are fully destroyed so the heater check below begins from a new settings
        // screen for TC 1.
        settings.stop().destroy();

        tcs.resume();
        settings = settingsOf(tcs, 0);
        settings.get().findViewById(R.id.Settings_HeizungVariante).performClick();
        ActivityController<Heizungs_screen> heater = started(Heizungs_screen.class).recreate();
        type(heater.get(), R.id.HeizungName2, "Cabin");
        heater.pause();
        assertEquals("Cabin", mdm.tc1.heizung2.name);
        // TC 2's second heater keeps its empty name, so the typed name went only to TC 1.
        assertEquals("", mdm.tc2.heizung2.name);
    }

    /**
     * The variant can be picked on the wheel or by scanning a QR code; both are offered while
     * configuration mode is on.
     */
    @Test
    public void variantByWheelInConfigurationModeAndByQrCodeScan() {
        installScanner();
        Settings_screen settings = settingsFromMenu(startApp(), 0).get();
        // Configuration mode is on at the start, so the variant row is visible.
        assertEquals(VISIBLE, visibility(settings, R.id.Settings_TCVarianteArea));

        settings.findViewById(R.id.Settings_TCVariante).performClick();
        // Dragging two items up from TC 4 Advanced lands on TC 3, and choosing TC 3 also sets
        // heater 1 to Thermo Top Evo.
        dragLatestWheel(2);
        clickLatestDialogOk();
        assertEquals(TCVariantType.TCVariantType_TC3, mdm.tc1.getTCVariantType());
        assertEquals(HeizungVariantType.HeizungVariantType_ThermoTopEvo, mdm.tc1.heizung1.getHeizungVariantType());
        assertEquals("TC 3", text(settings, R.id.Settings_TCVariante));

        // The reader entry lies one item below TC 4 Advanced, so the drag is -3 from TC 3, -2 from
        // TC 4 Entry and -1 from TC 4 Advanced; the scanned contents then decide the variant.
        scan(settings, -3, Activity.RESULT_OK, "9032129");
        assertEquals(TCVariantType.TCVariantType_TC4Entry, mdm.tc1.getTCVariantType());
        assertEquals("TC 4 Entry", text(settings, R.id.Settings_TCVariante));
        scan(settings, -2, Activity.RESULT_OK, "9032141");
        assertEquals(TCVariantType.TCVariantType_TC4Advanced, mdm.tc1.getTCVariantType());
        // A cancelled scan keeps TC 4 Advanced, shows the failure toast and closes this dialog,
        // while the plus dialog stays open after a cancel.
        scan(settings, -1, Activity.RESULT_CANCELED, null);
        assertEquals(TCVariantType.TCVariantType_TC4Advanced, mdm.tc1.getTCVariantType());
        assertEquals(settings.getString(R.string.QR_Code_Reader_no_success1), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * OK without a drag must store the item the wheel opened on, for the plus, variant and avatar
     * dialogs alike.
     */
    @Test
    public void okWithoutScrollingKeepsTheItemShownInEveryWheelDialog() {
        OnOff_screen main = startApp();
        // Both TCs are preset to TC 3 and avatar 1, values a fresh wheel does not open on, so the
        // asserts would catch a wheel that fell back to its own start item.
        mdm.tc1.setTCVariantType(TC3);
        mdm.tc1.setAvatarIndex(1);
        mdm.tc2.setTCVariantType(TC3);
        ActivityController<TCs_screen> tcs = tcsFromMenu(main);
        tcs.get().findViewById(R.id.theMenuBtn).performClick();
        clickLatestDialogOk();
        assertEquals(TC3, mdm.tc2.getTCVariantIndex());
        // Confirming the plus dialog started TC 2's settings; that screen is taken off the queue
        // and paused so the next started activity belongs to settingsOf.
        started(Settings_screen.class).pause();
        Settings_screen settings = settingsOf(tcs, 0).get();
        settings.findViewById(R.id.Settings_TCVariante).performClick();
        clickLatestDialogOk();
        settings.findViewById(R.id.Settings_AvatarBtn).performClick();
        clickLatestDialogOk();
        assertEquals(TC3, mdm.tc1.getTCVariantIndex());
        assertEquals(1, mdm.tc1.getAvatarTypeAsIndexInt());
        assertEquals("TC 3", text(settings, R.id.Settings_TCVariante));
        // Avatar index 1 is shown as "Truck".
        assertEquals("Truck", text(settings, R.id.Settings_AvatarBtn));
    }

    /**
     * The SIM number and vehicle name are stored, and the own number is sent only after the user
     * agrees.
     */
    @Test
    public void simNumberNameAndOwnNumberAreStoredAndTheOwnNumberIsSent() {
        ActivityController<Settings_screen> settings = settingsFromMenu(startApp(), 0);
        type(settings.get(), R.id.SimPhoneNumber, "0170555666");
        type(settings.get(), R.id.Settings_FahrzeugName, "Camper");
        EditText own = settings.get().findViewById(R.id.phone_number1);
        own.setText("0123456789");
        // Pressing Enter on the own number field asks whether to send it.
        own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The positive button is labelled "No" here; pressing it clears the field and starts
        // nothing.
        clickAlertButton(AlertDialog.BUTTON_POSITIVE, "No");
        assertEquals("", own.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        own.setText("0123456789");
        own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // In this dialog, "Yes, send" sits on the negative button.
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE, "Yes, send");
        settings.pause();
        // The text is PIN 1234, then ACCLIM:, then the own number's last seven digits: 0123456789
        // gives 3456789. It goes to the SIM number typed above.
        assertEquals("1234ACCLIM:3456789", runAlertAndCallUtility());
        assertEquals("0170555666", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("0170555666", mdm.tc1.simNr);
        assertEquals("Camper", mdm.tc1.name);
        assertEquals("0123456789", mdm.tc1.phoneNr1);
    }

    /**
     * Each further number adds a colon and its last seven digits, so 01717654321 adds 7654321,
     * while 12345 is stored but missing from the text.
     */
    @Test
    public void otherAuthorizedNumbersAreSentWithTheOwnNumberLeavingShortOnesOut() {
        ActivityController<Settings_screen> settings = settingsFromMenu(startApp(), 0);
        type(settings.get(), R.id.phone_number1, "0123456789");
        settings.get().findViewById(R.id.otherAuthorizedNumbers).performClick();
        settings.pause();
        ActivityController<OtherAuthorizedNumbers_screen> others = started(OtherAuthorizedNumbers_screen.class);
        // The own number typed on the settings screen carries over to the other numbers screen.
        assertEquals("0123456789", text(others.get(), R.id.phone_number1));
        type(others.get(), R.id.phone_number2, "01717654321");
        type(others.get(), R.id.phone_number3, "12345");
        others.get().findViewById(R.id.other_authorized_SendBtn).performClick();
        // Send closes the screen, and the SMS goes out once it is paused.
        assertTrue(others.get().isFinishing());
        others.pause();
        assertEquals("1234ACCLIM:3456789:7654321", runAlertAndCallUtility());
        assertEquals("0123456789", mdm.tc1.phoneNr1);
        assertEquals("01717654321", mdm.tc1.phoneNr2);
        assertEquals("12345", mdm.tc1.phoneNr3);
        settings.resume();
        // On return, the settings screen still shows the own number.
        assertEquals("0123456789", text(settings.get(), R.id.phone_number1));
    }

    /**
     * PIN screen: a PIN typed there is stored, and the default button restores 1234.
     */
    @Test
    public void pinTypedOnThePinScreenIsUsedAndDefaultGives1234() {
        ActivityController<Settings_screen> settings = settingsFromMenu(startApp(), 0);
        assertEquals(VISIBLE, visibility(settings.get(), R.id.Settings_PinNummerArea));
        toggle(settings.get(), R.id.Settings_PinNummer);
        settings.pause();
        ActivityController<PinNummer_screen> pin = started(PinNummer_screen.class);
        // The PIN screen opens with 1234 for a TC that keeps its default.
        assertEquals("1234", text(pin.get(), R.id.PinNummer_Pin));
        type(pin.get(), R.id.PinNummer_Pin, "5678");
        pin.pause();
        settings.resume();
        assertEquals("5678", mdm.tc1.pinNumber);
        toggle(settings.get(), R.id.Settings_Bestaetigung);
        // Every command starts with the stored PIN, so the confirmation command now begins with
        // 5678.
        assertEquals("5678ASPONSE:ON", send(settings));
        assertEquals(1, mdm.tc1.smsBestaetigungAnAus);

        toggle(settings.get(), R.id.Settings_PinNummer);
        pin = started(PinNummer_screen.class);
        // Default puts back 1234 and finishes the screen.
        pin.get().findViewById(R.id.DefaultBtn).performClick();
        assertTrue(pin.get().isFinishing());
        pin.pause();
        assertEquals("1234", mdm.tc1.pinNumber);
    }

    /**
     * Heater screen: a heater change from water to air is sent, and individual select hides heater
     * 2.
     */
    @Test
    public void heaterVariantChangeBetweenWaterAndAirIsSentAndIndividualSelectHidesHeater2() {
        ActivityController<Settings_screen> settings = settingsFromMenu(startApp(), 0);
        settings.get().findViewById(R.id.Settings_HeizungVariante).performClick();
        settings.pause();
        ActivityController<Heizungs_screen> heater = started(Heizungs_screen.class);
        Heizungs_screen h = heater.get();
        assertEquals(VISIBLE, visibility(h, R.id.Settings_HeizungVarianteSection));
        assertEquals(VISIBLE, visibility(h, R.id.blockH2));
        type(h, R.id.HeizungName1, "Bus heater");
        // Turning individual select on keeps the typed name, sets the flag on heater 1 and in the
        // model, hides heater 2's block and shows an alert.
        toggle(h, R.id.Settings_WebastoIndividualSelectBtn);
        assertEquals("Bus heater", text(h, R.id.HeizungName1));
        assertTrue(mdm.tc1.heizung1.isIndividualSelect());
        assertTrue(mdm.isIndividualSelect());
        assertEquals("Yes", toggleText(h, R.id.Settings_WebastoIndividualSelectBtn));
        assertEquals(GONE, visibility(h, R.id.blockH2));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        h.findViewById(R.id.Settings_HeizungVariante).performClick();
        // Dragging two items moves from the starting Thermo Top Evo to Air Top 2000 STC; because
        // that changes water to air, HEATERTYPE:AIR is sent with the PIN in front.
        dragLatestWheel(2);
        clickLatestDialogOk();
        assertEquals("1234HEATERTYPE:AIR", send(heater));
        assertEquals(HeizungVariantType.HeizungVariantType_AirTop2000STC, mdm.tc1.heizung1.getHeizungVariantType());
        assertEquals("Air Top 2000 STC", text(h, R.id.Settings_HeizungVariante));
        // air to air: stored at once, nothing sent
        h.findViewById(R.id.Settings_HeizungVariante).performClick();
        // One item further is Air Top 40/55, another air heater.
        dragLatestWheel(1);
        clickLatestDialogOk();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(HeizungVariantType.HeizungVariantType_AirTop40_55, mdm.tc1.heizung1.getHeizungVariantType());
        assertEquals("Air Top 40/55", text(h, R.id.Settings_HeizungVariante));
    }

    /**
     * Heater 2 is named and later deleted, and the main screen's heater button follows.
     */
    @Test
    public void heater2IsNamedThenDeletedAndTheMainScreenFollows() {
        ActivityController<OnOff_screen> main = open(OnOff_screen.class);
        // The main screen hides its heater button while heater 2 has no name.
        assertEquals(GONE, visibility(main.get(), R.id.OnOff_HeizungBtn));
        ActivityController<Settings_screen> settings = settingsFromMenu(main.get(), 0);
        settings.get().findViewById(R.id.Settings_HeizungVariante).performClick();
        ActivityController<Heizungs_screen> heater = started(Heizungs_screen.class);
        // Delete stays hidden while heater 2 has no name.
        assertEquals(GONE, visibility(heater.get(), R.id.LoeschenBtn));
        type(heater.get(), R.id.HeizungName2, "Cabin");
        heater.pause();
        assertEquals("Cabin", mdm.tc1.heizung2.name);
        // The main screen only notices the new heater 2 after a pause and resume.
        main.pause().resume();
        // The heater button on the main screen makes heater 2 the active one.
        main.get().findViewById(R.id.OnOff_HeizungBtn).performClick();
        assertEquals(1, mdm.tc1.heizung2.isActive);

        settings.get().findViewById(R.id.Settings_HeizungVariante).performClick();
        heater = started(Heizungs_screen.class);
        assertEquals(VISIBLE, visibility(heater.get(), R.id.LoeschenBtn));
        // Delete empties heater 2's name, makes heater 1 active again and finishes the screen, and
        // the main screen then hides its heater button.
        heater.get().findViewById(R.id.LoeschenBtn).performClick();
        assertTrue(heater.get().isFinishing());
        heater.pause();
        assertEquals("", mdm.tc1.heizung2.name);
        assertEquals(1, mdm.tc1.heizung1.isActive);
        assertEquals(0, mdm.tc1.heizung2.isActive);
        main.pause().resume();
        assertEquals(GONE, visibility(main.get(), R.id.OnOff_HeizungBtn));
    }

    /**
     * The SMS counter stores credit and cost per SMS, and each confirmation takes its cost off the
     * credit.
     */
    @Test
    public void smsCounterCreditAndCostAreStoredAndOneConfirmationDeductsAndWarns() {
        ActivityController<OnOff_screen> main = open(OnOff_screen.class);
        ActivityController<Settings_screen> settings = settingsFromMenu(main.get(), 0);
        // The counter row shows "No" until a credit is set, and its toggle opens the counter
        // screen.
        assertEquals("No", toggleText(settings.get(), R.id.smsZaehlerBtn));
        toggle(settings.get(), R.id.smsZaehlerBtn);
        settings.pause();
        ActivityController<SMSZaehler_screen> counter = started(SMSZaehler_screen.class);
        // The credit field starts empty rather than showing a number.
        assertEquals("", text(counter.get(), R.id.TC3SIMGuthaben));
        type(counter.get(), R.id.TC3SIMGuthaben, "105");
        type(counter.get(), R.id.KostenProSMS, "9");
        toggle(counter.get(), R.id.guthabenVerfuegbarBtn);
        assertEquals("Yes", toggleText(counter.get(), R.id.guthabenVerfuegbarBtn));
        counter.pause();
        settings.resume();
        assertEquals(105, mdm.tc1.smsGuthaben);
        assertEquals(9, mdm.tc1.smsKosten);
        assertEquals("Yes", toggleText(settings.get(), R.id.smsZaehlerBtn));

        // The demo TC confirms the next command after 3 s.
        mdm.setDemoModeIsActive(true);
        toggle(settings.get(), R.id.Settings_Bestaetigung);
        send(settings);
        // idleFor moves the main looper clock 3 s ahead, which runs the demo TC's delayed
        // confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(SMShasArrivedPopup_screen.class.getName(), popup.getComponent().getClassName());
        // One SMS at cost 9 comes off credit 105: 105 - 9 = 96, shown after "OK" in the popup and
        // later on the main screen.
        assertEquals("OK\n\nSMS credit: 96 SMS left", popup.getStringExtra("SMSMSG"));
        assertEquals(96, mdm.tc1.smsGuthaben);
        main.pause().resume();
        assertEquals("SMS credit: 96 SMS left", text(main.get(), R.id.OnOff_GuthabenTxt));
    }

    /**
     * The confirmation SMS, quick mode and HTM switches on the settings screen are checked in
     * turn.
     */
    @Test
    public void confirmationSmsQuickModeAndHtmAreSwitched() {
        ActivityController<Settings_screen> settings = settingsFromMenu(startApp(), 0);
        Settings_screen s = settings.get();
        assertEquals("No", toggleText(s, R.id.Settings_Bestaetigung));
        toggle(s, R.id.Settings_Bestaetigung);
        // Confirmation on sends ASPONSE:ON and stores 1, and off sends ASPONSE:OFF and stores 0,
        // each after the PIN.
        assertEquals("1234ASPONSE:ON", send(settings));
        assertEquals(1, mdm.tc1.smsBestaetigungAnAus);
        assertEquals("Yes", toggleText(s, R.id.Settings_Bestaetigung));
        toggle(s, R.id.Settings_Bestaetigung);
        assertEquals("1234ASPONSE:OFF", send(settings));
        assertEquals(0, mdm.tc1.smsBestaetigungAnAus);

        // Quick mode starts on; switching it off is stored locally and sends nothing.
        toggle(s, R.id.confirmFastBtn);
        assertFalse(mdm.tc1.isQuickMode());
        assertEquals("No", toggleText(s, R.id.confirmFastBtn));
        assertNull(shadowOf(app).getNextStartedActivity());
        toggle(s, R.id.confirmFastBtn);
        assertTrue(mdm.tc1.isQuickMode());

        assertEquals(VISIBLE, visibility(s, R.id.Settings_HTMarea));
        assertEquals("Yes", toggleText(s, R.id.Settings_HTMBtn));
        toggle(s, R.id.Settings_HTMBtn);
        // Switching HTM off asks first; "No" on the negative button still goes ahead and sends
        // level 0.
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE, "No");
        assertEquals("1234HTMLEVEL:0", send(settings));
        assertFalse(mdm.tc1.isHTMActive());
        assertEquals("No", toggleText(s, R.id.Settings_HTMBtn));
        toggle(s, R.id.Settings_HTMBtn);
        // Switching HTM back on answers "Yes" on the positive button, which sends and stores level
        // 3.
        clickAlertButton(AlertDialog.BUTTON_POSITIVE, "Yes");
        assertEquals("1234HTMLEVEL:3", send(settings));
        assertTrue(mdm.tc1.isHTMActive());
        assertEquals(3, mdm.tc1.getHTMLevel());
    }

    /**
     * Reset sends SETDEFAULT and clears the numbers, and configuration mode off hides the expert
     * settings.
     */
    @Test
    public void resetSendsSetDefaultAndClearsNumbersAndConfigurationModeOffHidesTheExpertSettings() {
        OnOff_screen main = startApp();
        // Numbers are preset on the model so the reset's clearing can be seen.
        mdm.tc1.phoneNr1 = "0123456789";
        mdm.tc1.phoneNr2 = "01717654321";
        ActivityController<Settings_screen> settings = settingsFromMenu(main, 0);
        // The installation mode row shows "Yes" while configuration mode is on, and its toggle
        // opens AppMode_screen.
        assertEquals("Yes", toggleText(settings.get(), R.id.AppMode_InstallationModeBtn));
        toggle(settings.get(), R.id.AppMode_InstallationModeBtn);
        settings.pause();
        ActivityController<AppMode_screen> appMode = started(AppMode_screen.class);
        assertEquals(VISIBLE, visibility(appMode.get(), R.id.AppMode_ResetArea));
        appMode.get().findViewById(R.id.AppMode_ResetBtn).performClick();
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE, "No");
        // Answering "No" to the reset sends nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        appMode.get().findViewById(R.id.AppMode_ResetBtn).performClick();
        clickAlertButton(AlertDialog.BUTTON_POSITIVE, "Yes");
        // A confirmed reset sends SETDEFAULT after the PIN, empties both numbers and sets the
        // confirmation SMS back to 1.
        assertEquals("1234SETDEFAULT", send(appMode));
        assertEquals("", mdm.tc1.phoneNr1);
        assertEquals("", mdm.tc1.phoneNr2);
        assertEquals(1, mdm.tc1.smsBestaetigungAnAus);

        // Switching configuration mode off hides the reset area here; back on the settings screen
        // it hides the variant, PIN and avatar areas.
        toggle(appMode.get(), R.id.AppModeBtn);
        assertFalse(mdm.konfigurationModeIsActive());
        assertEquals("No", toggleText(appMode.get(), R.id.AppModeBtn));
        assertEquals(GONE, visibility(appMode.get(), R.id.AppMode_ResetArea));
        appMode.pause();
        settings.resume();
        assertEquals("No", toggleText(settings.get(), R.id.AppMode_InstallationModeBtn));
        assertEquals(GONE, visibility(settings.get(), R.id.Settings_TCVarianteArea));
        assertEquals(GONE, visibility(settings.get(), R.id.Settings_PinNummerArea));
        assertEquals(GONE, visibility(settings.get(), R.id.Settings_AvatarArea));
    }

    /**
     * Demo mode is switched on, and its simulated variant is picked on the wheel.
     */
    @Test
    public void demoModeIsSwitchedOnAndItsSimulatedVariantPickedOnTheWheel() {
        ActivityController<PersonalSettings_screen> personal = personalSettingsFromMenu(startApp());
        assertEquals("No", toggleText(personal.get(), R.id.Demomode_DieAppImDemoModusTestenBtn));
        toggle(personal.get(), R.id.Demomode_DieAppImDemoModusTestenBtn);
        personal.pause();
        ActivityController<DemoMode_screen> demo = started(DemoMode_screen.class);
        DemoMode_screen d = demo.get();
        // The simulated configuration row stays hidden until demo mode is on.
        assertEquals(GONE, visibility(d, R.id.DemoMode_KonfigurationV));
        toggle(d, R.id.DemomodeBtn);
        assertTrue(mdm.demoModeIsActive());
        assertEquals("Yes", toggleText(d, R.id.DemomodeBtn));
        assertEquals(VISIBLE, visibility(d, R.id.DemoMode_KonfigurationV));
        assertEquals("TC 4 Advanced", text(d, R.id.DemoMode_simulierteKonfigurationBtn));

        d.findViewById(R.id.DemoMode_simulierteKonfigurationBtn).performClick();
        dragLatestWheel(1);
        // The simulated variant is stored on TC 1 itself: one item up from TC 4 Advanced makes it
        // TC 4 Entry.
        clickLatestDialogOk();
        assertEquals(TCVariantType.TCVariantType_TC4Entry, mdm.tc1.getTCVariantType());
        assertEquals("TC 4 Entry", text(d, R.id.DemoMode_simulierteKonfigurationBtn));
        demo.pause();
        personal.resume();
        // The personal settings row reflects demo mode after resuming.
        assertEquals("Yes", toggleText(personal.get(), R.id.Demomode_DieAppImDemoModusTestenBtn));
    }

    /**
     * SMS or call is set for both TCs, and the main screen follows the status and menu switches.
     */
    @Test
    public void smsOrCallIsSetForBothTCsAndStatusAndMenuButtonsFollowOnTheMainScreen() {
        ActivityController<OnOff_screen> main = open(OnOff_screen.class);
        assertEquals(GONE, visibility(main.get(), R.id.OnOff_StatusBtn));
        ActivityController<PersonalSettings_screen> personal = personalSettingsFromMenu(main.get());
        PersonalSettings_screen p = personal.get();
        assertEquals("SMS", toggleText(p, R.id.Settings_SMS_or_CALL));
        // One toggle sets smsOrCall to 2 on both TCs, shown as "Call".
        toggle(p, R.id.Settings_SMS_or_CALL);
        assertEquals("Call", toggleText(p, R.id.Settings_SMS_or_CALL));
        assertEquals(2, mdm.tc1.smsOrCall);
        assertEquals(2, mdm.tc2.smsOrCall);
        toggle(p, R.id.statusVerfuegbarBtn);
        toggle(p, R.id.MenuVerfuegbarBtn);
        assertEquals("Yes", toggleText(p, R.id.statusVerfuegbarBtn));
        assertEquals("No", toggleText(p, R.id.MenuVerfuegbarBtn));
        personal.pause();

        // The main screen applies the changes on its next resume: status shown, menu hidden.
        main.pause().resume();
        assertEquals(VISIBLE, visibility(main.get(), R.id.OnOff_StatusBtn));
        assertEquals(GONE, visibility(main.get(), R.id.OnOff_MenuBtn));
    }

    /**
     * The de-rDE qualifier makes the German locale pick the /de/ path, and FrankfurtGeocoder
     * answers in place of Geocoder.
     */
    @Test
    @Config(qualifiers = "de-rDE", shadows = SettingsScreensTest.FrankfurtGeocoder.class)
    public void dealerLocatorOpensTheLocalesAddressWithTheLastLocationsCoordinatesAndPlace() throws Exception {
        PersonalSettings_screen p = personalSettingsFromMenu(startApp()).get();
        p.findViewById(R.id.DealerLocatorBtn).performClick();
        // With no known location, the plain dealer locator address opens in the browser.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.heater-vendor.example/de/dealerlocator", browser.getDataString());

        // "network" is only the provider name given to the Location; the two coordinates are what
        // reach the URL.
        Location here = new Location("network");
        here.setLatitude(50.11);
        here.setLongitude(8.68);
        // The weather query's result (its setter is package-private) now holds a location.
        Method setData = TC_Weather_DataManager.class.getDeclaredMethod("setData", Location.class, String.class, List.class);
        setData.setAccessible(true);
        setData.invoke(null, here, "Frankfurt", Collections.emptyList());

        p.findViewById(R.id.DealerLocatorBtn).performClick();
        // Coordinates are written with six decimals (8.68 becomes 8.680000), and the place joins
        // postal code, locality and country with ", ", which is encoded as %2C+.
        assertEquals("http://www.heater-vendor.example/de/dealerlocator/?placeLong=8.680000&placeLat=50.110000"
                + "&place=60311%2C+Frankfurt%2C+Deutschland", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Deleting TC 2 from its settings leaves one TC, and the plus button shows again.
     */
    @Test
    public void deleteOnTC2sSettingsLeavesOneTCAndShowsPlusAgain() {
        mdm.tc2.name = "Boat";
        ActivityController<TCs_screen> tcs = tcsFromMenu(startApp());
        // With two TCs present, the plus button is hidden.
        assertEquals(GONE, visibility(tcs.get(), R.id.theMenuBtn));
        ActivityController<Settings_screen> settings = settingsOf(tcs, 1);
        // Delete is offered on TC 2's settings.
        assertEquals(VISIBLE, visibility(settings.get(), R.id.LoeschenBtn));
        settings.get().findViewById(R.id.LoeschenBtn).performClick();
        assertTrue(settings.get().isFinishing());
        settings.pause();
        tcs.resume();
        assertEquals("", mdm.tc2.name);
        assertEquals(1, mdm.tc1.isActive);
        assertEquals(0, mdm.tc2.isActive);
        // After the delete, TC 2 is empty and inactive, the list shows one entry and plus is
        // visible again.
        assertEquals(1, ((ListView) tcs.get().findViewById(R.id.TCList)).getAdapter().getCount());
        assertEquals(VISIBLE, visibility(tcs.get(), R.id.theMenuBtn));
    }

    // ---- helpers ----

    private ActivityController<TCs_screen> tcsFromMenu(OnOff_screen main) {
        // The menu button starts the TCs screen, and the returned controller is built from that
        // intent.
        main.findViewById(R.id.OnOff_MenuBtn).performClick();
        return started(TCs_screen.class);
    }

    /** A click on the TC at the list position; the TCs screen is left for its settings. */
    private ActivityController<Settings_screen> settingsOf(ActivityController<TCs_screen> tcs, int position) {
        ((ListView) tcs.get().findViewById(R.id.TCList)).performItemClick(null, position, position);
        // The list screen is paused as a real switch would do; tests resume it themselves when
        // they come back.
        tcs.pause();
        return started(Settings_screen.class);
    }

    private ActivityController<Settings_screen> settingsFromMenu(OnOff_screen main, int position) {
        return settingsOf(tcsFromMenu(main), position);
    }

    /** TC 1's settings, the app mode screen, its "directly to the settings" button. */
    private ActivityController<PersonalSettings_screen> personalSettingsFromMenu(OnOff_screen main) {
        // On TC 1's settings, the installation mode toggle opens AppMode_screen rather than
        // flipping a value.
        toggle(settingsFromMenu(main, 0).get(), R.id.AppMode_InstallationModeBtn);
        started(AppMode_screen.class).get().findViewById(R.id.AppMode_DirectlyToSettingsBtn).performClick();
        return started(PersonalSettings_screen.class);
    }

    /** The host's geocoder: every location lies in Frankfurt. */
    @Implements(Geocoder.class)
    public static class FrankfurtGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setPostalCode("60311");
            address.setLocality("Frankfurt");
            address.setCountryName("Deutschland");
            return Collections.singletonList(address);
        }
    }

    /** A scanner app that answers the QR code scan's intent. */
    private void installScanner() {
        // The package, activity and action here are the ones the scan intent must match; scan()
        // checks the same action on the request.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(scanner, filter);
    }

    /** Opens the variant dialog, turns the wheel by n onto the QR code reader and plays the scanner's part. */
    private static void scan(Settings_screen settings, int n, int resultCode, String contents) {
        settings.findViewById(R.id.Settings_TCVariante).performClick();
        dragLatestWheel(n);
        // The request code must be IntentIntegrator's, or the result would not be routed back as a
        // scan.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode);
        Intent result = new Intent();
        // A cancelled scan gets no SCAN_RESULT extra, so the screen sees no contents.
        if (contents != null) result.putExtra("SCAN_RESULT", contents);
        shadowOf(settings).receiveResult(request.intent, resultCode, result);
    }

    /** The host pauses the screen while AlertAndCallUtility runs and resumes it after. */
    private String send(ActivityController<?> screen) {
        // Commands are sent while the screen is paused, so the screen is resumed before its
        // display is checked.
        screen.pause();
        String sms = runAlertAndCallUtility();
        screen.resume();
        return sms;
    }

    /**
     * Yes and No sit on differing buttons from one dialog to the next, so the label is checked
     * before the click, and idling the main looper runs the work the click posted.
     */
    private static void clickAlertButton(int which, String label) {
        Button button = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickLatestDialogOk() {
        // SetDuration_SendBtn serves as the OK button in every wheel dialog these tests use.
        ShadowDialog.getLatestDialog().findViewById(R.id.SetDuration_SendBtn).performClick();
    }

    private static void toggle(Activity screen, int id) {
        // Switch rows are compound views whose inner switchBtn takes the click; for some rows the
        // click opens another screen instead of flipping the value.
        screen.findViewById(id).findViewById(R.id.switchBtn).performClick();
    }

    private static String toggleText(Activity screen, int id) {
        // Reads the row's inner textView, which holds values such as "Yes", "No", "SMS" or "Call".
        return text(screen.findViewById(id), R.id.textView);
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String text(Activity screen, int id) {
        // Searches from the decor view so any view in the window can be found, not only those in
        // the content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    private <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // Takes the next intent the app started; if another screen was started the class assert
        // fails, and if nothing was started the null intent makes the test fail.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() builds the activity from that intent, with its extras, and takes it through
        // create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** A finger drag on the latest dialog's wheel: n items up (n > 0) or down (n < 0). */
    private static void dragLatestWheel(int n) {
        // The drag works on the wheel in whichever dialog was shown last, so the dialog must be
        // opened just before this call.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.theWheel), n);
    }
}
