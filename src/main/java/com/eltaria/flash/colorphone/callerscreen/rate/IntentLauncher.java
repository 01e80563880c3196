/*
 * Builds and starts implicit intents for an app-store page and for composing an email, and shows a
 * short toast when no app can handle them. Both add FLAG_ACTIVITY_NEW_TASK so that an application
 * context, which RateManager passes, can start the activity.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class IntentLauncher {
    public static void openAppStore(Context context, String appPackage, String marketPackage) {
        Intent intent;
        if (context == null) {
            return;
        }
        // A null context or an empty package returns silently, with no toast.
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        intent = new Intent("android.intent.action.VIEW", uri);
        // A non-empty market package limits which app receives the intent. An empty string leaves
        // the choice to the system.
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException enfe) {
                enfe.printStackTrace();
                Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void sendEmail(Context context, String[] email, String subject, String body) {
        Intent data = new Intent("android.intent.action.SENDTO");
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first address is used, so the array must hold at least one entry. A subject of
        // "A B" becomes "subject=A%20B".
        Uri uri = Uri.parse("mailto:" + email[0] + "?subject=" + Uri.encode(subject));
        // The body parameter is added only when it is non-empty, joined with "&" after the
        // subject.
        if (body != null && !body.isEmpty()) {
            uri = Uri.parse(uri.toString() + "&body=" + Uri.encode(body));
        }
        data.setData(uri);
        if (data.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(data);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Sorry，there is no email application.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Sorry，there is no email application.", Toast.LENGTH_SHORT).show();
        }
    }
}
