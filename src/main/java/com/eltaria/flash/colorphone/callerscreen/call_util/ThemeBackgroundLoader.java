/*
 * Fills two GifImageViews for the chosen button theme. The built-in theme, empty or "Default",
 * uses two drawable resources. Any other theme loads the left image through Glide from ThemePaths;
 * for the right one, a new thread downloads the file through Glide, wraps it in a GifDrawable that
 * restarts when it completes, and posts it to the main thread, and on any failure both views
 * revert to the built-in resources. The drawable stays in the instance, so later loadBackground
 * calls on the same loader reuse it.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

import java.io.File;
import java.util.concurrent.Future;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ThemeBackgroundLoader {

    Context context;
    GifImageView leftView;
    GifImageView rightView;
    private final String themeName;
    private GifDrawable gifDrawable;
    private AnimationListener frameListener;

    public ThemeBackgroundLoader(Context context, GifImageView leftView, GifImageView rightView) {
        // themeName is the app's current button name, read once when the loader is built.
        this(context, leftView, rightView, BaseApplicationCall.getButtonName());
    }

    public ThemeBackgroundLoader(Context context, GifImageView leftView, GifImageView rightView, String themeName) {
        this.themeName = themeName;
        this.context = context;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    public void loadBackground() {
        // Matches the test ThemePaths uses to return resource URIs instead of file paths.
        if (TextUtils.isEmpty(themeName) || "Default".equals(themeName)) {
            leftView.setImageResource(2131231053);
            rightView.setImageResource(2131230811);
            return;
        }
        Glide.with(context)
                .load(ThemePaths.getLeftButtonPath(themeName))
                .into(leftView);
        // Only the first call starts a thread; once gifDrawable exists it is reset and restarted
        // on the caller's thread.
        if (gifDrawable == null) {
            Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder<File> builder = Glide.with(context).downloadOnly();
                    builder.load(ThemePaths.getRightButtonPath(themeName));
                    // get blocks this background thread, not the main thread, until the file is
                    // ready; a failed download surfaces as an exception into the catch below.
                    Future<File> future = builder.submit();
                    File gifFile = null;
                    try {
                        gifFile = future.get();
                        gifDrawable = new GifDrawable(gifFile);
                        // Resetting and starting on completion replays from the first frame, so
                        // playback repeats whatever loop count the file holds.
                        frameListener = new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int i) {
                                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                                    try {
                                        gifDrawable.reset();
                                        gifDrawable.start();
                                    } catch (Exception ignored) {

                                    }
                                }
                            }
                        };
                        gifDrawable.addAnimationListener(frameListener);
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // Views may only be changed on the main thread, so the drawable is handed
                        // over through the main Looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rightView.setImageDrawable(gifDrawable);
                                try {
                                    if (gifDrawable != null) {
                                        gifDrawable.start();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        });

                    } catch (Exception e) {
                        // Any failure, in the download or in GIF decoding, resets the left image
                        // too, even if Glide had already loaded it.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                leftView.setImageResource(2131231053);
                                rightView.setImageResource(2131230811);
                            }
                        });
                    }
                }
            });
            loadThread.start();

        } else {
            rightView.setImageDrawable(gifDrawable);
            gifDrawable.reset();
            gifDrawable.start();
        }


    }
}
