/* Stand-in for Glide under its build-time name: calls the published Glide. */
package com.bumptech.glide;

import android.content.Context;

public class c_2 {

    /** with(Context) */
    public static RequestManager b(Context context) {
        return Glide.with(context);
    }
}
