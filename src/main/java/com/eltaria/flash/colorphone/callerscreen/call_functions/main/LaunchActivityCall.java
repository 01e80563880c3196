/*
 * Runs the splash screen: initView loads the next interstitial, starts the third-party library,
 * and plays the default video in a VideoPlayer behind a cover view, while initData fetches remote
 * config, sets the first-start flags and logs the launch events. The player listener hides the
 * cover when playback starts. Both completion and error route to navigateToMain, which posts the
 * hand-off to the main screen on the shared handler. The lifecycle overrides pause, resume and
 * release that same player, so they rely on initView having created it.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.BasePresenterCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.call_util.AppUpdateUtils;
import com.eltaria.flash.colorphone.callerscreen.firebase.AdConfigManager;
import com.eltaria.flash.colorphone.callerscreen.firebase.RemoteConfigManager;
import com.eltaria.flash.colorphone.callerscreen.ad.InterstitialAdManager;
import com.eltaria.flash.colorphone.callerscreen.rate.RateManager;
import com.eltaria.flash.colorphone.callerscreen.rate.RateTracker;
import com.colorphone.calllibrate.CallLibrate;
import com.ijkplayer.media.IjkVideoView;
import com.ijkplayer.player.VideoPlayer;
import com.ijkplayer.player.listener.PlayerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash screen. It plays the default video and then hands off to MainActivityCall when playback
 * completes or when playback fails.
 */
public class LaunchActivityCall extends BaseActivityCall<LaunchActivityCall, BasePresenterCall> {

    private IjkVideoView videoView;
    private View coverView;
    private VideoPlayer videoPlayer;
    /**
     * Holds the delayed navigation runnables; onDestroy empties it so a queued hand-off cannot
     * start the main screen after the splash is gone.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        // A launch still pending when the splash closes is dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        videoPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.resume();
    }

    /**
     * Opens the main screen after 1500 ms and finishes the splash. Both onError and onCompletion call
     * this, so two launches can be queued. FLAG_ACTIVITY_SINGLE_TOP makes a launch that finds
     * MainActivityCall already on top go to its onNewIntent instead of creating a second instance.
     */
    private void navigateToMain() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LaunchActivityCall.this, MainActivityCall.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void initView() {

        // Starts loading the next interstitial while the splash video is still playing.
        InterstitialAdManager.getInstance().loadNext();

        TextView privateText = findViewById(R.id.tv_private_policy);
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        privateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateText.getPaint().setAntiAlias(true);
        AppUpdateUtils.incrementInAppCount(this);
        CallLibrate.init(getApplicationContext());

        coverView = findViewById(R.id.cover);

        videoView = findViewById(R.id.video_view);
        videoPlayer = new VideoPlayer(videoView);
        // The cover view stays visible over the video surface until onPlay hides it, so nothing
        // undrawn shows before the first frame.
        videoPlayer.setRenderMode(3);
        videoPlayer.setScaleType("fillParent");

        videoPlayer.setPlayerListener(new PlayerListener() {
            @Override
            public void onError() {
                super.onError();
                navigateToMain();
            }
            @Override
            public void onPlay() {
                super.onPlay();
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                // Completion is the normal path to the main screen; onError above takes the same
                // path, so a video that cannot play does not trap the user on the splash.
                navigateToMain();
            }
        });

        videoPlayer.setDataSource(ThemePaths.defaultVideoUri);

        findViewById(R.id.tv_private_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a VIEW intent throws when no app can handle it; both catch blocks
                // swallow the failure so tapping the link cannot crash the splash.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://policy-site.example/PrivacyPolicy/");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } catch (Throwable ignored) {
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            // Any failure of the remote config fetch is ignored, so the splash goes on with
            // whatever values are already stored.
            RemoteConfigManager.getInstance(LaunchActivityCall.this).fetchConfig();
        } catch (Throwable ignored) {}
        // firstStart defaults to true, so the first run takes the else branch and stores
        // enable=false and firstStart=false. Every later run skips those writes and calls
        // isAdEnabled with the launch_ad_show key instead.
        if (!PrefsUtil.getBoolean("firstStart", true)) {
            AdConfigManager.getInstance().isAdEnabled(LaunchActivityCall.this, "launch_ad_show");
        }else{
            PrefsUtil.putBoolean("enable", false);
            PrefsUtil.putBoolean("firstStart", false);
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("callflash_action", "lanuch");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(),"callflash_action",params,1);

        // Records the first open before the rate event is logged and the in-app show is counted.
        RateTracker.markFirstOpen();
        RateTracker.logEvent(false);
        RateManager.recordInAppShow(this);
    }

    @Override
    public BasePresenterCall createPresenter() {
        return new BasePresenterCall();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch_call;
    }

}
