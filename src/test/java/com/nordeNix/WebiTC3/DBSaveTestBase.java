package com.nordeNix.WebiTC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.Data.MainDataManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * For tests that check what reaches the database: the host's part in running the DBUpdateService the
 * app asks for. Its save runs on a thread of its own; saveMainDataManagerToDB takes a new snapshot when
 * it has written, which is what these helpers wait for.
 */
public abstract class DBSaveTestBase extends AppTestBase {

    /** Waits up to 10 s until a save running on another thread has finished. */
    protected static void awaitSave(MainDataManager snapshotBefore) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (MainDataManager.mainDataManagerAsLoadedFromDB == snapshotBefore) {
            assertTrue("the data was not saved", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Runs the DBUpdateService the app has started (once, however often it asked) and waits for its save. */
    protected void runDBUpdateService() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no DBUpdateService started", intent);
        for (Intent next = intent; next != null; next = shadowOf(app).getNextStartedService()) {
            assertEquals(DBUpdateService.class.getName(), next.getComponent().getClassName());
        }
        MainDataManager before = MainDataManager.mainDataManagerAsLoadedFromDB;
        ServiceController<DBUpdateService> service =
                Robolectric.buildService(DBUpdateService.class, intent).create().startCommand(0, 1);
        awaitSave(before);
        service.destroy();
    }
}
