/*
 * Shows a full-screen animated placeholder, then after a fixed delay asks the shared interstitial
 * manager to show an ad and closes itself at once. The adShown flag links the delayed task and the
 * back key: pressing back first marks the ad as handled and finishes, so the pending task later
 * skips the ad.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.ad.InterstitialAdManager;
import com.google.android.gms.ads.AdListener;

public class AdLoadActivity extends Activity {
    private ImageView adImage;
    Handler handler = new Handler();
    /**
     * The delay is in milliseconds, so the ad request fires two seconds after onCreate posts the
     * task.
     */
    int delayMillis = 2000;
    boolean adShown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_load);
        adImage=findViewById(R.id.ad_img);
        // Glide decodes the bundled drawable as an animated gif and plays it in the ad image view
        // while the delay runs.
        RequestBuilder<GifDrawable> requestBuilder= Glide.with(this)
                .asGif();

            requestBuilder.load(R.drawable.ad_default);

            requestBuilder.into(adImage);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adShown) {
                        showAd(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }
                        });
                        // The activity finishes right after the show call, and onAdClosed only
                        // calls super, so closing never waits for the ad to be dismissed.
                        adShown = true;
                        finish();
                    }
                }
            }, delayMillis);


        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets adShown before finishing so the still-pending delayed task skips showAd; false
        // is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            adShown = true;
            finish();
        }
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showAd(AdListener adListener) {
        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        adManager.show(this, adListener);
    }

}
