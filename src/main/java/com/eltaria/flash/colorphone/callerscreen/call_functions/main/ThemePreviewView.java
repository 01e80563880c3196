/*
 * Lists the screen operations the preview presenter calls: button text, download progress,
 * permission prompts (type 0 for phone and contacts, type 1 for notification access), video
 * visibility and playback, theme display and the voice chooser.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.net.Uri;

import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;

public interface ThemePreviewView {
    void playVideo();

    void setButtonText(String text);

    void setVideoVisible(boolean visible);

    void showDownloadProgress(int progress);

    void showPermissionPrompt(int type);

    void showTheme(ThemesBeanCall theme);

    void showVideo(Uri uri);

    void showVoiceChooser();
}
