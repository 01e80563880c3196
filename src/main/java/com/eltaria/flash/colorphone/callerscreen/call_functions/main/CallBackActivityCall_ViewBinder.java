/*
 * Creates a CallBackActivityCallUnbinder for the target activity, passing the finder and view
 * source into the binding.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CallBackActivityCall_ViewBinder implements ViewBinder<CallBackActivityCall> {
  @Override
  public Unbinder bind(final Finder finder, final CallBackActivityCall target,
      Object source) {
    return new CallBackActivityCallUnbinder<>(target, finder, source);
  }
}
