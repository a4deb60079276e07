package com.nordeNix.WebiTC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

/** Job 32: an SMS from the TC reaches the app's manifest receiver as the radio delivers it. */
public class SMSReceiverTest extends AppTestBase {

    /** The network gives the TC's SIM 0170123456 in international form; the app matches the last six digits. */
    private static final String FROM_TC = "+49170123456";

    @Test
    public void temperatureAnswerIsStoredAndShownInThePopupWithTheCreditWarning() {
        tc1().smsGuthaben = 105;
        tc1().smsKosten = 9;
        receiveSms(FROM_TC, "Temperature: 07.0C");

        assertEquals(" 07.0 °C", tc1().lastTempAbfrageResult);
        assertFalse(tc1().lastTempAbfrageDateTime.isEmpty());
        assertEquals(96, tc1().smsGuthaben);
        SMShasArrivedPopup_screen popup = startedActivity(SMShasArrivedPopup_screen.class);
        assertEquals("Temperature: 07.0C\n\nSMS credit: 96 SMS left",
                ((TextView) popup.findViewById(R.id.smsBody)).getText().toString());
        assertEquals(app.getString(R.string.SMS_Alert_title), popup.getTitle().toString());
        popup.findViewById(R.id.SMS_OKBtn).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void thresholdAndStartAnswersAreStoredAndTheCreditWarnsOnlyBelow100() {
        tc1().smsGuthaben = 300;
        tc1().smsKosten = 9;
        receiveSms(FROM_TC, "Temperature below limit");
        assertFalse(tc1().lastUntereSchwelleResult.isEmpty());
        assertEquals("", tc1().lastObereSchwelleResult);
        assertEquals(291, tc1().smsGuthaben);
        assertPopupText("Temperature below limit");

        receiveSms(FROM_TC, "Temperature above limit");
        assertFalse(tc1().lastObereSchwelleResult.isEmpty());
        assertPopupText("Temperature above limit");

        receiveSms(FROM_TC, "Message Executed: START (30m)");
        assertEquals(31, tc1().heizung1.duration);

        // With the second heater chosen, the remaining time of START2 belongs to it.
        tc1().heizung1.isActive = 0;
        tc1().heizung2.isActive = 1;
        receiveSms(FROM_TC, "Message Executed: START2 (45m)");
        assertEquals(46, tc1().heizung2.duration);
        assertEquals(31, tc1().heizung1.duration);
    }

    @Test
    public void smsFromAnotherNumberIsIgnored() {
        tc1().smsGuthaben = 105;
        tc1().smsKosten = 9;
        int duration = tc1().heizung1.duration;
        receiveSms("+49170999888", "Temperature: 07.0C");
        receiveSms("12345", "Message Executed: START (30m)");

        assertEquals("", tc1().lastTempAbfrageResult);
        assertEquals(105, tc1().smsGuthaben);
        assertEquals(duration, tc1().heizung1.duration);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void assertPopupText(String text) {
        SMShasArrivedPopup_screen popup = startedActivity(SMShasArrivedPopup_screen.class);
        assertEquals(text, ((TextView) popup.findViewById(R.id.smsBody)).getText().toString());
    }

    /** The radio's part: an SMS_RECEIVED broadcast to this app carrying one GSM deliver PDU. */
    private void receiveSms(String from, String text) {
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
