// Stand-in for the ads SDK, which is not rebuilt here: its error log.
package com.google.android.gms.internal;

import android.util.Log;

public class ig {

    public static void b(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
