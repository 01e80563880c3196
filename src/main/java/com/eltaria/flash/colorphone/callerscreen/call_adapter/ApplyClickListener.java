/*
 * Handles a tap on a button style's apply control. If a listener is set, it is told the apply has
 * started and a start event is logged with the style name. The work itself is then handed to an
 * ApplyThread so it runs off the main thread.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import android.view.View;

import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;

import java.util.HashMap;
import java.util.Map;

class ApplyClickListener implements View.OnClickListener {
    final ButtonStyleAdapter adapter;
    final int position;

    ApplyClickListener(ButtonStyleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onApplyStart();
            try {
                Map<String, String> map = new HashMap();
                map.put("start", this.adapter.styleList.get(this.position).getName());
                EventLogger.logEvent(this.adapter.context, "Buttom_Theme_use", map, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The thread is started even when no listener is set, so the style is still applied, just
        // without callbacks.
        new ApplyThread(this).start();
    }
}
