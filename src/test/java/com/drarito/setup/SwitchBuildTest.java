/*
 * Exercises the dialog behind card 5 from start to end: the switch_build preference, the "No
 * Backup Found!" toast, and restoring a backup folder into the live Kodi files folder, where the
 * live one is kept as a backup. It also covers deleting a backup and the two restores whose names
 * collide with the live build. Each step checks files and the APP preferences again, so every step
 * depends on the state the earlier ones leave.
 */
package com.drarito.setup;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so the backups written
     * here don't reach other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void switchBuildTogglesRestoresAndDeletesBackups() throws Exception {
        // The restore cuts a backup's path at its first '-': Robolectric's storage folder holds one.
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        freshState();
        File files = new File(AppConfig.kodiFilesPath);
        // Set before openMain(), so MainActivity is created with it already true.
        MyApplication.activated = true;
        MainActivity main = openMain();
        SharedPreferences prefs = main.getSharedPreferences("APP", 0);
        // No Kodi files folder yet.
        tapCard(main, 5);
        // The neutral button opens the backups; with nothing to list it only shows this toast.
        press(NEUTRAL);
        assertEquals("No Backup Found!", ShadowToast.getTextOfLatestToast());
        // Cleared so that a later toast check can't pass on this toast.
        ShadowToast.reset();
        FileUtils.writeStringToFile(kodi("current.txt"), "current", UTF_8);

        tapCard(main, 5);
        assertEquals(main.getString(R.string.switch_title), title());
        press(POSITIVE);
        assertTrue(prefs.getBoolean("switch_build", false));
        tapCard(main, 5);
        press(NEGATIVE);
        assertFalse(prefs.getBoolean("switch_build", true));
        tapCard(main, 5);
        // With only the live folder and no backup folder yet, neutral still finds nothing to list.
        press(NEUTRAL);
        assertEquals("No Backup Found!", ShadowToast.getTextOfLatestToast());

        FileUtils.writeStringToFile(new File(files, ".kodi-backup___Old/old.txt"), "old", UTF_8);
        // This folder lacks the .kodi-backup___ prefix; the count of 1 in the next call asserts
        // that it isn't listed.
        new File(files, "my backup").mkdirs();
        chooseBackup(main, "Old", 1);
        press(POSITIVE);
        assertTrue(kodi("old.txt").exists());
        // The live files were moved into a Default backup before Old took their place, and cur now
        // names the live build.
        File aside = new File(files, ".kodi-backup___Default");
        assertTrue(new File(aside, "current.txt").exists());
        assertEquals("Old", prefs.getString("cur", null));

        chooseBackup(main, "Default", 1);
        press(NEGATIVE);
        assertEquals(main.getString(R.string.delete), title());
        press(POSITIVE);
        // Confirming the delete empties build_path, but the folder goes later, so the test waits
        // until it is gone.
        assertEquals("", prefs.getString("build_path", null));
        until(() -> !aside.exists());
        // Deleting the backup leaves the live folder as it was.
        assertTrue(kodi("old.txt").exists());

        // A stale backup under the current build's name gives way to the live folder.
        FileUtils.writeStringToFile(new File(files, ".kodi-backup___Old/stale.txt"), "stale", UTF_8);
        FileUtils.writeStringToFile(new File(files, ".kodi-backup___New/new.txt"), "new", UTF_8);
        // Two entries now, the backup folders for Old and New, because Default was deleted above.
        chooseBackup(main, "New", 2);
        press(POSITIVE);
        assertEquals("Build restored successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(kodi("new.txt").exists());
        // Restoring New moved the live Old files into .kodi-backup___Old, over the stale backup
        // there.
        assertTrue(new File(files, ".kodi-backup___Old/old.txt").exists());
        assertEquals("New", prefs.getString("cur", null));

        // The entry marked Default is that build's own backup: it can't take the live folder's name, and it stays.
        FileUtils.writeStringToFile(new File(files, ".kodi-backup___New/older.txt"), "older", UTF_8);
        // With New live, its own backup folder is listed as "New - Default"; restoring it fails
        // and leaves both folders as they were.
        chooseBackup(main, "New - Default", 2);
        press(POSITIVE);
        assertEquals("Build restored failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(files, ".kodi-backup___New/older.txt").exists());
        assertTrue(kodi("new.txt").exists());
    }

    /** Opens the backups list, which holds count entries, and taps the one shown as name. */
    private static void chooseBackup(MainActivity main, String name, int count) {
        tapCard(main, 5);
        press(NEUTRAL);
        assertEquals(main.getString(R.string.choose_backup), title());
        ListView list = dialog().findViewById(android.R.id.list);
        // The list must hold exactly count entries before any is chosen, so a wrong count fails
        // here and not at the lookup.
        assertEquals(count, list.getCount());
        for (int i = 0; i < count; i++) {
            // Entries match on their whole shown text, so "New" doesn't match "New - Default".
            if (name.equals(list.getItemAtPosition(i).toString())) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        // Reached only when no entry's text equals name.
        fail("no backup " + name);
    }
}
