/* Stand-in for the Android design library's TextInputLayout, over android.widget.LinearLayout. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A vertical LinearLayout around an EditText, whose error it shows. */
public class TextInputLayout extends LinearLayout {

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows error on the EditText child; null clears it. */
    public void setError(CharSequence error) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                ((EditText) getChildAt(i)).setError(error);
                return;
            }
        }
    }
}
