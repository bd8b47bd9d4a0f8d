/*
 * Drives the tools screen (menu item 1) by tapping its cards in order: 0 reset, 1 clear cache, 2
 * backup, 3 restore, 4 buffering fix, 5 auto boot, 6 open Kodi, 7 force close. freshState leaves
 * activated false, so tests of cards 3 to 5 set it first.
 */
package com.drarito.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.ListView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class KodiToolsTest extends AppTest {

    /**
     * show(1) selects menu id 1, which MainActivity maps to ConfiguratorMenuFragment2.
     */
    private static MainActivity tools() {
        return show(1);
    }

    /**
     * A missing file reads as "", so the conditions passed to until can compare before the file
     * exists without throwing.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : "";
    }

    @Test
    public void clearCacheThenFactoryResetDeleteTheirFolders() throws Exception {
        File temp = kodi("temp/cache.db");
        File favourites = kodi("userdata/Favourites.xml");
        FileUtils.writeStringToFile(temp, "c", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(favourites, "f", StandardCharsets.UTF_8);
        MainActivity main = tools();

        tapCard(main, 1);
        assertEquals(main.getString(R.string.clear_cache), title());
        press(POSITIVE);
        // Clearing the cache must remove the whole temp folder that holds cache.db, and the next
        // line checks that userdata survives it.
        until(() -> !temp.getParentFile().exists());
        assertTrue(favourites.exists());

        tapCard(main, 0);
        assertEquals(main.getString(R.string.reset_kodi), title());
        press(POSITIVE);
        // A factory reset is expected to delete the entire Kodi data path, not just its contents.
        until(() -> !new File(AppConfig.kodiDataPath).exists());
    }

    @Test
    public void backupThenRestoreBringsTheFilesBack() throws Exception {
        // Restore (card 3) is gated, so the licence is set before the round trip.
        MyApplication.activated = true;
        File favourites = kodi("userdata/Favourites.xml");
        FileUtils.writeStringToFile(favourites, "<favourites/>", StandardCharsets.UTF_8);
        MainActivity main = tools();

        tapCard(main, 2);
        assertEquals(main.getString(R.string.backup_ko), title());
        press(POSITIVE);
        until(() -> shows(R.string.success));
        assertTrue(new File(AppConfig.pluginFolderPath, "backup.zip").length() > 0);

        // Wiping the data folder means the assertion below passes only if restore writes
        // Favourites.xml back from backup.zip.
        FileUtils.deleteDirectory(new File(AppConfig.kodiDataPath));
        tapCard(main, 3);
        assertEquals(main.getString(R.string.restore_kodi), title());
        press(POSITIVE);
        until(() -> shows(R.string.thatsit));
        assertEquals("<favourites/>", read(favourites));
    }

    @Test
    public void gatedToolsAskForActivationFirst() {
        MainActivity main = tools();
        // With activated false, each of cards 3, 4 and 5 must open the pro_feature dialog instead
        // of its tool.
        for (int card = 3; card <= 5; card++) {
            tapCard(main, card);
            assertEquals(main.getString(R.string.pro_feature), title());
        }
    }

    @Test
    public void eachBufferingFixLandsInAdvancedSettings() throws Exception {
        MyApplication.activated = true;
        MainActivity main = tools();
        File settings = kodi("userdata/advancedsettings.xml");
        Set<String> contents = new HashSet<>();
        for (int fix = 0; fix < 3; fix++) {
            // The expected content for fix n is read from the stub data on disk, file
            // fix(n+1).xml.
            String expected = read(new File("stubs/data/sample-bucket.example/settings_files/fix" + (fix + 1) + ".xml"));
            // Deleting the settings file stops content left from the previous fix from meeting the
            // wait below.
            settings.delete();
            tapCard(main, 4);
            ((ListView) dialog().findViewById(android.R.id.list)).setItemChecked(fix, true);
            press(POSITIVE);
            until(() -> expected.equals(read(settings)) && "Done".equals(ShadowToast.getTextOfLatestToast()));
            contents.add(expected);
            // Resetting the toasts means the next iteration's "Done" must come from a new toast.
            ShadowToast.reset();
        }
        // Three distinct contents show that each fix wrote a different file, not the same one
        // three times.
        assertEquals(3, contents.size());
    }

    @Test
    public void autoBootSavesTvAndKodiChoices() {
        MyApplication.activated = true;
        MainActivity main = tools();
        // Choices 0 and 1 are each saved with the box ticked; the third round, with choice 1
        // unticked, clears only auto_boot, which ties choice 1 to that key.
        for (int choice = 0; choice < 2; choice++) {
            tapCard(main, 5);
            ListView list = dialog().findViewById(android.R.id.list);
            shadowOf(list).performItemClick(choice);
            idle();
            ((CheckBox) dialog().findViewById(android.R.id.checkbox)).setChecked(true);
            press(POSITIVE);
        }
        assertTrue(AppPrefs.getBoolean(main, "tv_boot"));
        assertTrue(AppPrefs.getBoolean(main, "auto_boot"));

        tapCard(main, 5);
        shadowOf((ListView) dialog().findViewById(android.R.id.list)).performItemClick(1);
        idle();
        ((CheckBox) dialog().findViewById(android.R.id.checkbox)).setChecked(false);
        press(POSITIVE);
        assertFalse(AppPrefs.getBoolean(main, "auto_boot"));
    }

    @Test
    public void openKodiLaunchesItWhenInstalledAndForceCloseKillsIt() throws Exception {
        MainActivity main = tools();
        // Before Kodi is registered, the launch intent does not resolve, so no activity may start.
        tapCard(main, 6);
        assertNull(shadowOf(main).getNextStartedActivity());

        ComponentName kodi = new ComponentName("org.xbmc.kodi", "org.xbmc.kodi.Splash");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adds a launcher activity for org.xbmc.kodi, so the package manager can resolve a launch
        // intent for it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(kodi);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(kodi, launcher);
        tapCard(main, 6);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(kodi, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));

        tapCard(main, 7);
        assertEquals(main.getString(R.string.force_close), title());
        press(POSITIVE);
        // Confirming a force close must kill Kodi's background processes, which the shadow
        // ActivityManager records by package name.
        assertEquals("org.xbmc.kodi", shadowOf(main.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals("Closed Kodi Sucessfully!", ShadowToast.getTextOfLatestToast());
    }
}
