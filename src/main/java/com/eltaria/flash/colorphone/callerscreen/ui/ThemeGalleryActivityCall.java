/*
 * Shows the themes passed in by the caller as a horizontal carousel, with a blurred copy of the
 * centred theme behind it, a dot indicator and one action button. onCreate reads the list and
 * start index, asks for the next interstitial ad, binds views and computes item sizes before
 * building the RecyclerView. When a scroll settles, the background is reblurred and
 * bindThemeAtPosition rewires the button as Apply, Applying or Download. Apply goes through
 * ThemePermissionHandler, then onApplyRequested, then permission dialogs, the sound overlay or
 * applyTheme. Item taps and Download show an ad, then open a preview whose returned theme is
 * passed back to this activity's caller.
 */
package com.eltaria.flash.colorphone.callerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.ad.InterstitialAdManager;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ApplyResultActivity;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.PermissionGuideActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ThemePreviewActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.BlurHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.CallController;
import com.eltaria.flash.colorphone.callerscreen.call_util.DeviceUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.NotificationHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.call_view.DotIndicatorCall;
import com.eltaria.flash.colorphone.callerscreen.firebase.AdConfigManager;
import com.eltaria.flash.colorphone.callerscreen.rate.RateBaseDialog;
import com.eltaria.flash.colorphone.callerscreen.rate.RateManager;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leochuan.ScaleLayoutManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.eltaria.flash.colorphone.callerscreen.call_util.DensityUtil;

public class ThemeGalleryActivityCall extends AppCompatActivity {

    private View closeButton;
    private RecyclerView recyclerView;
    private TextView actionLabel;
    private DotIndicatorCall dotIndicator;
    private View actionButton;
    private View backgroundView;


    // data
    private ArrayList<ThemesBeanCall> themes;
    /**
     * Start position read from the intent; it is used for the first scroll, the dot indicator and
     * the first blurred background.
     */
    private int initialIndex;

    /**
     * Position of the centred item. It changes only when a scroll becomes idle, and onResume
     * rebinds the action button from it.
     */
    private int currentIndex;

    /**
     * Left margin that centres one item on screen, (screenWidth - itemWidth) / 2; onScrolled
     * measures item offsets against it.
     */
    private int centerOffset;
    /**
     * itemSpacing is also handed to the adapter as the thumbnail corner radius.
     */
    private int itemWidth, itemHeight, itemSpacing;
    /**
     * Copy of themes.size() taken in computeLayoutSizes; onScrolled uses it to wrap negative
     * positions and it sizes the blur cache.
     */
    private int themeCount;

    private ThemeAdapter adapter;

    /**
     * Blurred backgrounds keyed by theme index as a string. Soft references let the GC drop them
     * under memory pressure; a cleared entry is removed and the image is loaded and blurred again.
     */
    private HashMap<String, SoftReference<BitmapDrawable>> bitmapCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_gellery_call);

        //获取主题列表和默认选中项
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put a Bundle under "intent_bundle" that holds the theme list and the
            // start index.
            Bundle bundle = intent.getBundleExtra("intent_bundle");
            themes = bundle.getParcelableArrayList("theme_beans_extra");
            // Both indexes start at the caller's index, so the first background and the first
            // action-button binding match the item scrolled to.
            currentIndex = initialIndex = bundle.getInt("main_theme_show_index");
        }
        // The "form" extra picks which ad config key is checked: one key when opened from the
        // result page, another otherwise.
        if ("result_page".equals(getIntent().getStringExtra("form"))) {
            AdConfigManager.getInstance().isAdEnabled(this, "download_inter2");
        } else {
            AdConfigManager.getInstance().isAdEnabled(BaseApplicationCall.getAppContext(), "download_ad_show");
        }
        // Only asks the ad manager to load the next interstitial; showAd displays it later.
        showInterstitialAd();
        // Order matters: bindViews fills recyclerView and dotIndicator, and computeLayoutSizes
        // sets themeCount and the item sizes, before setupRecyclerView reads all of them.
        bindViews();
        computeLayoutSizes();
        setupRecyclerView();
    }



    //---------------------------------------------计算RecyclerView item的宽和高-----------------------------------

    private void computeLayoutSizes() {
        // Reads themes, so the intent must have supplied a list before this runs.
        themeCount = themes.size();
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
        itemSpacing = DensityUtil.dpToPx(this, 10.0F);


        // Item width is the screen width less 34dp on each side and another 30dp. With 3 px per dp
        // on a 1080 px wide screen: 1080 - 204 - 90 = 786 px.
        itemWidth = screenWidth - DensityUtil.dpToPx(this, 34.0F) * 2 - DensityUtil.dpToPx(this, 30.0F);

        // 动态ItemHeight,确保宽高比不发生失真
        int viewHeightMax = screenHeight - DensityUtil.dpToPx(this, 66.0F) - DensityUtil.dpToPx(this, 80.0F) - DensityUtil.dpToPx(this, 36.0F);
        // 在确定好ItemWidth的情况下,要严格按照当前宽高比设置好ItemHeight,不然最终回影响RecyclerView item的宽高区域
        itemHeight = viewHeightMax;
        // 确保宽高比
        // width / height of a preview item
        float ratio = 0.5631399F;
        // ratio is a float, so this division is done in floats. Tall screen: 786 / 0.5631399 ≈
        // 1395.8 ≤ 1794, so the height becomes 1395 and the width stays 786. Short 1600 px screen:
        // viewHeightMax is 1054 and 1395.8 > 1054, so the width shrinks to (int)(1054 * 0.5631399)
        // = 593 and the height stays 1054.
        if (itemWidth / ratio <= viewHeightMax) {
            itemHeight = (int) (itemWidth / ratio);
        } else {
            itemWidth = Math.min((int) (viewHeightMax * ratio), itemWidth);
        }
        // From the examples: (1080 - 786) / 2 = 147 on the tall screen and (1080 - 593) / 2 = 243
        // on the short one.
        centerOffset = (screenWidth - (itemWidth)) / 2;
    }

    /**
     * Views of the in-layout sound choice overlay. It is shown and hidden through visibility, not
     * as a separate window, and its listeners are attached in showApplyOverlay.
     */
    View dialogCloseButton, dialogOptionOn, dialogOptionOff,dialogView;

    //---------------------------------------------View binding---------------------------------------------//

    private void bindViews() {
        dialogCloseButton = findViewById(R.id.call_dialog_close);
        dialogView = findViewById(R.id.call_dialog_view);
        dialogOptionOff = findViewById(R.id.call_dialog_off);
        dialogOptionOn = findViewById(R.id.call_dialog_on);

        backgroundView = findViewById(R.id.call_theme_picker_bg_view);


        closeButton = findViewById(R.id.call_theme_picker_close_button);
        recyclerView = findViewById(R.id.call_theme_picker_view);
        actionLabel = findViewById(R.id.call_theme_picker_action_label);

        dotIndicator = findViewById(R.id.call_channel_background_picker_dot_indicator);


        actionButton = findViewById(R.id.call_theme_picker_action_button);

        // Closing goes through closeWithAd, so the activity finishes only after the interstitial's
        // onAdClosed callback.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAd();
            }
        });
    }

    /**
     * finish() is called only from onAdClosed, so the activity stays open until
     * InterstitialAdManager calls that listener.
     */
    private void closeWithAd() {
        showAd(new AdListener() {
            @Override
            public void onAdClosed() {
                ThemeGalleryActivityCall.this.finish();
            }
        });
    }

    // 剧场模式大图页面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the request code openThemePreview uses. A theme returned by the preview is passed
        // back unchanged to this activity's caller and the gallery closes; any other result leaves
        // the gallery open.
        if (requestCode == 36 && resultCode == RESULT_OK) {

            if (data != null) {

                ThemesBeanCall beanCall = data.getParcelableExtra("theme_result_string");

                if (beanCall != null) {
                    Intent intent = new Intent();
                    intent.putExtra("theme_result_string", (Parcelable) beanCall);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * super is not called, so Back never finishes directly; it goes through the same
     * ad-then-finish path as the close button.
     */
    @Override
    public void onBackPressed() {
        closeWithAd();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handled by ThemePermissionHandler, which gets this activity so it
        // can call back into it.
        ThemePermissionHandler.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Returning from the preview, settings or guide screens can change which theme is applied or
     * downloaded, so the applied icons and the action button are refreshed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recyclerView != null) {
            clearSelection();
            onPageSelected(currentIndex);
        }
    }



    // refresh the applied icon of the current item and of the previously applied one
    private void clearSelection() {
        // The payload 0 sends both rows through the partial bind path, which only toggles the
        // applied icon and does not reload the thumbnail. selectedIndex is the last applied row
        // the adapter bound, so the old and new applied rows are both redrawn.
        ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
        int oldSelectedIndex = adapter.getSelectedIndex();
        adapter.notifyItemChanged(currentIndex, 0);

        adapter.notifyItemChanged(oldSelectedIndex, 0);
    }
    /**
     * One instance of each listener is reused; bindThemeAtPosition calls setTheme on it for each
     * newly centred theme before attaching it.
     */
    private ApplyClickListener applyListener = new ApplyClickListener();
    private ThemeItemClickListener itemClickListener = new ThemeItemClickListener();


    private DownloadClickListener downloadListener = new DownloadClickListener();


    /**
     * Same entry as updateThemeAction: both go straight to onApplyRequested and skip the API-level
     * branching in ApplyClickListener.
     */
    public void onThemeUpdated(ThemesBeanCall theme) {
         onApplyRequested(theme);
    }

    public void onPageSelected(int newIndex) {
        // Update Action area
        bindThemeAtPosition(newIndex);
    }

    private void showInterstitialAd() {
       InterstitialAdManager.getInstance().loadNext();
    }

    //---------------------------------------------Apply按钮的view---------------------------------------------//

    public void showApplyOverlay() {
        // Listeners are attached again on every call, replacing the earlier ones. Both sound
        // options store the voice choice and call applyTheme, which reads selectedTheme, so
        // onApplyRequested must set it first. The close button only hides the overlay.
        dialogView.setVisibility(View.VISIBLE);
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.setVisibility(View.GONE);
            }
        });
        //声音关闭
        dialogOptionOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplicationCall.setUseVideoVoice(false);
                applyTheme();
            }
        });
        //声音打开
        dialogOptionOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplicationCall.setUseVideoVoice(true);
                applyTheme();
            }
        });
    }



    //---------------------------------------------Item bind 开关---------------------------------------------//

    private void bindThemeAtPosition(int position) {
        // A null entry clears both listeners. A theme of type 1, or one with a local video, gets
        // Apply or Applying; any other theme gets Download.
        ThemesBeanCall theme = themes.get(position);
        if (theme != null) {
            if (theme.getType() == 1 || hasLocalVideo(theme)) {
                actionLabel.setSelected(true);
                if (isThemeApplied(theme)) {
                    // An applied theme shows "Applying" with no listener, so tapping the button
                    // does nothing.
                    actionLabel.setText("Applying");
                    actionButton.setOnClickListener(null);
                } else {
                    actionLabel.setText("Apply");
                    applyListener.setTheme(theme);
                    actionButton.setOnClickListener(applyListener);
                }
            } else {
                actionLabel.setSelected(false);
                actionLabel.setText("Download");
                downloadListener.setTheme(theme);
                actionButton.setOnClickListener(downloadListener);
            }

            // Item taps are enabled again on every page change. The adapter wrapper ignores taps
            // while the listener is null.
            adapter.setClickListener(itemClickListener);
        } else {
            // Clear callback
            actionButton.setOnClickListener(null);

            adapter.setClickListener(null);
        }
    }
        //---------------------------------------------Apply Click Listener---------------------------------------------//

        class ApplyClickListener implements View.OnClickListener {

            private ThemesBeanCall theme;

            public void setTheme(ThemesBeanCall theme) {
                this.theme = theme;
            }

            @Override
            public void onClick(View v) {
                // From API 23 the permission handler runs first, with separate calls for API 26+
                // and for 23–25. Below 23 there are no runtime permissions, so the apply checks
                // start at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ThemePermissionHandler.requestApplyPermissions(ThemeGalleryActivityCall.this, theme);
                    } else {
                        ThemePermissionHandler.requestApplyPermissionsLegacy(ThemeGalleryActivityCall.this, theme);
                    }
                } else { // on API less than 23
                    onApplyRequested(theme);
                }
            }
        }

    //---------------------------------------------Download Click Listener---------------------------------------------//
    class DownloadClickListener implements View.OnClickListener {

        private ThemesBeanCall theme;

        public void setTheme(ThemesBeanCall theme) {
            this.theme = theme;
        }

        @Override
        public void onClick(View v) {
            // true asks the preview to download the theme; item taps pass false.
            showAdThenDownload(theme, true);
        }
    }



    class ThemeItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is detached or
            // mid-layout; the range check drops such taps.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position > -1 && position < themes.size()) {
                ThemesBeanCall theme = themes.get(position);
                showAdThenDownload(theme, false);
            }
        }
    }



    //---------------------------------------------Permission判断---------------------------------------------//

    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplicationCall.getAppContext().getPackageName();
        // The secure setting holds the enabled listeners as colon-separated component names. A
        // substring match on the package name counts any listener of this app as enabled. A null
        // value, meaning no listener was ever set, gives false.
        final String flat = Settings.Secure.getString(BaseApplicationCall.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    public boolean isCallFlashEnabled() {
        // Returns RateManager's rate feature flag; applyTheme uses it to mark the rating dialog as
        // shown.
        return RateManager.isRateFeatureEnabled();
    }


    public static boolean isThemeApplied(ThemesBeanCall theme) {
        // Static so the static adapter can call it. With a null stored path, the local path of
        // ThemePaths.video1Path is used for the comparison. With a stored empty string, the last
        // clause makes the result false. In every case the theme's video file must exist locally,
        // and its local path must equal the chosen path.
        String path = BaseApplicationCall.getApplyingUriPath();
        if (TextUtils.isEmpty(path)) {
            path = FileUtils.getLocalPath(ThemePaths.video1Path);
        }
        return isThemeFileReady(theme) && path.equals(FileUtils.getLocalPath(theme.getVideo_url())) && !"".equals(BaseApplicationCall.getApplyingUriPath());
    }
        //---------------------------------------------Permission调整---------------------------------------------//


    private void openPermissionSettings() {
        Map<String, String> eventInfoMap = new HashMap<>(1);
        eventInfoMap.put("callflash_open_setting", "permission");
        // Logs which settings screen was opened before opening it.
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", eventInfoMap, 1);

        NotificationHelper.openPermissionSettings(BaseApplicationCall.getAppContext());
        // Handler() uses the calling thread's looper, the main thread here. After 200 ms the guide
        // activity is started on top of the settings screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(ThemeGalleryActivityCall.this, PermissionGuideActivityCall.class);
                startActivity(myIntent);
            }
        }, 200);
    }



    private void openNotificationSettings() {
        Map<String, String> eventInfoMap = new HashMap<>(1);
        eventInfoMap.put("callflash_open_setting", "notification");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", eventInfoMap, 1);

        try {
            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplicationCall.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent fallbackIntent = new Intent();
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity handles the standard action, the Settings app's notification
                // access screen is targeted by component name; if that also fails, the error is
                // only printed.
                fallbackIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                fallbackIntent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplicationCall.getAppContext().startActivity(fallbackIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The guide opens 500 ms later whether or not a settings screen was started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(ThemeGalleryActivityCall.this, PermissionGuideActivityCall.class);
                startActivity(myIntent);
            }
        }, 500);
    }


    //---------------------------------------------通话主题使用---------------------------------------------//

    public void applyTheme() {
        // The applying path is stored and the result is set before the ad, so the theme is applied
        // and the result is ready even before onAdClosed fires.
        RateManager.incrementSharePageShowTime(BaseApplicationCall.getAppContext());
        if (isCallFlashEnabled()) {
            RateBaseDialog.rateShownOnce = true;
        }
        BaseApplicationCall.setApplyingUriPath(selectedTheme.getVideo_url());
        Intent intent = new Intent();
        intent.putExtra("theme_result_string", (Parcelable) selectedTheme);
        setResult(Activity.RESULT_OK, intent);
        showAd(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                // The analytics event name gets a device-dependent suffix from DeviceUtils.
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("call_theme_apply_times" + DeviceUtils.getEventSuffix(getApplicationContext()), null);
                EventLogger.logItemEvent(getApplicationContext(), "theme_apply", selectedTheme.getItem_name());

                // finish() only queues teardown, so startActivity on the next line still works
                // with this activity as the context.
                ThemeGalleryActivityCall.this.finish();
                ThemeGalleryActivityCall.this.startActivity(new Intent(ThemeGalleryActivityCall.this, ApplyResultActivity.class));
            }
        });
    }


    public void showAd(AdListener listener) {
        InterstitialAdManager.getInstance().show(this, listener);
    }


    // Alert 调用系统权限设置页面
    private void showPermissionDialog(int type) {
        // type 0 opens the phone/contacts permission settings and type 1 the notification access
        // settings. A tap anywhere on the dialog's view opens the screen and cancels the dialog.
        // Touches outside it do not dismiss it.
        Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen_Splash);
        final View view = View.inflate(this, R.layout.call_dialog_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    openPermissionSettings();
                } else if (type == 1) {
                    openNotificationSettings();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Theme chosen for applying; onApplyRequested sets it, and applyTheme and applyThemeIfNoVoice
     * read it.
     */
    ThemesBeanCall selectedTheme;

//--------------------------------------------- 检查权限 Apply------------------------------------------//

    private void onApplyRequested(ThemesBeanCall theme) {
        selectedTheme = theme;

        // Voice themes open the sound on/off overlay once both permissions are present, and the
        // overlay's buttons call applyTheme. Non-voice themes are applied through
        // applyThemeIfNoVoice once both permissions are present.
        if (theme.getIs_voice() != 0 && CallController.hasPhoneAndContactsPermission() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled())) {
            showApplyOverlay();
        }
        // The permissions are checked again apart from the overlay test above. Each missing
        // permission shows its own dialog, so when both are missing two dialogs open one on top of
        // the other.
        boolean hasNotificationAccess = false;
        boolean hasCallPermissions = false;
        if (!CallController.hasPhoneAndContactsPermission()) {
            showPermissionDialog(0);
            hasCallPermissions = false;
        } else {
            hasCallPermissions = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()) {
            showPermissionDialog(1);
        } else {
            hasNotificationAccess = true;
        }

        // For a voice theme the call below does nothing and the overlay completes the apply; the
        // "Theme_use" event is logged for both kinds.
        if (hasCallPermissions && hasNotificationAccess) {
            applyThemeIfNoVoice(theme);

            Map<String, String> eventInfoMap = new HashMap<>();
            eventInfoMap.put("Theme_gallary_apply_click", theme.getItem_name());
            EventLogger.logEvent(this, "Theme_use", eventInfoMap, 1);
        }
    }

    public void applyThemeIfNoVoice(ThemesBeanCall theme) {
        // Reads selectedTheme, not the parameter; onApplyRequested sets the two to the same theme
        // before calling this.
        if (selectedTheme.getIs_voice() == 0) {
            BaseApplicationCall.setUseVideoVoice(false);
            applyTheme();
        }
    }


    //---------------------------------------------View显示适配器---------------------------------------------//

    private void setupRecyclerView() {
        // Orientation 0 is RecyclerView.HORIZONTAL. Side items scale down to 75% and at most three
        // items are laid out at once.
        ScaleLayoutManager.Builder builder = new ScaleLayoutManager.Builder(this, 0);
        builder.setMinScale(0.75F);
        builder.setMaxVisibleItemCount(3);
        ScaleLayoutManager layoutManager = builder.build();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 停止翻页包含三个状态:惯性滑动停止、拖动停止或者点击停止.
            // 此时只在滑动停止后调用,所以currentIndex有可能会发生跳动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work runs only once the scroll settles. The centred position then comes from the
                // layout manager rather than from scroll deltas, so a fling that skips several
                // items still lands on the right index.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 确保当翻页停止时currentIndex与adapter的position和图片的选中是同步的
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof ScaleLayoutManager) {
                        // 这样定位index是为了避免currentIndex发生跳动
                        int tmpIndex = ((ScaleLayoutManager) layoutManager).getCurrentPosition();

                        // The background and the action button are updated before currentIndex, so
                        // onResume later rebinds the same settled item.
                        loadBlurredPreview(tmpIndex, backgroundView);

                        ThemeGalleryActivityCall.this.onPageSelected(tmpIndex);
                        currentIndex = tmpIndex;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int currentPos = -1; // 当前第一个可见的view在Adapter中的位置
                // The indicator is moved mid-scroll only when the layout manager is a
                // LinearLayoutManager that scrolls horizontally.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (linearLayoutManager.canScrollHorizontally()) {
                        currentPos = linearLayoutManager.findFirstVisibleItemPosition();
                        final int measuredChildWidth = linearLayoutManager.getChildAt(0).getWidth();
                        View view = linearLayoutManager.findViewByPosition(currentPos);
                        int firstItemLeft = view.getLeft();
                        // Distance from the first visible item's left edge to the right edge of
                        // the RecyclerView, compared with centerOffset to tell which way the row
                        // is off centre.
                        int spaceRightOfFirstItem = recyclerView.getWidth() - firstItemLeft;
                        if (spaceRightOfFirstItem < centerOffset) {
                            // Example with centerOffset 147 and width 786: a gap of 100 gives (786
                            // - 47) / 786 ≈ 0.94 for position currentPos - 2.
                            float selectedRatio = (measuredChildWidth - (centerOffset - spaceRightOfFirstItem)) / (float) measuredChildWidth;
                            int nextPos = currentPos - 2;
                            // A negative position is wrapped into nextPos, but the indicator is
                            // then left as it is.
                            if (nextPos < 0) {
                                nextPos = themeCount - 1 + (nextPos + 1);
                            } else {
                                dotIndicator.setScrollProgress(nextPos, selectedRatio);
                            }
                        } else if (spaceRightOfFirstItem > centerOffset) {
                            // 向右滑动
                            float selectedRatio = (spaceRightOfFirstItem - centerOffset) / (float) measuredChildWidth;
                            int nextPos = currentPos - 1;
                            if (nextPos < 0) {
                                nextPos = themeCount - 1 + (nextPos + 1);
                            } else {
                                dotIndicator.setScrollProgress(nextPos, selectedRatio);
                            }
                        }
                    }
                }

            }
        });

        // 设置滑动辅助工具,使得recycler自动滑向中心点
        new com.leochuan.CenterSnapHelper().attachToRecyclerView(recyclerView);
        // Adapter
        adapter = new ThemeAdapter(this, themes);
        // Sizes are set before setAdapter, so the first ViewHolders are created at the computed
        // size.
        adapter.setItemHeight(itemHeight);
        adapter.setItemWidth(itemWidth);
        adapter.setCornerRadius(itemSpacing);
        recyclerView.setAdapter(adapter);

        // Attached after setAdapter so the indicator can read the adapter.
        dotIndicator.attachToRecyclerView(recyclerView);
        // scroll to initial index
        if (initialIndex != 0) {
            recyclerView.scrollToPosition(initialIndex);
            dotIndicator.setSelectedIndex(initialIndex);

        }
        // The cache is created just before the first blur load, which reads it, with room for one
        // entry per theme.
        bitmapCache = new HashMap<>(themeCount);
        loadBlurredPreview(currentIndex, backgroundView);
    }

    /**
     * The preview opens only from onAdClosed, so it waits until the ad manager calls the listener.
     */
    private void showAdThenDownload(ThemesBeanCall theme, boolean isDownload) {
        showAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openThemePreview(theme, isDownload);
            }
        });
    }


    private void openThemePreview(ThemesBeanCall theme, boolean isDownload) {
        FirebaseAnalytics.getInstance(this).logEvent("call_theme_download_times" + DeviceUtils.getEventSuffix(this), null);
        EventLogger.logItemEvent(this, "theme_download", theme.getItem_name());
        Map<String, String> eventInfoMap = new HashMap();
        eventInfoMap.put("Theme_download_click", theme.getItem_name());
        EventLogger.logEvent(this, "Theme_use", eventInfoMap, 1);
        // The preview reads the theme from a Bundle under "bunder" and the download flag from
        // "shouldDownload"; request code 36 is matched in onActivityResult.
        Intent intent = new Intent(this, ThemePreviewActivityCall.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", theme);
        intent.putExtra("bunder", bundle);
        intent.putExtra("shouldDownload", isDownload);
        startActivityForResult(intent, 36);
    }


    public void updateThemeAction(ThemesBeanCall theme) {
        onApplyRequested(theme);
    }

    public void loadBlurredPreview(final int themeIndex, final View imageView) {
        // A cache hit sets the background at once and returns. An entry whose soft reference was
        // cleared is removed and the image is loaded again.
        SoftReference<BitmapDrawable> drawableSoftReference = bitmapCache.get(String.valueOf(themeIndex));
        if (drawableSoftReference != null && drawableSoftReference.get() != null) {
            imageView.setBackground(drawableSoftReference.get());
            return;
        }

        bitmapCache.remove(String.valueOf(themeIndex));

        // Below API 17 the raw bitmap goes through BlurHelper.fastBlur. Any error during the
        // request or the blur is swallowed, so the old background stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                RequestBuilder<Bitmap> builder = Glide.with(ThemeGalleryActivityCall.this).asBitmap();
                builder.load(themes.get(themeIndex).getSmall_image_url());
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap qhResourceClip, Transition<? super Bitmap> transition) {
                        try {
                            Bitmap bitmap = BlurHelper.fastBlur(qhResourceClip, 100, false);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            bitmapCache.put(String.valueOf(themeIndex), new SoftReference<BitmapDrawable>(drawable));
                            imageView.setBackground(drawable);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
            return;
        }

        // isDestroyed() exists from API 17. It is checked before the request starts, and again in
        // the callback, because Glide can deliver the bitmap after the activity is gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                RequestBuilder<Bitmap> builder = Glide.with(ThemeGalleryActivityCall.this).asBitmap();
                builder.load(themes.get(themeIndex).getSmall_image_url());
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap qhResourceClip, Transition<? super Bitmap> transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!isDestroyed()) {
                                try {
                                    Bitmap bitmap = qhResourceClip;
                                    // Throwable is caught below, so a failed blur, including
                                    // OutOfMemoryError, leaves the current background and caches
                                    // nothing.
                                    bitmap = BlurHelper.blur(ThemeGalleryActivityCall.this, bitmap, 20, 0.5f);
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                    bitmapCache.put(String.valueOf(themeIndex), new SoftReference<>(drawable));
                                    // The view's background is set, not an image source, so any
                                    // View can be passed.
                                    imageView.setBackground(drawable);
                                } catch (Throwable e) {
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns chosenThemeNum consecutive items around centerIndex, moved inward at either end of
     * the list; if the list is no longer than chosenThemeNum, all items are returned.
     */
    public static ArrayList<ThemesBeanCall> getCenteredThemes(List<ThemesBeanCall> allThemes, int centerIndex, int chosenThemeNum) {
        int size = allThemes.size();
        // centerIndex must be a valid index into allThemes; otherwise IndexOutOfBoundsException is
        // thrown.
        if (size <= centerIndex || centerIndex < 0) {
            throw new IndexOutOfBoundsException("center必须处于原始数据中");
        }
        ArrayList<ThemesBeanCall> arrayList = new ArrayList<>();
        if (size > chosenThemeNum) {
            // 确定左侧编号
            final boolean isOdd = (chosenThemeNum & 1) != 0;
            // relative is the count of items on each side of the centre: 2 for both 5 and 4. For
            // an even count the window starts one item later.
            final int relative = isOdd ? (chosenThemeNum - 1) / 2 : chosenThemeNum / 2;
            // 确定右侧编号
            int right = centerIndex + relative;
            int left;
            // right may equal size here. For example, with 10 themes, center 8 and 5 chosen,
            // right is 10, so the window becomes items 5..9 below.
            if (right <= size) {
                left = centerIndex - relative;
                left = isOdd ? left : left + 1;
                // Example with 10 themes, center 0 and 5 chosen: left is -2, so it becomes 0 and
                // right becomes 4, giving items 0..4.
                if (left < 0) {
                    left = 0;
                    right = left + chosenThemeNum - 1;
                } else {
                    if (right == size) {
                        left = right - chosenThemeNum;
                        right = right - 1;
                    }
                }
            } else {
                // Example with 10 themes, center 9 and 5 chosen: right would be 11 > 10, so the
                // window becomes items 5..9.
                left = size - chosenThemeNum;
                right = size - 1;
            }
            // Odd example with 10 themes, center 4 and 5 chosen: items 2..6. Even example with 4
            // chosen: left is 2 + 1 = 3 and right is 6, giving items 3..6.
            for (int i = left; i < right + 1; i++) {
                arrayList.add(allThemes.get(i));
            }
        } else {
            // 如果数量小于成幻想照数量,无需重新组装数据
            arrayList.addAll(allThemes);
        }
        return arrayList;
    }

    /**
     * Looks up the applied icon, title and voice badge once per row, so binds do not call
     * findViewById again.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView appliedIcon;
        public TextView titleLabel;
        public View voiceBadge;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            appliedIcon = itemView.findViewById(R.id.call_theme_picker_thumbnail_item_applied_icon);
            titleLabel = itemView.findViewById(R.id.call_theme_picker_thumbnail_item_title);
            voiceBadge = itemView.findViewById(R.id.call_theme_picker_thumbnail_badge);
        }
    }


    static class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        private Context context;
        private List<ThemesBeanCall> themes;
        /**
         * Adapter position of the last applied theme seen in a full bind; -1 until one is bound.
         * Partial binds do not change it.
         */
        private int selectedIndex = -1;
        /**
         * Read at click time by each holder's wrapper listener, so replacing it also affects
         * holders already created.
         */
        private ThemeItemClickListener clickListener;
        private int cornerRadius;
        private int itemHeight;
        private int itemWidth;

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;

        }

        public void setCornerRadius(int radius) {
            this.cornerRadius = radius;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public ThemeAdapter(Context context, List<ThemesBeanCall> themes) {
            this.context = context;
            this.themes = themes;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setClickListener(ThemeItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Every item gets the computed width and height, whether or not the inflated view
            // already has layout params.
            View v = LayoutInflater.from(context).inflate(R.layout.call_layout_theme_picker_item_wallpaper_preview, parent, false);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                v.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }

            final ThemeViewHolder holder = new ThemeViewHolder(v);
            // The wrapper reads clickListener on each tap and does nothing while it is null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind. Any payload, such as the 0 sent from
            // clearSelection, only updates the applied icon and keeps the loaded thumbnail.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                if (isThemeApplied(themes.get(position))) {
                    holder.appliedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.appliedIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int position) {
            ThemesBeanCall theme = themes.get(position);

            RequestBuilder<Drawable> builder = Glide.with(context).load(theme.getSmall_image_url());
            // The thumbnail is loaded at item size, centre-cropped and then rounded with the
            // radius set through setCornerRadius.
            builder.apply(new RequestOptions()
                    .override(itemWidth, itemHeight)
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)}));
            // A target on the item view itself, so a rebind cancels the load still running for it.
            builder.into(new ViewTarget<View, Drawable>(holder.itemView) {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    // The drawable becomes the item view's background, not an ImageView source.
                    holder.itemView.setBackground(drawable);
                }
            });

            holder.titleLabel.setText(theme.getItem_name());
            if (isThemeApplied(theme)) {
                holder.appliedIcon.setVisibility(View.VISIBLE);
                // The adapter position is taken at bind time; clearSelection later redraws this
                // row.
                selectedIndex = holder.getAdapterPosition();
            } else {
                holder.appliedIcon.setVisibility(View.INVISIBLE);
            }


            if (theme.getIs_voice() == 0) {
                holder.voiceBadge.setVisibility(View.GONE);

            } else {
                holder.voiceBadge.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty carousel instead of an exception.
            return themes == null ? 0 : themes.size();
        }
    }


    private static boolean isThemeFileReady(ThemesBeanCall theme) {
        // A theme counts as ready only when FileUtils maps its URL to a non-null local path and a
        // file exists there.
        String path = FileUtils.getLocalPath(theme.getVideo_url());
        return path != null && new File(path).exists();
    }

    public boolean hasLocalVideo(ThemesBeanCall themesBeanCall) {
        // With an empty URL and an empty local path, the result is false. With an empty URL but a
        // local path equal to one of the two bundled ThemePaths videos, it is true. With a
        // non-empty URL, the result depends on whether the mapped local file exists.
        if (TextUtils.isEmpty(themesBeanCall.getVideo_url()) && TextUtils.isEmpty(FileUtils.getLocalPath(themesBeanCall.getVideo_url()))) {
            return false;
        }
        if (TextUtils.isEmpty(themesBeanCall.getVideo_url())) {
            if (ThemePaths.video1Path.equals(FileUtils.getLocalPath(themesBeanCall.getVideo_url())) || ThemePaths.video2Path.equals(FileUtils.getLocalPath(themesBeanCall.getVideo_url())))
                return true;
            // 默认本地视频
            return false;
        }
        String videoPath = FileUtils.getLocalPath(themesBeanCall.getVideo_url());
        if (videoPath != null) {
            return new File(videoPath).exists();
        }
        return false;
    }



}
