package com.eltaria.flash.colorphone.callerscreen.call_base;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so a presenter does not keep it from being collected.
 */
public class WeakViewHolder {
    private WeakReference viewRef;

    public void attachView (Object view) {
        viewRef = new WeakReference(view);
    }

    public boolean isViewAttached () {
        return viewRef != null && viewRef.get() != null;
    }

    public void detachView () {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Returns null once the view is collected.
     */
    public Object getView () {
        return viewRef.get();
    }

}
