/*
 * Binds the view fields of a CallBackActivityCall to the views in its layout, in the ButterKnife
 * style. The constructor looks up each view by resource id through the supplied Finder and assigns
 * it directly onto the target. unbind later drops this holder's reference to the target.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.eltaria.flash.colorphone.callerscreen.R;

import pl.droidsonroids.gif.GifImageView;

public class CallBackActivityCallUnbinder<T extends CallBackActivityCall> implements Unbinder {
  protected T target;

  public CallBackActivityCallUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is a required one, so a layout missing any of these ids fails during
    // construction instead of leaving a field null. The quoted field name identifies the field in
    // that failure, and the class argument casts the found view to the field's type.
    target.head = finder.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    // detail_layout and gift_content use the untyped lookup, so those fields receive a plain View
    // with no cast.
    target.detail_layout = finder.findRequiredView(source, R.id.detail_layout, "field 'detail_layout'");
    target.gift_content = finder.findRequiredView(source, R.id.gift_content, "field 'gift_content'");
    target.state = finder.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.number = finder.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.detail = finder.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.button = finder.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.close = finder.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.ivCallbackGift = finder.findRequiredViewAsType(source, R.id.callbackGiftIv, "field 'ivCallbackGift'", GifImageView.class);
    target.tvCallbackGiftDesc = finder.findRequiredViewAsType(source, R.id.callbackGiftTv, "field 'tvCallbackGiftDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    // Only this holder's reference is cleared; the views already assigned to the target's fields
    // stay there.
    target = null;
  }
}
