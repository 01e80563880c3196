/*
 * Keeps a counter in private preferences, opens the app's store listing, and shows an update
 * dialog only when the installed version code is below a threshold from AdConfigManager. The
 * dialog body is HTML from the same config, with a string resource used instead if setting it
 * throws. Tapping the upgrade button opens the store and cancels the dialog; tapping anywhere else
 * on the inflated view just cancels it. getInAppCount and incrementInAppCount share the
 * "sp_update" file and the "in_app_count" key, so both must keep the same names.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.firebase.AdConfigManager;

public class AppUpdateUtils {

    /**
     * Returns 0 until incrementInAppCount has stored a value.
     */
    public static int getInAppCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_update", Context.MODE_PRIVATE);
        return sp.getInt("in_app_count", 0);
    }
    private static int getAppVersionCode(Context context) {
        // Starts at 1 so a failed package lookup still yields a number; with any threshold of 2 or
        // more, that fallback lets the dialog show.
        int versionCode = 1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void incrementInAppCount(Context context) {
        int newCount = getInAppCount(context) + 1;

        SharedPreferences sp = context.getSharedPreferences("sp_update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("in_app_count", newCount);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following getInAppCount already sees the new count.
        editor.apply();
    }
    public static void openStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
            } finally {
            }
        } catch (Throwable ignored) {
        }
    }
    public static void showUpdateDialog(final Context context) {
        // Example: installed code 12 with threshold 12 returns with no UI; threshold 13 goes on to
        // build the dialog.
        if (getAppVersionCode(context) >= AdConfigManager.getInstance().getNewVersionWarm(context)) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        View viewDialog = LayoutInflater.from(context).inflate(2131493027, null);
        TextView contentText = viewDialog.findViewById(R.id.dialog_content_tv);
        try {
            // If anything on this line throws, such as a null or unusable config value, the catch
            // puts the fallback string resource in its place.
            contentText.setText(Html.fromHtml(AdConfigManager.getInstance().getUpdateInfo(context)));
        } catch (Exception ignored) {
            contentText.setText(context.getResources().getString(2131820823));
        }

        viewDialog.findViewById(R.id.dialog_bottom_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openStore(context);
                    if (alertDialog != null){
                        alertDialog.cancel();
                    }
                } catch (Exception ignore) {
                }
            }
        });
        viewDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null){
                    alertDialog.cancel();
                }
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside (true);
        // show runs before setContentView because AlertDialog installs its own content when first
        // created; setting the view afterwards replaces that content.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // The 0.6 dim works together with FLAG_DIM_BEHIND, and the transparent background
            // removes the default dialog frame so only the inflated layout shows.
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.6f;
            params.gravity = Gravity.CENTER;
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.setContentView(viewDialog);


    }
}
