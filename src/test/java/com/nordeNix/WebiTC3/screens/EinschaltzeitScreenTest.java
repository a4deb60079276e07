/*
 * Opens Einschaltzeit_screen from the main screen and drives its wheels and buttons. Each test
 * checks the SMS an action sends and what the screen then shows from the first TC's heizung1 and
 * HTM level. Every send is wrapped in pause, a run of the pending AlertAndCallUtility, and resume,
 * so the screen redraws from the data the send left behind. The first test sets a switch-on time,
 * watches its checkmark and deletes it. The others pick the HTM level on a wheel dialog and show
 * the default taken for a stored level out of range.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Switch-on time (job 10) and HTM level (job 11). */
public class EinschaltzeitScreenTest extends AppTestBase {

    @Test
    public void switchOnTimeSentShownWithCheckmarkAndDeleted() {
        ActivityController<Einschaltzeit_screen> c = openFromMainScreen();
        Einschaltzeit_screen screen = c.get();
        WheelView hour = screen.findViewById(R.id.TurnOnTime_hour);
        WheelView minute = screen.findViewById(R.id.TurnOnTime_minute);
        // The wheels open on 06:30, so one step up on the hour gives 07:30 and the command
        // START0730.
        assertEquals(6, hour.getCurrentItem());
        assertEquals(30, minute.getCurrentItem());

        drag(hour, 1);
        screen.findViewById(R.id.TurnOnTime_SendBtn).performClick();
        // The pause before the send and the resume after it let the screen refresh its buttons and
        // checkmark from the updated heater; the asserts below depend on that refresh.
        c.pause();
        assertEquals("START0730", runAlertAndCallUtility());
        c.resume();
        assertEquals(7, tc1().heizung1.getActiveEinschaltzeit().get(Calendar.HOUR_OF_DAY));
        assertEquals(7, hour.getCurrentItem());
        assertEquals(30, minute.getCurrentItem());
        // With a time stored, the send button reads Change and a green checkmark marks the stored
        // time.
        assertEquals("Change", ((Button) screen.findViewById(R.id.TurnOnTime_SendBtn)).getText().toString());
        View checkmark = screen.findViewById(R.id.TurnOnTime_CheckmarkBtn);
        assertEquals(View.VISIBLE, checkmark.getVisibility());
        assertEquals(R.drawable.checkmark_green, shadowOf(checkmark.getBackground()).getCreatedFromResId());

        // The checkmark marks the sent time only: another minute on the wheel hides it.
        drag(minute, 1);
        assertEquals(View.GONE, checkmark.getVisibility());
        drag(minute, -1);
        assertEquals(View.VISIBLE, checkmark.getVisibility());

        // Delete sends STOP and clears the stored time. The screen returns to its empty state: no
        // checkmark, no delete button, and Send on the button again.
        screen.findViewById(R.id.TurnOnTime_LoeschenBtn).performClick();
        c.pause();
        assertEquals("STOP", runAlertAndCallUtility());
        c.resume();
        assertEquals(null, tc1().heizung1.getActiveEinschaltzeit());
        assertEquals(View.GONE, checkmark.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.TurnOnTime_LoeschenBtn).getVisibility());
        assertEquals("Send", ((Button) screen.findViewById(R.id.TurnOnTime_SendBtn)).getText().toString());
    }

    @Test
    public void htmLevelPickedOnWheelIsSentAndShown() {
        ActivityController<Einschaltzeit_screen> c = openFromMainScreen();
        Einschaltzeit_screen screen = c.get();
        View htmBtn = screen.findViewById(R.id.TurnOnTime_HTMBtn);
        assertEquals(View.VISIBLE, htmBtn.getVisibility());
        assertEquals(R.drawable.thermo_05, shadowOf(htmBtn.getBackground()).getCreatedFromResId());

        htmBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.theWheel);
        // The wheel index is the level minus one. Index 4 stands for the stored level 5, so one
        // step down picks level 4 and gives 1234HTMLEVEL:4, with the PIN in front.
        assertEquals(4, wheel.getCurrentItem());
        drag(wheel, -1);
        dialog.findViewById(R.id.SetDuration_SendBtn).performClick();
        c.pause();
        assertEquals("1234HTMLEVEL:4", runAlertAndCallUtility());
        c.resume();
        assertTrue(tc1().isSupportedAndActive_HTM());
        assertEquals(4, tc1().getHTMLevel());
        // The button picture follows the new level, thermo_04 for 4, and the label text ends in
        // the level on its own line.
        assertEquals(R.drawable.thermo_04, shadowOf(htmBtn.getBackground()).getCreatedFromResId());
        assertTrue(((TextView) screen.findViewById(R.id.TurnOnTime_HTMTxt)).getText().toString().endsWith("\n4"));
    }

    /** A level digit outside 1..5, as a new record holds it, is stored as 5 and shown as 5 from the first look on. */
    @Test
    public void htmLevelOutOfRangeIsShownAsTheStoredDefault() {
        // Level 0 is outside 1..5. Opening the screen shows thermo_05, and the stored level reads
        // back as 5.
        tc1().setHTMLevel(0);
        View htmBtn = openFromMainScreen().get().findViewById(R.id.TurnOnTime_HTMBtn);
        assertEquals(R.drawable.thermo_05, shadowOf(htmBtn.getBackground()).getCreatedFromResId());
        assertEquals(5, tc1().getHTMLevel());
    }

    private ActivityController<Einschaltzeit_screen> openFromMainScreen() {
        // The main screen's button only starts the activity. The intent it started is taken, its
        // class checked, and the screen built from it with Robolectric and set up.
        startApp().findViewById(R.id.OnOff_EinschaltzeitBtn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Einschaltzeit_screen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Einschaltzeit_screen.class, intent).setup();
    }
}
