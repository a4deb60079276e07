package com.nordeNix.WebiTC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.telephony.SmsManager;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/**
 * What the tests share: the app as Robolectric starts it (MainDataManager from the manifest, then the main
 * screen once), and the host's part in starting the activities the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected MainDataManager mdm;
    protected ActivityController<AlertAndCallUtility> aacu;

    /** The app as a user finds it after its first start: permissions granted, a SIM number set. */
    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        mdm = MainDataManager.mainDataManager;
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        startApp();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        mdm.showFirstInfo = 0;
        mdm.tc1.simNr = "0170123456";
    }

    /** Static state outlives a test: the next test's application starts from nothing. */
    @After
    public void clearStatics() throws Exception {
        MainDataManager.mainDataManager = null;
        MainDataManager.mainDataManagerAsLoadedFromDB = null;
        MainDataManager.context = null;
        MainDataManager.dbHelper = null;
        TC_Weather_DataManager.initData();
        Field active = AlertAndCallUtility.class.getDeclaredField("alertAndCallUtility_isActive");
        active.setAccessible(true);
        active.setBoolean(null, false);
    }

    /** A restart: statics cleared, the data loaded again from the database. */
    protected void restartApp() {
        MainDataManager.mainDataManager = null;
        MainDataManager.mainDataManagerAsLoadedFromDB = null;
        ((MainDataManager) app).onCreate();
        mdm = MainDataManager.mainDataManager;
    }

    protected TC tc1() {
        return mdm.tc1;
    }

    protected <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup();
    }

    protected OnOff_screen startApp() {
        return open(OnOff_screen.class).get();
    }

    /** The host's part: the activity the app started last, created and resumed. */
    protected <T extends Activity> T startedActivity(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets AlertAndCallUtility, which the app has just started, do its work; returns the SMS it sent, or null. */
    protected String runAlertAndCallUtility() {
        if (aacu != null && !aacu.get().isDestroyed()) aacu.pause().stop().destroy(); // the user has left the last one
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(AlertAndCallUtility.class.getName(), intent.getComponent().getClassName());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        aacu = Robolectric.buildActivity(AlertAndCallUtility.class, intent).setup();
        ShadowLooper.idleMainLooper();
        if (aacu.get().isFinishing()) aacu.pause().stop().destroy();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms == null ? null : sms.getText();
    }

    /** A user's drag on a wheel: the finger moves up by the given number of items (50 px each). */
    protected static void drag(WheelView wheel, int items) {
        long t = SystemClock.uptimeMillis();
        float y = 300, to = y - 50f * items;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], 10, i == 0 ? y : to, 0);
            wheel.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The radio's part: an SMS_RECEIVED broadcast to this app carrying one GSM deliver PDU. */
    protected void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(app.getPackageName())
                .putExtra("pdus", new Object[] {deliverPdu(from, text)})
                .putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    /**
     * An SMS-DELIVER PDU (3GPP TS 23.040): no SMSC, first octet 0x04, originating address in swapped
     * semi-octets, PID 0, DCS 0 (GSM 7-bit), a time stamp, UDL in septets and the packed text. The
     * texts here use only letters, digits, blank and ".:()", whose GSM 7-bit codes equal ASCII.
     */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        boolean international = from.startsWith("+");
        String digits = international ? from.substring(1) : from;
        pdu.write(digits.length());
        pdu.write(international ? 0x91 : 0x81);
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        for (int b : new int[] {0x62, 0x21, 0x71, 0x01, 0x30, 0x00, 0x04}) pdu.write(b); // 26-12-17 10:03:00 +01:00
        pdu.write(text.length());
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) pdu.write(acc);
        return pdu.toByteArray();
    }
}
