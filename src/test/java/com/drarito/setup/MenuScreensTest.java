/*
 * Exercises screens that MainActivity opens by index through show(n): addon removal, the rebuilt
 * menus, the tutorial search and the contact form. Each test acts on the screen's views and checks
 * the kodi() addons folder, list contents, toasts, field errors or the next started activity.
 */
package com.drarito.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MenuScreensTest extends AppTest {

    @Test
    public void removeAddonsListsPluginsAndDeletesTheChecked() {
        // Only the plugin and repository folders are expected in the list; the script folder must
        // survive every delete.
        for (String name : new String[]{"plugin.video.one", "repository.two", "script.three"}) {
            kodi("addons/" + name).mkdirs();
        }
        MainActivity main = show(2);
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals(new HashSet<>(Arrays.asList("plugin.video.one", "repository.two")),
                new HashSet<>(Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1))));

        // Item order is not fixed, so both names are taken before deleting to know which folder
        // should go.
        Object first = list.getItemAtPosition(0);
        Object second = list.getItemAtPosition(1);
        list.setItemChecked(0, true);
        main.findViewById(R.id.delete).performClick();
        assertEquals(main.getString(R.string.delete), title());
        press(POSITIVE);
        assertFalse(kodi("addons/" + first).exists());
        assertTrue(kodi("addons/" + second).exists());
        assertTrue(kodi("addons/script.three").exists());
        // The list itself must shrink to one item, not only the folder on disk.
        assertEquals(1, list.getCount());
        assertEquals("Selected files deleted successfully!", ShadowToast.getTextOfLatestToast());

        // Nothing is checked now: deleting again keeps the addon that moved up.
        main.findViewById(R.id.delete).performClick();
        press(POSITIVE);
        assertTrue(kodi("addons/" + second).exists());
        assertEquals(1, list.getCount());
    }

    @Test
    public void menusKeepTheirEightCardsWhenTheirViewIsRebuilt() {
        // Screens 0 and 1 each hold an eight-card menu; detaching and reattaching the fragment
        // rebuilds its view, and the cards must come back exactly eight, neither lost nor doubled.
        for (int screen = 0; screen < 2; screen++) {
            MainActivity main = show(screen);
            FragmentManager fragments = main.getFragmentManager();
            Fragment menu = fragments.findFragmentById(R.id.container);
            fragments.beginTransaction().detach(menu).commitNow();
            fragments.beginTransaction().attach(menu).commitNow();
            idle();
            assertEquals(8, all(main.findViewById(R.id.container), R.id.menu_card).size());
        }
    }

    @Test
    public void tutorialsLoadNarrowBySearchAndOpenTheirUrl() throws Exception {
        MainActivity main = show(3);
        until(() -> titles(main).size() == 3);
        assertEquals(Arrays.asList("Installing a build", "Fixing buffering", "Removing addons"), titles(main));

        ((EditText) main.findViewById(R.id.search)).setText("BUFF");
        // The search ignores case: BUFF keeps only the Fixing buffering title.
        assertEquals(Arrays.asList("Fixing buffering"), titles(main));
        // The first card after filtering must open the second tutorial's link, so the click has to
        // follow the filtered list, not the original positions.
        all(main.findViewById(R.id.container), R.id.card).get(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://videos.example/watch/t2", open.getDataString());
    }

    private static List<Object> titles(MainActivity main) {
        // Collects the container's title texts in view order, as a list that compares equal to
        // Arrays.asList of the expected strings.
        return Arrays.asList(all(main.findViewById(R.id.container), R.id.title).stream()
                .map(view -> ((TextView) view).getText().toString()).toArray());
    }

    @Test
    public void contactChecksFieldsThenMailsAndChatOpensTheSite() {
        MainActivity main = show(4);
        EditText subject = main.findViewById(R.id.subject);
        EditText content = main.findViewById(R.id.content);
        // An empty form sets errors on both fields, and filling only the subject clears just its
        // error and still starts nothing.
        main.findViewById(R.id.send).performClick();
        assertEquals("Please enter a subject", subject.getError().toString());
        assertEquals("Please enter your query", content.getError().toString());

        subject.setText("Buffering");
        main.findViewById(R.id.send).performClick();
        assertNull(subject.getError());
        assertEquals("Please enter your query", content.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        content.setText("Videos stop every minute");
        main.findViewById(R.id.send).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail is wrapped in a chooser, so the SENDTO intent is read from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mailto address must be exactly ContactFragment.supportEmail, with the subject and
        // body carried as extras.
        assertEquals(ContactFragment.supportEmail, mail.getData().getSchemeSpecificPart());
        assertEquals("Buffering", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Videos stop every minute", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Chat needs no fields and opens MyApplication.siteUrl for viewing.
        main.findViewById(R.id.chat).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(MyApplication.siteUrl, site.getDataString());
    }
}
