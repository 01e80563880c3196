/*
 * Posted to the main looper by ApplyThread after a downloaded style's two images have both been
 * copied and its name saved. It refreshes the list so the checked icon moves to that row, then
 * notifies the listener and logs a success event with the style name.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;

import java.util.HashMap;
import java.util.Map;

class ApplySuccessRunnableAlt implements Runnable {
    final ApplyThread thread;

    ApplySuccessRunnableAlt(ApplyThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The refresh comes first and does not depend on a listener, since the saved name alone
        // drives which row is shown as applied.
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
