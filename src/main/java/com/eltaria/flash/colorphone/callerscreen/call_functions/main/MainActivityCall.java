/*
 * Hosts the main screen: a two-page ViewPager with icon tabs, a settings button, an ad-entry
 * button, and the exit flow. The exit flow runs back press → permission or notification dialog →
 * interstitial → rating prompt → clean screen, and that screen's result finishes the activity.
 * onBackPressed coordinates the flow through three instance flags. notificationFlowStarted is set
 * by showExitDialog(1), notificationDialogConfirmed is set when that dialog is tapped, and
 * exitDialogShown makes the permission request happen once before the ad path. onCreate and
 * onNewIntent both read the same intent extras to open the theme gallery at a named theme, and the
 * system bars are hidden again whenever their visibility changes.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.themes.ThemeFragment;
import com.eltaria.flash.colorphone.callerscreen.themes.ThemeGroupFragment;
import com.eltaria.flash.colorphone.callerscreen.ad.AdCleanComponentTwo;
import com.eltaria.flash.colorphone.callerscreen.ad.InterstitialAdManager;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.AppUpdateUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;
import com.eltaria.flash.colorphone.callerscreen.call_util.NotificationHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.ShareHelper;
import com.eltaria.flash.colorphone.callerscreen.rate.RateLikeFragment;
import com.eltaria.flash.colorphone.callerscreen.ui.ThemeGalleryActivityCall;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class MainActivityCall extends AppCompatActivity {
    /**
     * Static, so other classes can read it without an instance; onCreate sets it to true.
     */
    public static boolean activityCreated = false;

    /**
     * Read once in onResume and cleared there, so each time another class sets it the rating
     * prompt appears on a single resume.
     */
    public static boolean showAdOnResume;

    /**
     * Request code for the clean screen; onActivityResult compares it through this.requestCode
     * because its own parameter has the same name.
     */
    private int requestCode = 136;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    private Handler handler = new Handler();

    private GifImageView gifImage;
    private View adEntryButton;
    /**
     * Set by showExitDialog(1). It decides which branch onBackPressed takes and whether finish()
     * logs the notification-success event.
     */
    private boolean notificationFlowStarted;
    // 标记权限弹窗是否已处理
    private boolean permissionDialogConfirmed;

    // 标记通知弹窗是否已处理
    private boolean notificationDialogConfirmed;

    /**
     * Draws 0, 1 or 2, but every outcome returns R.mipmap.icon, so the ad-entry image is the same
     * whatever the draw.
     */
    private int pickIconRes() {
        Random random = new Random();
        int i = random.nextInt(3);
        if (i == 0) {
            return R.mipmap.icon;
        }
        return R.mipmap.icon;
    }

    /**
     * Holds the application's applying path, with null or empty normalised to "" so later string
     * use does not meet null.
     */
    String applyingUriPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_full_call);

        applyingUriPath = BaseApplicationCall.getApplyingUriPath();
        if (TextUtils.isEmpty(applyingUriPath)) {
            applyingUriPath = "";
        }
        getWindow().setBackgroundDrawable(null);
        // On devices with a navigation bar, the bars are hidden here and hidden again from the
        // visibility listener each time the system shows them, for example after the user swipes
        // them in.
        if(hasNavigationBar(this)){
            hideSystemUi(getWindow());
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    hideSystemUi(getWindow());
                }
            });
        }

        activityCreated = true;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        loadInterstitial();
        AppUpdateUtils.incrementInAppCount(this);

        gifImage = findViewById(R.id.gif_ad_entry);
        adEntryButton = findViewById(R.id.bt_ad_entry);
        gifImage.setImageResource(pickIconRes());

        adEntryButton.setOnClickListener(new View.OnClickListener(){@
                Override public void onClick(View view) {
                startActivity(new Intent(MainActivityCall.this, AdLoadActivity.class));
            }});
        // 设置按钮
        View setting = findViewById(R.id.bt_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivityCall.this, SettingActivityCall.class));
            }
        });

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs_navi);

        // Only page 1 logs an event when selected; page 0 falls through the switch.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1:
                        EventLogger.logSimpleEvent(MainActivityCall.this, "callflash_setting");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // setupWithViewPager creates one tab per adapter page. The custom views are set after the
        // selection listener is registered, and createTabView shows the badge only on tab 0 to
        // match the tab that starts selected.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // onTabSelected shows the badge of a tab and onTabUnselected hides it. The badge therefore marks tabs by
        // selection state.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                View badge = view.findViewById(R.id.badge);
                badge.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                View badge = view.findViewById(R.id.badge);
                badge.setVisibility(View.INVISIBLE);
            }
        });

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // createTabView returns null when the adapter's soft reference to the context has been
            // cleared.
            tab.setCustomView(pagerAdapter.createTabView(i, tabLayout));
        }

        AppUpdateUtils.showUpdateDialog(this);

        // A launch carrying jump_diversion_position opens the gallery at the named theme;
        // findThemeIndex returns -1 when no theme matches, and then nothing opens.
        if ("jump_diversion_position".equals(getIntent().getStringExtra("new_intent_action"))) {
            String jumpDiversionName = getIntent().getStringExtra("position_diversion_jump_name");
            int targetIndex = AdsInitializer.getInstance(this).findThemeIndex(jumpDiversionName);
            if (targetIndex != -1) {
                openThemeGallery(targetIndex);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when a launch with FLAG_ACTIVITY_SINGLE_TOP finds this activity on top.
        // go_button_style_page selects page 1, and jump_diversion_position repeats the theme
        // lookup done in onCreate.
        String newIntentAction = intent.getStringExtra("new_intent_action");
        if ("go_button_style_page".equals(newIntentAction)) {
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        } else if ("jump_diversion_position".equals(newIntentAction)) {
            String jumpDiversionName = intent.getStringExtra("position_diversion_jump_name");
            int targetIndex = AdsInitializer.getInstance(this).findThemeIndex(jumpDiversionName);
            if (targetIndex != -1) {
                openThemeGallery(targetIndex);
            }
        }
    }

    // 打开指定位置的主题预览页
    private void openThemeGallery(int targetIndex) {
        try {
            AdsInitializer adsInitializer = AdsInitializer.getInstance(this);
            List<ThemesBeanCall> list = adsInitializer.getThemes();
            // The bounds check covers indexes that are stale or out of range. getCenteredThemes
            // cuts a window of up to 7 themes around the target, and showIndex is the target's
            // position inside that window, not in the full list.
            if (targetIndex >= 0 && targetIndex < list.size()) {
                ThemesBeanCall bean = list.get(targetIndex);
                ArrayList<ThemesBeanCall> applyList = ThemeGalleryActivityCall.getCenteredThemes(list, targetIndex, 7);
                int showIndex = applyList.indexOf(bean);

                Intent intent = new Intent(this, ThemeGalleryActivityCall.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("theme_beans_extra", applyList);
                bundle.putInt("main_theme_show_index", showIndex);
                intent.putExtra("intent_bundle", bundle);
                intent.putExtra("form", "result_page");
                // Request code 35 matches neither 257 nor 136 in onActivityResult, so returning
                // from the gallery finishes nothing.
                startActivityForResult(intent, 35);
            }
        } catch (Exception e) {
            // 解析失败或跳转失败时忽略
        }
    }

    /**
     * Holds the context and ViewPager through SoftReferences, so the adapter keeps neither alive
     * on its own.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {
        private SoftReference<Context> contextRef;
        private SoftReference<ViewPager> viewPagerRef;

        public MainPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
            super(fm);
            this.contextRef = new SoftReference<Context>(context);
            this.viewPagerRef = new SoftReference<ViewPager>(viewPager);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: position 0 is the theme groups page, and position 1 or any other
            // position gives the themes page.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ThemeGroupFragment();
                case 1:
                default:
                    return new ThemeFragment();
            }
        }

        /**
         * Inflates one tab view per position. Every badge gets the red-dot background, but only
         * position 0 starts with its badge visible and the selected icon; every other position
         * hides the badge and uses the unselected icon.
         */
        public View createTabView(final int position, ViewGroup viewGroup) {
            Context context = contextRef.get();
            if(context!=null) {
                View view = LayoutInflater.from(context).inflate(R.layout.main_pager_tab_view_call, viewGroup, false);

                ImageView imageView = view.findViewById(R.id.image);
                View badge = view.findViewById(R.id.badge);

                badge.setBackgroundResource(R.mipmap.reddot);
                switch (position) {
                    case 0:
                        imageView.setBackgroundResource(R.mipmap.live_selected);
                        break;
                    default:
                        badge.setVisibility(View.INVISIBLE);
                        imageView.setBackgroundResource(R.mipmap.tap_setting_unselected);
                        break;
                }

                return view;
            } else {
                return null;
            }
        }
    }

    /**
     * Shows page 1 and returns to page 0 after 2000 ms. If it is called again within that time,
     * both posted returns still run.
     */
    public void switchTabTemporarily() {
        viewPager.setCurrentItem(1);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
            }
        }, 2000);
    }

    Toolbar toolbar;

    /** load interstitial **/
    private void loadInterstitial() {

        InterstitialAdManager.getInstance().loadNext();
    }

    /** show interstitial **/
    public void showInterstitialAd() {
        // The callback chain is ad closed → rating prompt → on its callback, launchCleanScreen,
        // whose result can then finish this activity.
        InterstitialAdManager.getInstance().show(this, new AdListener() {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                RateLikeFragment.show(MainActivityCall.this, () -> {
                    launchCleanScreen();
                }, null);

            }
        });
    }

    boolean exitDialogShown = false;
    /**
     * The clean screen's result comes back to onActivityResult under this.requestCode (136).
     */
    private void launchCleanScreen() {
        startActivityForResult(new Intent(this, AdCleanComponentTwo.class), requestCode);
    }
    /**
     * If the notification dialog was shown and the listener is enabled by the time the activity
     * leaves, a success event is logged before finishing.
     */
    @Override
    public void finish() {
        // 用户在首次未开启的前提下，引导至权限设置页面，离开时再次检测通知权限
        if (notificationFlowStarted && isNotificationListenerEnabled()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("callflash_open_setting_success", "notification");
            EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", params, 1);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 257 with result 1 finishes. The clean screen finishes this activity only with
        // AdCleanComponentTwo.resultCode.
        if (requestCode == 257) {
            if (resultCode == 1) {
                finish();
            }
        } else if (requestCode == this.requestCode) {
            if (resultCode == AdCleanComponentTwo.resultCode) {
                finish();
            }
        }
    }

    /**
     * Every exit path goes through the interstitial, so finishing waits for the ad-closed callback
     * and the clean screen's result.
     */
    private void finishWithAd() {
        // to show finish inter
        showInterstitialAd();
    }

    private boolean isNotificationListenerEnabled() {
        // Check if the notification listener permission has been granted
        String pkgName = BaseApplicationCall.getAppContext().getPackageName();
        // The secure setting enabled_notification_listeners holds the enabled listener components
        // as one string; a null value means none are enabled, and the check is a substring match
        // on the package name.
        final String flat = Settings.Secure.getString(
                BaseApplicationCall.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    private void openNotificationSettings() {
        Map<String, String> params = new HashMap<>(1);
        params.put("callflash_open_setting", "notification");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", params, 1);
        try {
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start the settings screen from it.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplicationCall.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fallback for devices without a handler for the standard action: it targets the
            // settings app's notification-access screen directly, and any failure there is printed
            // and swallowed.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplicationCall.getAppContext().startActivity(intent);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        // Opens the guide overlay 500 ms after the settings screen, so that it lands on top of it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivityCall.this, PermissionGuideActivityCall.class);
                startActivity(intent);
            }
        },500);
    }

    private void openPermissionSettings() {
        Map<String, String> params = new HashMap<>(1);
        params.put("callflash_open_setting", "permission");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", params, 1);

        // 接着打开系统设置
        NotificationHelper.openPermissionSettings(BaseApplicationCall.getAppContext());

        // Same overlay as the notification path, but with a 200 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivityCall.this, PermissionGuideActivityCall.class);
                startActivity(intent);
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // Starts as true so that the later branches still work when the check is skipped. If the
        // flow has not started and the listener is off, showExitDialog(1) sets
        // notificationFlowStarted, and with the local flag false this press ends there. Once the
        // flow is running but not confirmed, or in the else branch, the first qualifying press
        // requests phone or contact permissions (phone on API 26 and up), and later presses show
        // the interstitial.
        boolean notificationListenerEnabled = true;

        if (!notificationFlowStarted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationListenerEnabled = isNotificationListenerEnabled();
            if (!notificationListenerEnabled) {
                showExitDialog(1);
            }
        }

        if (notificationFlowStarted && !notificationDialogConfirmed) {
            if (notificationListenerEnabled) {
                if (!exitDialogShown) {
                    exitDialogShown = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MainActivityCallPermissions.requestAnswerPhoneCalls(this);
                    } else {
                        MainActivityCallPermissions.requestContactPermissions(this);
                    }
                } else {
                    finishWithAd();
                }
            }
        } else {
            if (!exitDialogShown) {
                exitDialogShown = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MainActivityCallPermissions.requestAnswerPhoneCalls(this);
                } else {
                    MainActivityCallPermissions.requestContactPermissions(this);
                }
            } else {
                // 已请求过权限，本次直接展示广告
                finishWithAd();
            }
        }
    }

    /**
     * These public callbacks all end in the same interstitial exit path.
     */
    public void onExitRequested() {
        finishWithAd();
    }

    public void onBackRequested() {
        finishWithAd();
    }

    public void onHomeRequested() {
        finishWithAd();
    }

    public void onSettingsRequested() {
        finishWithAd();
    }

    public void onDialogDismissed() {
        finishWithAd();
    }

    public void onAdFinished() {
        finishWithAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.updateSession(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission results are handed to the helper that made the requests in onBackPressed.
        MainActivityCallPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.updateSession(this);
        if (showAdOnResume) {
            RateLikeFragment.show(this);
            showAdOnResume = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the share text from a fixed prefix, a suffix and this app's package name; the subject
     * is passed as null.
     */
    public static void shareApp(Activity context) {
        Resources resources = context.getResources();
        String sharSuffix = ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id=";
        String sharePrefix = "Color Phone";
        String subjectPrefix = null;
        ShareHelper.share(context, subjectPrefix, sharePrefix, sharSuffix + context.getApplicationInfo().packageName);
    }

    public void showExitDialog(final int dialogType) {
        // Type 1 marks the notification flow as started before the dialog shows, so even a
        // dismissed dialog changes what onBackPressed does next.
        if (dialogType == 0) {
        } else if (dialogType == 1) {
            // Mark notification flow for later stages
            notificationFlowStarted = true;
        }

        final Dialog dialog = new Dialog(MainActivityCall.this, R.style.dialog_style);
        View view = View.inflate(MainActivityCall.this, R.layout.notification_dialog, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 使用弹窗类型处理对应流程，并标记已处理
                if (dialogType == 0) {
                    // 权限 → 打开引导页
                    launchPermissionSettings(MainActivityCall.this);
                    permissionDialogConfirmed = true;
                } else if (dialogType == 1) {
                    // 打开通知引导/跳转
                    openNotificationSettings();
                    notificationDialogConfirmed = true;
                }
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        // Outside taps do not close the dialog, so the view's click handler is what sets the
        // confirmed flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Static entry point that forwards to the private openPermissionSettings of the given
     * instance.
     */
    static void launchPermissionSettings(MainActivityCall mainActivityCall) {
        mainActivityCall.openPermissionSettings();
    }

    /**
     * 是否有NavigationBar
     */
    public static boolean hasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar value. The qemu.hw.mainkeys system
        // property, read through reflection, overrides it: "1" gives false and "0" gives true. Any
        // reflection failure leaves the config value in place.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public void hideSystemUi(Window window) {
        int uiOptions;
        // From API 19, immersive sticky mode lets the user swipe the bars in briefly without
        // clearing the hide flags. Older versions use low-profile mode instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
    }
}
