/*
 * Checks the update notification that UpdateNotifier posts and cancels, through Robolectric's
 * notification manager shadow, and the JSON that SetupConfig writes. The notification is looked up
 * by tag BuildUpdate and id 0. Its content and action targets are read back from the saved intents
 * of their pending intents.
 */
package com.drarito.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotifierTest extends AppTest {

    @Test
    public void updateNotificationIsPostedThenCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        UpdateNotifier.showUpdateNotification(app, "Build update", "Version 4 is out", 4);
        Notification posted = manager.getNotification("BuildUpdate", 0);
        assertEquals("Build update", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Version 4 is out", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Splash.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The update action's target depends on activation: BuildsList with the update extra while
        // the flag is false, and BuildListNoAdActivity once it is set.
        Intent update = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        assertEquals(BuildsList.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("update", false));

        MyApplication.activated = true;
        // Posting again under the same tag and id replaces the notification, so the lookup reads
        // the new action.
        UpdateNotifier.showUpdateNotification(app, "Build update", "Version 4 is out", 4);
        update = shadowOf(manager.getNotification("BuildUpdate", 0).actions[0].actionIntent).getSavedIntent();
        assertEquals(BuildListNoAdActivity.class.getName(), update.getComponent().getClassName());

        UpdateNotifier.cancelUpdateNotification(app);
        assertNull(manager.getNotification("BuildUpdate", 0));
    }

    @Test
    public void setupConfigGivesItsJson() {
        // The expected string fixes both the field order and the unquoted number for version, so a
        // change in either breaks the match.
        assertEquals("{\"name\":\"Light Build\",\"url\":\"http://localhost:8089/files/build.zip\",\"type\":\"build\","
                        + "\"path\":\"builds\",\"note\":\"small\",\"version\":2}",
                new SetupConfig("Light Build", "http://localhost:8089/files/build.zip", "build", "builds", "small", 2).toJson());
    }
}
