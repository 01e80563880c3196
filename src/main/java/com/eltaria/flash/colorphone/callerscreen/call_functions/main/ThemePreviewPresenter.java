/*
 * Drives the theme preview screen. The presenter holds a ThemePreviewView through WeakViewHolder
 * and reads state from a ThemeItemModel. onApplyClicked downloads a theme that is not yet local,
 * with progress shown. For a downloaded, unapplied theme it checks phone/contacts permission and
 * notification-listener access, prompting for whatever is missing and setting pendingApply.
 * onResume applies the theme once both are granted and pendingApply is set. updateButtonText and
 * updateVideoState redraw the screen from the model's downloaded and applied state.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.WeakViewHolder;
import com.eltaria.flash.colorphone.callerscreen.call_util.CallController;
import com.eltaria.flash.colorphone.callerscreen.call_util.DeviceUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.rate.RateBaseDialog;
import com.eltaria.flash.colorphone.callerscreen.rate.RateManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ThemePreviewPresenter extends WeakViewHolder<ThemePreviewView> {
    private ThemeItemModel model;
    /**
     * Becomes true only when the notification-access prompt was shown to an attached view; each
     * click resets it, and the view can also set it.
     */
    private boolean notificationShown;
    /**
     * Marks an apply click that was blocked by a missing permission; onResume reads it. New
     * clicks, downloadTheme and a fully permitted click clear it.
     */
    private boolean pendingApply;

    public ThemePreviewPresenter(ThemeItemModel model) {
        this.pendingApply = false;
        this.notificationShown = false;
        this.model = model;
    }

    public void setNotificationShown(boolean show) {
        notificationShown = show;
    }

    public void onApplyClicked(boolean canUseVideoIfAvailable) {
        // Both flags reset at the start of every click, so a prompt from an earlier click cannot
        // trigger an apply now.
        this.pendingApply = false;
        this.notificationShown = false;
        if (model.isDownloaded()) {
            if (!model.isApplied()) {
                // A theme with is_voice not 0 shows the voice chooser; the branch at the end never
                // applies it, so applying is left to whatever the chooser does.
                if (model.getTheme().getIs_voice() != 0) {
                    getView().showVoiceChooser();
                }
                boolean allPermissionGrantedStep1 = CallController.hasPhoneAndContactsPermission();
                boolean allPermissionGrantedStep2 = true;
                if (!allPermissionGrantedStep1) {
                    this.pendingApply = true;
                    if (isViewAttached()) {
                        getView().showPermissionPrompt(0);
                    }
                }
                // Notification access is checked only on API 21 and later; on older releases step
                // 2 stays true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()) {
                    allPermissionGrantedStep2 = false;
                    this.pendingApply = true;
                    if (isViewAttached()) {
                        getView().showPermissionPrompt(1);
                        // The logged event name has the device id appended, so each device
                        // produces its own event name.
                        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent("click_apply_notification_show" + DeviceUtils.getDeviceId(BaseApplicationCall.getAppContext()), null);
                        this.notificationShown = true;
                    }
                }
                // Example: phone permission granted and listener disabled gives step1 true and
                // step2 false. pendingApply stays true, prompt 1 is shown and nothing is applied;
                // after access is enabled, onResume applies the theme.
                if (allPermissionGrantedStep1 && allPermissionGrantedStep2) {
                    this.pendingApply = false;
                    // Video voice is switched off before a plain apply.
                    BaseApplicationCall.setUseVideoVoice(false);
                    if (model.getTheme().getIs_voice() == 0) {
                        applyTheme();
                    }
                }
            }
        } else if (!TextUtils.isEmpty(model.getTheme().getVideo_url())) {
            if (isViewAttached()) {
                getView().setButtonText("Loading...");
            }
            // Progress and completion reach the screen only while a view is attached; cancellation
            // changes nothing, so the button keeps reading "Loading...".
            final ThemeItemModelImpl.ThemeDownloadListener downloadListener = new ThemeItemModelImpl.ThemeDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    if (isViewAttached()) {
                        getView().showDownloadProgress(progress);
                    }
                }

                @Override
                public void onComplete() {
                    if (isViewAttached()) {
                        updateButtonText();
                        updateVideoState();
                    }
                }

                @Override
                public void onCancelled() {
                }
            };
            model.downloadTheme(downloadListener);
        }
    }

    /**
     * model.applyTheme runs first so that updateButtonText reads the applying path it just stored.
     */
    public void applyTheme() {
        model.applyTheme();
        updateButtonText();
        RateManager.incrementSharePageShowTime(BaseApplicationCall.getAppContext());
        // hasShownGuide returns the rate feature flag, so rateShownOnce is set whenever that
        // feature is enabled.
        if (hasShownGuide()) {
            RateBaseDialog.rateShownOnce = true;
        }
        if (isViewAttached()) {
            getView().showTheme(model.getTheme());
        }
    }

    public void onDestroy() {
    }

    /**
     * Follows the same download path as the not-downloaded branch of onApplyClicked, but also
     * clears pendingApply. It does nothing when the theme is already local or has no URL.
     */
    public void downloadTheme() {
        pendingApply = false;
        if (!model.isDownloaded() && !TextUtils.isEmpty(model.getTheme().getVideo_url())) {
            if (isViewAttached()) {
                getView().setButtonText("Loading...");
            }
            final ThemeItemModelImpl.ThemeDownloadListener downloadListener = new ThemeItemModelImpl.ThemeDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    if (isViewAttached()) {
                        getView().showDownloadProgress(progress);
                    }
                }

                @Override
                public void onComplete() {
                    if (isViewAttached()) {
                        updateButtonText();
                        updateVideoState();
                    }
                }

                @Override
                public void onCancelled() {
                }
            };
            model.downloadTheme(downloadListener);
        }
    }

    /**
     * Completes an apply deferred by onApplyClicked once the user returns with all required access
     * granted.
     */
    public void onResume() {
        if (model.isDownloaded() && !model.isApplied()) {
            boolean hasPhonePermission = CallController.hasPhoneAndContactsPermission();
            // True below API 21; otherwise true only when the notification listener is enabled.
            boolean hasNotificationAccess = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled());
            // apply once all permissions requested on the apply click are granted
            if (hasPhonePermission && hasNotificationAccess && this.pendingApply) {
                applyTheme();
            }
        }
    }

    /**
     * Labels: "Download" when not local, "Apply" when downloaded but not applied, "Applying" when
     * applied.
     */
    public void updateButtonText() {
        if (isViewAttached()) {
            if (model.isDownloaded()) {
                if (model.isApplied()) {
                    getView().setButtonText("Applying");
                } else {
                    getView().setButtonText("Apply");
                }
            } else {
                getView().setButtonText("Download");
            }
        }
    }

    /**
     * A downloaded theme shows the video view, starts playback and sets the local file as a Uri;
     * otherwise the video view is hidden.
     */
    public void updateVideoState() {
        if (isViewAttached()) {
            if (model.isDownloaded()) {
                getView().setVideoVisible(true);
                getView().playVideo();
                getView().showVideo(Uri.parse(FileUtils.getLocalPath(model.getTheme().getVideo_url())));
                return;
            }
            getView().setVideoVisible(false);
        }
    }

    public boolean isNotificationShown() {
        return this.notificationShown;
    }

    public boolean hasShownGuide() {
        return RateManager.isRateFeatureEnabled();
    }

    /**
     * Reads the secure setting listing enabled notification listeners and checks whether it
     * contains this package name; a missing setting yields false.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplicationCall.getAppContext().getPackageName();
        String flat = Settings.Secure.getString(BaseApplicationCall.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }
}
