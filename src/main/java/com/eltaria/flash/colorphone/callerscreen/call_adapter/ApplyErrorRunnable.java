/*
 * Runs on the main thread after ApplyThread fails to download or copy a style's button images. It
 * reports the failure to the adapter's listener and logs an error event keyed by the style name.
 * With no listener set it does nothing.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;

import java.util.HashMap;
import java.util.Map;

class ApplyErrorRunnable implements Runnable {
    final ApplyThread thread;

    ApplyErrorRunnable(ApplyThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (this.thread.clickListener.adapter.listener != null) {
            this.thread.clickListener.adapter.listener.onApplyError();
            try {
                Map<String, String> map = new HashMap();
                map.put("error", this.thread.clickListener.adapter.styleList.get(this.thread.clickListener.position).getName());
                EventLogger.logEvent(this.thread.clickListener.adapter.context, "Buttom_Theme_use", map, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
