package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;

/**
 * Full-screen preview of one theme, opened by the gallery with the theme in the "bunder" bundle.
 * It downloads the theme when asked to and applies it, returning the applied theme to the gallery.
 */
public class ThemePreviewActivityCall extends BaseActivityCall<ThemePreviewActivityCall, ThemePreviewPresenter> implements ThemePreviewView {
    ProgressBar progressBar;
    ImageView answer;
    ImageView back;
    VideoView mVideoView;
    Button mButton;
    RelativeLayout mBg;
    View is_voice;
    View voiceChooseLayout;
    View voiceChooseSystem;
    View voiceChooseVideo;
    View voiceChooseClose;

    private ThemesBeanCall theme;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_preview_call;
    }

    @Override
    public ThemePreviewPresenter createPresenter() {
        theme = getIntent().getBundleExtra("bunder").getParcelable("theme");
        return new ThemePreviewPresenter(new ThemeItemModelImpl(theme));
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        is_voice.setVisibility(theme.getIs_voice() != 0 ? View.VISIBLE : View.GONE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onApplyClicked(true);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        voiceChooseSystem.setOnClickListener(new VoiceClickListener(false));
        voiceChooseVideo.setOnClickListener(new VoiceClickListener(true));
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("shouldDownload", false)) {
            presenter.downloadTheme();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        // The presenter's "Loading..." stands until its download ends.
        if (!"Loading...".contentEquals(mButton.getText())) {
            presenter.updateButtonText();
        }
        presenter.updateVideoState();
    }

    /**
     * The system ringtone or the video's sound, then the theme is applied.
     */
    class VoiceClickListener implements View.OnClickListener {
        private final boolean useVideoVoice;

        VoiceClickListener(boolean useVideoVoice) {
            this.useVideoVoice = useVideoVoice;
        }

        @Override
        public void onClick(View v) {
            voiceChooseLayout.setVisibility(View.GONE);
            BaseApplicationCall.setUseVideoVoice(useVideoVoice);
            presenter.applyTheme();
        }
    }

    @Override
    public void playVideo() {
        mVideoView.start();
    }

    @Override
    public void setButtonText(String text) {
        mButton.setText(text);
    }

    @Override
    public void setVideoVisible(boolean visible) {
        mVideoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDownloadProgress(int progress) {
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
    }

    /**
     * Type 0 asks for the call and contacts permissions, type 1 opens the notification access
     * settings; a tap anywhere on the dialog acts as a press.
     */
    @Override
    public void showPermissionPrompt(final int type) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen_Splash);
        View view = View.inflate(this, R.layout.call_dialog_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ThemePreviewActivityCallPermissions.requestAnswerPhoneCalls(ThemePreviewActivityCall.this);
                    } else {
                        ThemePreviewActivityCallPermissions.requestContactPermissions(ThemePreviewActivityCall.this);
                    }
                } else {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hands the applied theme back to the gallery.
     */
    @Override
    public void showTheme(ThemesBeanCall theme) {
        Intent intent = new Intent();
        intent.putExtra("theme_result_string", (Parcelable) theme);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showVideo(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    @Override
    public void showVoiceChooser() {
        voiceChooseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Granted call and contacts permissions: the theme is applied.
     */
    void applyCurrentTheme() {
        presenter.applyTheme();
    }

    /**
     * Granted answer-calls permission: the apply waiting for it goes on in onResume, once
     * notification access is on too.
     */
    void skipThemeApply() {
        presenter.onResume();
    }

    /**
     * Granted storage: the theme could not be loaded before, so the user is told to retry.
     */
    void showLoadError() {
        Toast.makeText(this, "Loading failed, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ThemePreviewActivityCallPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
