/*
 * Posted to the main looper by ApplyThread when row 0, the default style, is applied. It refreshes
 * the list, then tells the listener and logs a success event with the style name.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;

import java.util.HashMap;
import java.util.Map;

class ApplySuccessRunnable implements Runnable {
    final ApplyThread thread;

    ApplySuccessRunnable(ApplyThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The refresh runs even without a listener, because bindStyle reads the newly saved button
        // name to decide which row shows the checked icon.
        this.thread.clickListener.adapter.notifyDataSetChanged();
        if (this.thread.clickListener.adapter.listener != null) {
            this.thread.clickListener.adapter.listener.onApplySuccess();
            try {
                Map<String, String> map = new HashMap();
                map.put("success", this.thread.clickListener.adapter.styleList.get(this.thread.clickListener.position).getName());
                EventLogger.logEvent(this.thread.clickListener.adapter.context, "Buttom_Theme_use", map, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
