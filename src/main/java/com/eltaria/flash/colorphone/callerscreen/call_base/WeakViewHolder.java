/*
 * Holds a view through a WeakReference so the holder does not keep it reachable; once the view is
 * collected, getView returns null and isViewAttached returns false.
 */
package com.eltaria.flash.colorphone.callerscreen.call_base;

import java.lang.ref.WeakReference;

public class WeakViewHolder<V> {
    private WeakReference<V> viewRef;

    public void attachView (V view) {
        viewRef = new WeakReference<V>(view);
    }

    public boolean isViewAttached () {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Drops the reference so isViewAttached turns false; calling it again does nothing.
     */
    public void detachView () {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Returns null once the view is collected, and while none is attached.
     */
    public V getView () {
        return viewRef == null ? null : viewRef.get();
    }

}
