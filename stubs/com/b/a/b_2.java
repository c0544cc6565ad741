// Stand-in for the obfuscated analytics SDK entry class (page resume/pause hooks); does nothing.
package com.b.a;

import android.content.Context;

public class b_2 {
    /** Page resumed. */
    public static void b(Context context) {
    }

    /** Page paused. */
    public static void a(Context context) {
    }
}
