/*
 * Reaches Erinnerung_screen through the main screen and Einschaltzeit_screen. It checks how
 * reminder times set in a list of day rows land in heizung1's arrays: seven entries from Monday at
 * index 0, with -1 for a free day. Each row has two slots, uhrzeit and uhrzeit2, backed by
 * programmedHours/programmedMinutes and their counterparts with suffix 2. A time is set through a
 * wheel dialog opened by tapping its slot. The on/off switch only changes erinnerungAnAus and
 * starts no send.
 */
package com.nordeNix.WebiTC3.screens.Erinnerung;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Einschaltzeit_screen;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Reminders (job 17), reached from Einschaltzeit_screen. */
public class ErinnerungScreenTest extends AppTestBase {

    @Test
    public void mondayFillsTheWorkdaysDeleteClearsAndRemindersSwitchWithoutSms() {
        OnOff_screen main = startApp();
        main.findViewById(R.id.OnOff_EinschaltzeitBtn).performClick();
        ActivityController<Einschaltzeit_screen> times = started(Einschaltzeit_screen.class);
        assertEquals("Reminders off", text(times.get().findViewById(R.id.TurnOnTime_ErinnerungAnAusTxt)));
        times.get().findViewById(R.id.TurnOnTime_ErinnerungenBtn).performClick();
        times.pause();
        ActivityController<Erinnerung_screen> c = started(Erinnerung_screen.class);
        Erinnerung_screen screen = c.get();
        Heizung h = tc1().heizung1;

        // The dialog opens on 06:30. One hour up and fifteen minutes down give 07:15, and setting
        // Monday copies it to Tuesday to Friday while Saturday and Sunday stay -1.
        Dialog dialog = openTime(screen, 0, R.id.uhrzeit);
        drag((WheelView) dialog.findViewById(R.id.TurnOnTime_hour), 1);
        drag((WheelView) dialog.findViewById(R.id.TurnOnTime_minute), -15);
        dialog.findViewById(R.id.TurnOnTime_OKBtn).performClick();
        assertArrayEquals(new int[] {7, 7, 7, 7, 7, -1, -1}, h.programmedHours);
        assertArrayEquals(new int[] {15, 15, 15, 15, 15, -1, -1}, h.programmedMinutes);
        assertEquals("07:15", rowTime(screen, 4, R.id.uhrzeit));
        assertEquals("-", rowTime(screen, 5, R.id.uhrzeit));

        // Delete on Monday clears only Monday; Tuesday keeps the copied 7.
        openTime(screen, 0, R.id.uhrzeit).findViewById(R.id.TurnOnTime_LoeschenBtn).performClick();
        assertEquals(-1, h.programmedHours[0]);
        assertEquals(7, h.programmedHours[1]);
        assertEquals("-", rowTime(screen, 0, R.id.uhrzeit));

        View onOff = screen.findViewById(R.id.Erinnerungen_anaus);
        // Three taps switch on, off and on again, so the times screen, resumed after this one is
        // paused, reads Reminders on.
        onOff.findViewById(R.id.switchBtn).performClick();
        assertEquals(1, h.erinnerungAnAus);
        assertEquals("On", text(onOff.findViewById(R.id.textView)));
        onOff.findViewById(R.id.switchBtn).performClick();
        assertEquals(0, h.erinnerungAnAus);
        assertEquals("Off", text(onOff.findViewById(R.id.textView)));
        onOff.findViewById(R.id.switchBtn).performClick();
        c.pause();
        times.resume();
        assertEquals("Reminders on", text(times.get().findViewById(R.id.TurnOnTime_ErinnerungAnAusTxt)));
        // No activity was started, so AlertAndCallUtility never ran and no SMS went out.
        assertNull("nothing sent", shadowOf(app).getNextStartedActivity());
    }

    /** Monday fills Tuesday to Friday only while all four are free, and each slot only its own days. */
    @Test
    public void mondayFillsOnlyAFreeWeekOfItsOwnSlot() {
        Erinnerung_screen screen = open(Erinnerung_screen.class).get();
        Heizung h = tc1().heizung1;
        // Wednesday is set first, to the default 6. When Monday is set next, Tuesday to Friday are
        // no longer all free, so only Monday gets the time.
        openTime(screen, 2, R.id.uhrzeit).findViewById(R.id.TurnOnTime_OKBtn).performClick();
        openTime(screen, 0, R.id.uhrzeit).findViewById(R.id.TurnOnTime_OKBtn).performClick();
        assertArrayEquals(new int[] {6, -1, 6, -1, -1, -1, -1}, h.programmedHours);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1}, h.programmedHours2);

        // The second slot opens on 17:30 and its week is still free. Monday therefore fills Monday
        // to Friday in the arrays with suffix 2 only, and the first slot's days stay as they were.
        openTime(screen, 0, R.id.uhrzeit2).findViewById(R.id.TurnOnTime_OKBtn).performClick();
        assertArrayEquals(new int[] {17, 17, 17, 17, 17, -1, -1}, h.programmedHours2);
        assertArrayEquals(new int[] {30, 30, 30, 30, 30, -1, -1}, h.programmedMinutes2);
        assertArrayEquals(new int[] {6, -1, 6, -1, -1, -1, -1}, h.programmedHours);
        assertEquals("17:30", rowTime(screen, 3, R.id.uhrzeit2));
    }

    private <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // Takes the activity the previous click started, checks its class and builds it from the
        // same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the time (slot R.id.uhrzeit or uhrzeit2) in the row of day (0 = Monday); gives the time dialog. */
    private static Dialog openTime(Erinnerung_screen screen, int day, int slot) {
        row(screen, day).findViewById(slot).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String rowTime(Erinnerung_screen screen, int day, int slot) {
        return text(row(screen, day).findViewById(slot));
    }

    /** The day's row, scrolled into view. */
    private static View row(Erinnerung_screen screen, int day) {
        // A ListView holds child views only for rows on screen. The row is scrolled to, the looper
        // is run so the list lays it out, and the child is found by its offset from the first
        // visible position. For day 4 with rows from 2 on screen, that is child 2.
        ListView list = screen.findViewById(R.id.ErinnerungenList);
        list.setSelection(day);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(day - list.getFirstVisiblePosition());
    }
}
