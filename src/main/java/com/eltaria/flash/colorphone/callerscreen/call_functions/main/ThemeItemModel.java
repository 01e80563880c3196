/*
 * Defines the operations the preview presenter uses on one theme: read its data, ask whether it is
 * downloaded or applied, apply it, and download it with listener callbacks.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;

public interface ThemeItemModel {
    ThemesBeanCall getTheme();

    boolean isApplied();

    boolean isDownloaded();

    void applyTheme();

    void downloadTheme(ThemeItemModelImpl.ThemeDownloadListener listener);
}
