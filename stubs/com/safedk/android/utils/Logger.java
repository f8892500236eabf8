// A small stand-in for SafeDK's Logger, which this machine's Maven registry does not serve; only the
// members the app calls.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
