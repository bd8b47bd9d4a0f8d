package com.drarito.setup;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ListView;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SwitchBuildTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void switchBuildTogglesRestoresAndDeletesBackups() throws Exception {
        // The restore cuts a backup's path at its first '-': Robolectric's storage folder holds one.
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        freshState();
        File files = new File(AppConfig.kodiFilesPath);
        FileUtils.writeStringToFile(kodi("current.txt"), "current", UTF_8);
        MyApplication.activated = true;
        MainActivity main = openMain();
        SharedPreferences prefs = main.getSharedPreferences("APP", 0);

        tapCard(main, 5);
        assertEquals(main.getString(R.string.switch_title), title());
        press(POSITIVE);
        assertTrue(prefs.getBoolean("switch_build", false));
        tapCard(main, 5);
        press(NEGATIVE);
        assertFalse(prefs.getBoolean("switch_build", true));
        tapCard(main, 5);
        press(NEUTRAL);
        assertEquals("No Backup Found!", ShadowToast.getTextOfLatestToast());

        FileUtils.writeStringToFile(new File(files, ".kodi-backup___Old/old.txt"), "old", UTF_8);
        chooseBackup(main);
        press(POSITIVE);
        assertTrue(kodi("old.txt").exists());
        File aside = new File(files, ".kodi-backup___Default");
        assertTrue(new File(aside, "current.txt").exists());
        assertEquals("Old", prefs.getString("cur", null));

        chooseBackup(main);
        press(NEGATIVE);
        assertEquals(main.getString(R.string.delete), title());
        press(POSITIVE);
        assertEquals("", prefs.getString("build_path", null));
        until(() -> !aside.exists());
        assertTrue(kodi("old.txt").exists());
    }

    /** Opens the backups list and taps its only entry. */
    private static void chooseBackup(MainActivity main) {
        tapCard(main, 5);
        press(NEUTRAL);
        assertEquals(main.getString(R.string.choose_backup), title());
        ListView list = dialog().findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        idle();
    }
}
