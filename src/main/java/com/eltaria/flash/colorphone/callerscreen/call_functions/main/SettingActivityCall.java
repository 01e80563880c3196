/*
 * The settings screen binds its views, shows the saved flash flag and wires one listener per
 * control. The flag "enable" is written false as soon as the toggle goes off. Only
 * reportCameraPermission writes it true, and the toggle's on path instead asks for the camera
 * through SettingActivityCallPermissions. Permission results pass from onRequestPermissionsResult
 * to that same helper, so the grant is handled outside this class.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.internal.Finder;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.BasePresenterCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.CallPermissionFragment;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;

/**
 * Settings: the flash toggle (saved as "enable"), share, about, the permission screen and the
 * native-ad slot.
 */
public class SettingActivityCall extends BaseActivityCall<SettingActivityCall, BasePresenterCall> {
    /**
     * Package-private and not final so the unbinder built in initView can assign them.
     */
    ToggleButton mSwitchEnableFlash;
    LinearLayout share;
    LinearLayout about;
    LinearLayout permissionGuide;
    View close;
    FrameLayout nativeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_call;
    }

    @Override
    public BasePresenterCall createPresenter() {
        return new BasePresenterCall();
    }

    @Override
    protected void initView() {
        // Fills the view fields; every line below uses them, so this must stay first.
        new SettingActivityCallUnbinder<>(this, Finder.ACTIVITY, this);
        // Set before the listener is attached, so restoring the saved state does not trigger a
        // permission request.
        mSwitchEnableFlash.setChecked(PrefsUtil.getBoolean("enable"));
        // Turning the flash on needs the camera; it is saved once the permission is held.
        mSwitchEnableFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingActivityCallPermissions.requestCameraPermission(SettingActivityCall.this);
                } else {
                    // Turning off needs no permission and is saved at once.
                    PrefsUtil.putBoolean("enable", false);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityCall.shareApp(SettingActivityCall.this);
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty if the package lookup fails, and the toast then shows the app name
                // followed by a space.
                String version = "";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                Toast.makeText(SettingActivityCall.this, getString(R.string.app_name) + " " + version, Toast.LENGTH_SHORT).show();
            }
        });
        permissionGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows a new fragment instance under the tag "permission".
                new CallPermissionFragment().show(getSupportFragmentManager(), "permission");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Nothing to load here: the screen's state comes from preferences in initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * The camera is held: the flash setting is saved on.
     */
    void reportCameraPermission() {
        // Package-private, so the permissions helper in the same package can call it.
        PrefsUtil.putBoolean("enable", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so the activity's fragments also receive the result; the helper then
        // acts on the request code.
        SettingActivityCallPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
