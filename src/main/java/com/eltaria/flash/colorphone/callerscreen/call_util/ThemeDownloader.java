/*
 * Fetches a theme video with OkHttp's asynchronous calls, whose callbacks run off the main thread,
 * and streams the body to disk in 8 KB reads. Every failure path (network error, non-success
 * status, missing body, read or write error, failed rename) deletes the part file and reports
 * onCancelled, so a partial download never sits at the final path. One process-wide instance
 * shares a single OkHttpClient across all downloads.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a theme video to FileUtils.getLocalPath(url), through a part file that is renamed once
 * whole. The callback runs on the main thread.
 */
public class ThemeDownloader {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get one
     * instance.
     */
    private static ThemeDownloader instance;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ThemeDownloadCallback {
        void onProgress(int progress);

        void onComplete(String filePath);

        void onCancelled();
    }

    public static synchronized ThemeDownloader getInstance() {
        if (instance == null) {
            instance = new ThemeDownloader();
        }
        return instance;
    }

    public void download(String url, final ThemeDownloadCallback callback) {
        // For a remote URL the target is the MD5-named file under the video folder; preparePath
        // creates that folder first so FileOutputStream can open the part file beside it.
        final File target = new File(FileUtils.preparePath(FileUtils.getLocalPath(url)));
        final File part = new File(target.getPath() + ".part");
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cancel(part, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    cancel(part, callback);
                    return;
                }
                // contentLength is -1 when the server sends no length, and then every progress
                // value is 0.
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // With total 1,000,000 and done 8,192 this gives 0. A value is posted only
                        // when it changes, so each whole percent reaches the main thread once
                        // instead of after every read.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // percent is a fresh final local in each iteration, so each posted
                            // Runnable reports the value of its own read.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    cancel(part, callback);
                    return;
                }
                // renameTo returns false instead of throwing, so its result is checked before
                // completion is reported.
                if (!part.renameTo(target)) {
                    cancel(part, callback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(target.getPath());
                    }
                });
            }
        });
    }

    private void cancel(File part, final ThemeDownloadCallback callback) {
        // The delete result is ignored, so a part file that was never created causes no error.
        part.delete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }
}
