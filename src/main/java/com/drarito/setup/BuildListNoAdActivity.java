package com.drarito.setup;

/**
 * The build list as opened for pro users; the same screen as BuildsList.
 */
public class BuildListNoAdActivity extends BuildsList {
}
