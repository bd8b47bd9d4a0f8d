package com.drarito.setup;

/**
 * The themes screen; the same list as AddonsActivity.
 */
public class ThemesActivity extends AddonsActivity {
}
