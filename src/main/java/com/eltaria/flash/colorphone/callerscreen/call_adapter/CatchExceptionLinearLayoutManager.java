/*
 * A LinearLayoutManager that differs only in its layout pass, where an exception thrown by the
 * base implementation is dropped. The two constructors forward to the matching LinearLayoutManager
 * constructors, for creation in code or from attributes.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionLinearLayoutManager extends LinearLayoutManager {
    public CatchExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchExceptionLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Layout errors are swallowed instead of crashing the list.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
