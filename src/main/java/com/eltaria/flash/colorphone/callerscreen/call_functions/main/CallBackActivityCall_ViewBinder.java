package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

/**
 * Hands target, finder and source to CallBackActivityCallUnbinder, which is returned.
 */
public final class CallBackActivityCall_ViewBinder implements b_2<CallBackActivityCall> {
  @Override
  public Unbinder a(final a_2 finder, final CallBackActivityCall target,
      Object source) {
    return new CallBackActivityCallUnbinder<>(target, finder, source);
  }
}
