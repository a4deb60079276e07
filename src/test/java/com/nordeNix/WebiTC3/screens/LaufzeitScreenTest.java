/*
 * Drives Laufzeit_screen, where a wheel sets the run duration in minutes. It checks the TIMER
 * command each send produces, the duration stored on the heater and which TC's SIM receives it.
 * The heater and TC buttons on the main screen decide which heater's timer number and which TC the
 * screen works on. The wheel is moved with drag, and its shown label is read from the wheel's
 * adapter.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.TextView;

import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.WheelViewAdapter;

import org.junit.Test;

import java.lang.reflect.Field;

/** Run duration (job 9), and the wheel dragged by touch (the wheel widget's issue). */
public class LaufzeitScreenTest extends AppTestBase {

    @Test
    public void durationDraggedOnWheelIsSentAsTimer1AndShownAgain() throws Exception {
        OnOff_screen main = startApp();
        main.findViewById(R.id.OnOff_LaufzeitBtn).performClick();
        Laufzeit_screen screen = startedActivity(Laufzeit_screen.class);
        WheelView wheel = screen.findViewById(R.id.setDurationWheel);
        // The wheel opens on the stored 30 minutes; fifteen steps down show 15.
        assertEquals("30", shownLabel(wheel));

        drag(wheel, -15);
        assertEquals("15", shownLabel(wheel));
        screen.findViewById(R.id.SetDuration_SendBtn).performClick();
        assertTrue(screen.isFinishing());
        // The minutes are sent as three digits after the PIN, so 15 becomes 015, and the screen
        // finishes when it sends.
        assertEquals("1234TIMER1:015", runAlertAndCallUtility());
        assertEquals(15, tc1().heizung1.duration);

        main.findViewById(R.id.OnOff_LaufzeitBtn).performClick();
        // Reopened, the wheel starts from the duration just stored.
        assertEquals("15", shownLabel((WheelView) startedActivity(Laufzeit_screen.class).findViewById(R.id.setDurationWheel)));
    }

    /** Heater ids 1 and 3 (first heater of TC 1 and TC 2) send TIMER1, heater 2 sends TIMER2, each to its own TC. */
    @Test
    public void timerNumberAndTargetFollowTheSelectedHeaterAndTC() {
        tc1().heizung2.name = "Aux";
        TC tc2 = mdm.tc2;
        tc2.name = "Van";
        tc2.simNr = "0170654321";
        OnOff_screen main = startApp();

        main.findViewById(R.id.OnOff_HeizungBtn).performClick();
        // With heater 2 selected, 30 minus 5 gives 25 on TIMER2, and heizung1 keeps its 30.
        assertEquals("1234TIMER2:025", sendDurationMoved(main, -5));
        assertEquals(25, tc1().heizung2.duration);
        assertEquals(30, tc1().heizung1.duration);

        main.findViewById(R.id.OnOff_TCBtn).performClick();
        // After switching to TC 2, TIMER1 goes for its first heater: 30 minus 10 gives 020. It is
        // sent to TC 2's SIM number and leaves TC 1 unchanged.
        assertEquals("1234TIMER1:020", sendDurationMoved(main, -10));
        assertEquals("0170654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(20, tc2.heizung1.duration);
        assertEquals(30, tc1().heizung1.duration);
    }

    private String sendDurationMoved(OnOff_screen main, int items) {
        main.findViewById(R.id.OnOff_LaufzeitBtn).performClick();
        Laufzeit_screen screen = startedActivity(Laufzeit_screen.class);
        drag((WheelView) screen.findViewById(R.id.setDurationWheel), items);
        screen.findViewById(R.id.SetDuration_SendBtn).performClick();
        return runAlertAndCallUtility();
    }

    /** The label of the item the wheel shows in its band. */
    private static String shownLabel(WheelView wheel) throws Exception {
        // viewAdapter is private in WheelView, so it is read by reflection. The label view is
        // built for the current index and its text trimmed.
        Field adapter = WheelView.class.getDeclaredField("viewAdapter");
        adapter.setAccessible(true);
        TextView item = (TextView) ((WheelViewAdapter) adapter.get(wheel)).getItem(wheel.getCurrentItem(), null, null);
        return item.getText().toString().trim();
    }
}
