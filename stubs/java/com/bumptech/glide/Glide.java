/* Stand-in for Glide's entry point. */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    /** Image loads; they are not tied to the context's lifecycle. */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
