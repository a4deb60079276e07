/*
 * Feeds SMS texts to the app as if the radio had delivered them. It then checks what each answer
 * from the TC's SIM does to the first TC's record: the temperature reading, the threshold results,
 * heater durations and the SMS credit. Each accepted answer starts SMShasArrivedPopup_screen with
 * its text. Texts from any other sender change nothing and start no screen.
 */
package com.nordeNix.WebiTC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** An SMS from the TC reaches the app's manifest receiver as the radio delivers it. */
public class SMSReceiverTest extends AppTestBase {

    /** The network gives the TC's SIM 0170123456 in international form; the app matches the last six digits. */
    private static final String FROM_TC = "+49170123456";

    @Test
    public void temperatureAnswerIsStoredAndShownInThePopupWithTheCreditWarning() {
        // Credit 105 and cost 9: the answer brings the credit to 105 - 9 = 96, which is below 100,
        // so the popup text gains the credit line.
        tc1().smsGuthaben = 105;
        tc1().smsKosten = 9;
        receiveSms(FROM_TC, "Temperature: 07.0C");

        // The stored reading is reformatted from the raw text, with a leading space and a degree
        // sign, while the popup keeps the raw text.
        assertEquals(" 07.0 °C", tc1().lastTempAbfrageResult);
        assertFalse(tc1().lastTempAbfrageDateTime.isEmpty());
        assertEquals(96, tc1().smsGuthaben);
        SMShasArrivedPopup_screen popup = startedActivity(SMShasArrivedPopup_screen.class);
        assertEquals("Temperature: 07.0C\n\nSMS credit: 96 SMS left",
                ((TextView) popup.findViewById(R.id.smsBody)).getText().toString());
        assertEquals(app.getString(R.string.SMS_Alert_title), popup.getTitle().toString());
        // OK finishes the popup, so it does not stay on top of the app.
        popup.findViewById(R.id.SMS_OKBtn).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void thresholdAndStartAnswersAreStoredAndTheCreditWarnsOnlyBelow100() {
        // From 300 the credit stays at or above 100 after the cost of 9 (300 - 9 = 291), so the
        // popup shows the bare text with no credit line.
        tc1().smsGuthaben = 300;
        tc1().smsKosten = 9;
        receiveSms(FROM_TC, "Temperature below limit");
        assertFalse(tc1().lastUntereSchwelleResult.isEmpty());
        // Only the matching threshold result is set; the upper one stays empty until its own
        // answer arrives.
        assertEquals("", tc1().lastObereSchwelleResult);
        assertEquals(291, tc1().smsGuthaben);
        assertPopupText("Temperature below limit");

        receiveSms(FROM_TC, "Temperature above limit");
        assertFalse(tc1().lastObereSchwelleResult.isEmpty());
        assertPopupText("Temperature above limit");

        receiveSms(FROM_TC, "Message Executed: START (30m)");
        // A reported remaining time of 30 minutes is stored as 31 on the active heater.
        assertEquals(31, tc1().heizung1.duration);

        // With the second heater chosen, the remaining time of START2 belongs to it.
        tc1().heizung1.isActive = 0;
        tc1().heizung2.isActive = 1;
        receiveSms(FROM_TC, "Message Executed: START2 (45m)");
        assertEquals(46, tc1().heizung2.duration);
        // heizung1 keeps the 31 from the START answer, because only the active heater takes the
        // time.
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
        // Unchanged credit and duration, and no started activity, show that neither the foreign
        // number nor the short number is matched.
        assertEquals(105, tc1().smsGuthaben);
        assertEquals(duration, tc1().heizung1.duration);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void assertPopupText(String text) {
        SMShasArrivedPopup_screen popup = startedActivity(SMShasArrivedPopup_screen.class);
        assertEquals(text, ((TextView) popup.findViewById(R.id.smsBody)).getText().toString());
    }
}
