package com.eltaria.flash.colorphone.callerscreen.call_base;

/**
 * PresenterProvider for Activity
 *
 * @param <P> presenter type
 */
public interface PresenterProvider<P> {
    /**
     * Called once per onCreate in BaseActivityCall; must not return null.
     */
    P createPresenter();
}
