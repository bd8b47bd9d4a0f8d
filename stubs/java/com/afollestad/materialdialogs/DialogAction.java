/* Stand-in for the material-dialogs library's DialogAction: which button was pressed. */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
