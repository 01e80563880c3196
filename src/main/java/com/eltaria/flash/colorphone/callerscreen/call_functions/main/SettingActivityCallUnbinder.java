/*
 * Assigns SettingActivityCall's view fields from its layout through the Finder, with one required
 * lookup per field. unbind then releases this holder's reference to the activity.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.eltaria.flash.colorphone.callerscreen.R;

public class SettingActivityCallUnbinder<T extends SettingActivityCall> implements Unbinder {
  protected T target;

  public SettingActivityCallUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mSwitchEnableFlash = finder.findRequiredViewAsType(source, R.id.switch_enable, "field 'mSwitchEnableFlash'", ToggleButton.class);
    target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
    target.about = finder.findRequiredViewAsType(source, R.id.about, "field 'about'", LinearLayout.class);
    // The field name and the layout id differ (permissionGuide against permission_guide_item), so
    // renaming either one means updating this line.
    target.permissionGuide = finder.findRequiredViewAsType(source, R.id.permission_guide_item, "field 'permissionGuide'", LinearLayout.class);
    // close uses the untyped lookup and receives a plain View, while the other fields are cast to
    // their widget classes.
    target.close = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.nativeLayout = finder.findRequiredViewAsType(source, R.id.native_layout, "field 'nativeLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    target = null;
  }
}
