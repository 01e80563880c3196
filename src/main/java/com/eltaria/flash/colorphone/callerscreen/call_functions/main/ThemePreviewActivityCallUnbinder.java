/*
 * Fills ThemePreviewActivityCall's view fields from its layout through the Finder. These are the
 * progress bar, answer and back images, video view, apply button, guide mask and the voice-chooser
 * views. unbind releases this holder's reference.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.eltaria.flash.colorphone.callerscreen.R;

public class ThemePreviewActivityCallUnbinder<T extends ThemePreviewActivityCall> implements Unbinder {
  protected T target;

  public ThemePreviewActivityCallUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.answer = finder.findRequiredViewAsType(source, R.id.answer, "field 'answer'", ImageView.class);
    target.back = finder.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    // The videoView id must be a VideoView in the layout, or the typed lookup fails when the cast
    // is checked.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    target.mButton = finder.findRequiredViewAsType(source, R.id.apply_button, "field 'mButton'", Button.class);
    // mBg is bound to the theme_apply_guide_mask id and cast to RelativeLayout, so that layout
    // element must stay a RelativeLayout.
    target.mBg = finder.findRequiredViewAsType(source, R.id.theme_apply_guide_mask, "field 'mBg'", RelativeLayout.class);
    // is_voice and the four voice_choose views use the untyped lookup and are stored as plain
    // Views.
    target.is_voice = finder.findRequiredView(source, R.id.is_voice, "field 'is_voice'");
    target.voiceChooseLayout = finder.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseSystem = finder.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = finder.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
    target.voiceChooseClose = finder.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
  }

  @Override
  public void unbind() {
    // Drops only the holder's reference; the activity's view fields keep their views.
    target = null;
  }
}
