/*
 * Drives the app from its launch screen into the main menu under Robolectric. The splash activity
 * runs until it is finishing, and then its refusal toast and the still-false activation flag are
 * checked. The intent it started is fed into MainActivity, whose container must then show eight
 * menu cards with the setup label first.
 */
package com.drarito.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

    @Test
    public void splashChecksTheLicenceThenOpensTheMenu() throws Exception {
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The checks below only hold once the splash is closing, so the test waits for isFinishing
        // before reading the toast or the started intent.
        until(splash::isFinishing);
        assertFalse(MyApplication.activated);
        assertEquals(splash.getString(R.string.activation_refused), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals(8, all(main.findViewById(R.id.container), R.id.menu_card).size());
        assertEquals(main.getString(R.string.setup),
                ((TextView) all(main.findViewById(R.id.container), R.id.menu_label).get(0)).getText().toString());
    }
}
