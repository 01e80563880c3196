/*
 * Full-screen activity showing the clean-second ad layout. Its download button finishes with the
 * code held in resultCode, its back image finishes without setting a result, and the system Back
 * key does nothing.
 */
package com.eltaria.flash.colorphone.callerscreen.ad;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.eltaria.flash.colorphone.callerscreen.R;

public class AdCleanComponentTwo extends AppCompatActivity {
    /**
     * The field is static and mutable, and setResult reads it at click time, so the value returned
     * is whatever it holds then; it starts at 135.
     */
    public static int resultCode = 135;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉状态栏
        setContentView(R.layout.dialog_clean_second_ad);
        hideStatusBar();

        findViewById(R.id.text_view_btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(resultCode);
                finish();
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller's result at RESULT_CANCELED.
                finish();
            }
        });
    }

    public void hideStatusBar() {
        // FLAG_FULLSCREEN on this window hides the status bar for this activity only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    public void onBackPressed() {
        // Back is ignored; the screen closes only through its buttons.
    }
}
