/*
 * Applies one button style on a background thread after its apply control is tapped. Row 0 needs
 * no files: the name "Default" is saved and success is posted. Any other row has its two images
 * fetched through Glide as files and copied to the left and right button paths for that style
 * name. The name is saved and success posted only when both copies succeed; any other outcome
 * posts the error runnable. Results go back through the main looper because the adapter refresh
 * and the listener touch views.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleBean;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;

import java.io.File;
import java.util.concurrent.Future;

class ApplyThread extends Thread {
    final ApplyClickListener clickListener;

    ApplyThread(ApplyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Row 0 is the built-in default; bindStyle likewise marks row 0 as checked when no name
        // has been saved.
        if (this.clickListener.position == 0) {
            BaseApplicationCall.saveButtonName("Default");
            new Handler(Looper.getMainLooper()).post(new ApplySuccessRunnable(this));
            return;
        }
        ButtonStyleBean buttonStyle = this.clickListener.adapter.styleList.get(this.clickListener.position);
        // Both button images are downloaded as files, then copied to the button paths.
        RequestBuilder<File> leftBuilder = Glide.with(this.clickListener.adapter.context).downloadOnly();
        leftBuilder.load(buttonStyle.getLeftImg());
        Future<File> leftTarget = leftBuilder.submit();
        RequestBuilder<File> rightBuilder = Glide.with(this.clickListener.adapter.context).downloadOnly();
        rightBuilder.load(buttonStyle.getDataUrl());
        // Both downloads are submitted before either get() blocks, so they can proceed at the same
        // time.
        Future<File> rightTarget = rightBuilder.submit();
        try {
            // get() blocks this worker thread until the file is ready, and throws if the download
            // failed, which lands in the catch below.
            File leftFile = leftTarget.get();
            File rightFile = rightTarget.get();
            boolean leftCopied = this.clickListener.adapter.copyFile(leftFile, ThemePaths.getLeftButtonPath(buttonStyle.getName()));
            boolean rightCopied = this.clickListener.adapter.copyFile(rightFile, ThemePaths.getRightButtonPath(buttonStyle.getName()));
            if (leftCopied && rightCopied) {
                // Saving only after both copies succeed keeps a half-copied style from being shown
                // as applied.
                BaseApplicationCall.saveButtonName(buttonStyle.getName());
                new Handler(Looper.getMainLooper()).post(new ApplySuccessRunnableAlt(this));
                return;
            }
            // A failed copy is turned into an exception so it shares the error path with download
            // failures.
            throw new Exception("error");
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new ApplyErrorRunnable(this));
        }
    }
}
