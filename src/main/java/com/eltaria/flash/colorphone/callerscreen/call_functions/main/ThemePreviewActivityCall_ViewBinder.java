/*
 * Binding entry point for ThemePreviewActivityCall: bind builds the unbinder, whose constructor
 * does every view lookup, and returns it so the caller can release it later.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ThemePreviewActivityCall_ViewBinder implements ViewBinder<ThemePreviewActivityCall> {
      @Override public Unbinder bind(Finder finder,
                                  final ThemePreviewActivityCall target, Object source) {
return new ThemePreviewActivityCallUnbinder<ThemePreviewActivityCall>(target, finder, source);
              }

              }
