/*
 * Opens MainActivity with the "activate" extra twice. The first dialog's POSITIVE press must open
 * siteUrl. The second dialog's NEUTRAL press must end in the refused toast, with activated still
 * false.
 */
package com.drarito.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends AppTest {

    @Test
    public void activationDialogOpensTheSiteAndRecheckStaysRefused() throws Exception {
        Intent activate = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("activate", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, activate).setup().get();
        assertEquals(main.getString(R.string.activation_title), title());
        press(POSITIVE);
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(MyApplication.siteUrl, site.getDataString());

        // A second activity is built so that a fresh activation dialog is the latest one for press
        // to use.
        Robolectric.buildActivity(MainActivity.class, activate).setup();
        assertEquals(main.getString(R.string.activation_title), title());
        press(NEUTRAL);
        String refused = main.getString(R.string.activation_refused);
        // The check answers from a worker thread and posts its toast to the main looper, so until
        // keeps idling that looper until the toast appears.
        until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.activated);
    }
}
