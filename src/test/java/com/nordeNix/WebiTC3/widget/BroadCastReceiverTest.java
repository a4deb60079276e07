/*
 * Sends an explicit broadcast with an arbitrary action to BroadCastReceiver, then checks that the
 * main screen was started and filled its status text.
 */
package com.nordeNix.WebiTC3.widget;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** A broadcast to the app's BroadCastReceiver opens the main screen. */
public class BroadCastReceiverTest extends AppTestBase {

    @Test
    public void anyBroadcastOpensTheMainScreen() {
        app.sendBroadcast(new Intent("any.action").setComponent(new ComponentName(app, BroadCastReceiver.class)));
        // Idling the main looper delivers the broadcast before the started activity is looked up.
        ShadowLooper.idleMainLooper();

        OnOff_screen screen = startedActivity(OnOff_screen.class);
        assertTrue(((TextView) screen.findViewById(R.id.OnOff_StatusTxt)).getText().length() > 0);
    }
}
