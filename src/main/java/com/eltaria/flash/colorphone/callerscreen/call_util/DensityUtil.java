/*
 * Converts dp and sp sizes to pixels and reads the screen's pixel size, all from the display
 * metrics of the context's resources, fetched anew on each call.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversions.
 */
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero, so at density 2.625 one dp gives 2 pixels, not 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
