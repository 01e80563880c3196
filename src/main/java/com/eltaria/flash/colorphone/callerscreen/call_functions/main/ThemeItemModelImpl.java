/*
 * Wraps one ThemesBeanCall and answers the presenter's questions about it by mapping the theme's
 * video URL to a local path through FileUtils. Applying logs an event and stores the video URL as
 * the application-wide applying path. isApplied compares that stored path with the local path.
 * Downloading hands the URL to the shared ThemeDownloader and relays progress, completion and
 * cancellation to the caller's listener, logging an event on completion.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.text.TextUtils;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemeDownloader;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThemeItemModelImpl implements ThemeItemModel {
    private ThemesBeanCall theme;

    /**
     * Callbacks the presenter supplies for one download; onProgress passes the downloader's value
     * through unchanged.
     */
    interface ThemeDownloadListener {
        void onCancelled();

        void onComplete();

        void onProgress(int progress);
    }

    public ThemeItemModelImpl(ThemesBeanCall theme) {
        this.theme = theme;
    }

    @Override
    public void applyTheme() {
        Map<String, String> map = new HashMap<>(1);
        map.put("callflash_apply_theme", theme.getItem_name());
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "ColorPhone", map, 1);
        BaseApplicationCall.setApplyingUriPath(theme.getVideo_url());
    }

    @Override
    public ThemesBeanCall getTheme() {
        return theme;
    }

    @Override
    public boolean isDownloaded() {
        // When both the URL and its local path are empty, the theme counts as not downloaded.
        if (TextUtils.isEmpty(theme.getVideo_url()) && TextUtils.isEmpty(FileUtils.getLocalPath(theme.getVideo_url()))) {
            return false;
        }
        // An empty URL with a non-empty local path counts as downloaded only when that path equals
        // one of the two ThemePaths video paths; no file on disk is checked in this case.
        if (TextUtils.isEmpty(theme.getVideo_url())) {
            return ThemePaths.video1Path.equals(FileUtils.getLocalPath(theme.getVideo_url())) || ThemePaths.video2Path.equals(FileUtils.getLocalPath(theme.getVideo_url()));
        }
        // For any non-empty URL, the theme is downloaded exactly when a file exists at the mapped
        // local path.
        return new File(FileUtils.getLocalPath(theme.getVideo_url())).exists();
    }

    @Override
    public void downloadTheme(final ThemeDownloadListener listener) {
        // Each callback dereferences listener, so callers must pass a non-null one.
        ThemeDownloader.getInstance().download(theme.getVideo_url(), new ThemeDownloader.ThemeDownloadCallback() {
            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onComplete(String filePath) {
                Map<String, String> map = new HashMap<>(1);
                map.put("callflash_download_theme", theme.getItem_name());
                // The downloaded file path is not used here; completion logs the theme name and
                // then notifies the listener.
                EventLogger.logEvent(BaseApplicationCall.getAppContext(), "ColorPhone", map, 1);
                listener.onComplete();
            }

            @Override
            public void onCancelled() {
                listener.onCancelled();
            }
        });
    }

    @Override
    public boolean isApplied() {
        // A null theme is reported as not applied, which avoids dereferencing it below.
        if (getTheme() == null) {
            return false;
        }
        return TextUtils.equals(BaseApplicationCall.getApplyingUriPath(), FileUtils.getLocalPath(theme.getVideo_url()));
    }
}
