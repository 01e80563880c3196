// Stand-in for the call-screen calibration library (not served): it keeps the application
// context that init and prepare hand it.
package com.colorphone.calllibrate;

import android.content.Context;

public class CallLibrate {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void prepare(Context context) {
        appContext = context.getApplicationContext();
    }
}
