/*
 * Holds one grid entry's icon resource, hex color string, label and intent, set once in the
 * constructor and only read through getters, which MenuAdapter uses when binding a card.
 */
package com.drarito.setup;

import android.content.Intent;

public class MenuItem2 {
    private int iconRes;
    private String color;
    private String label;
    private Intent intent;

    public MenuItem2(int iconRes, String color, String label, Intent intent) {
        this.iconRes = iconRes;
        this.color = color;
        this.label = label;
        this.intent = intent;
    }


    public int getIconRes() {
        return iconRes;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public Intent getIntent() {
        return intent;
    }
}
