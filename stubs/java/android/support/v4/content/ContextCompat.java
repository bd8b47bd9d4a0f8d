/* Stand-in for the Android support library's ContextCompat (build-time names). */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /** getColor(context, id): the colour resource as an int. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
