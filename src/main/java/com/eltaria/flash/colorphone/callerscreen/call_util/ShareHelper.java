package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    /**
     * Opens the system share chooser, titled title, with the text to share.
     */
    public static void share(Activity activity, String subject, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
