package com.drarito.setup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: the local stub server, a fresh Kodi folder and a clean licence state
 * for each test, and the few steps every test takes (open the app, tap a card, press a button).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * AppConfig's paths are fixed when the class loads, under the external storage of the test
     * that ran first; each test has its own, so they are moved under this test's.
     */
    @Before
    public void freshState() throws Exception {
        String old = AppConfig.kodiDataPath.substring(0, AppConfig.kodiDataPath.indexOf("/android/data"));
        String now = Environment.getExternalStorageDirectory().getPath();
        for (Field field : AppConfig.class.getFields()) {
            if (field.getType() == String.class && ((String) field.get(null)).startsWith(old)) {
                field.set(null, now + ((String) field.get(null)).substring(old.length()));
            }
        }
        MyApplication.activated = false;
        AppConfig.addonNames.clear();
        AppConfig.addonUrls.clear();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Opens the main screen and switches to the toolbar menu's item. */
    static MainActivity show(int item) {
        MainActivity main = openMain();
        main.onOptionsItemSelected(new RoboMenuItem(item));
        main.getFragmentManager().executePendingTransactions();
        idle();
        return main;
    }

    /** Every view with this id under root, in screen order. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Taps the menu card at this position of the current screen. */
    static void tapCard(MainActivity main, int position) {
        all(main.findViewById(R.id.container), R.id.menu_card).get(position).performClick();
        idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the latest dialog. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The latest dialog's title: a MaterialDialog's, or an installer's progress dialog's. */
    static String title() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    /** Whether the latest dialog is showing with this title. */
    static boolean shows(int title) {
        return ShadowDialog.getLatestDialog().isShowing()
                && RuntimeEnvironment.getApplication().getString(title).equals(title());
    }

    static File kodi(String path) {
        return new File(AppConfig.kodiHomePath, path);
    }

    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    static final int NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
}
