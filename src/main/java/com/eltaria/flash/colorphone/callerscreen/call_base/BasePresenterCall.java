package com.eltaria.flash.colorphone.callerscreen.call_base;

/**
 * The presenter of screens that need nothing beyond holding their view.
 */
public class BasePresenterCall extends WeakViewHolder {
}
