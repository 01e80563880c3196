/*
 * Draws a filled blue circle centred in the header whose radius follows the pull. onMoving stores
 * the pull fraction, capped at 1, and onDraw multiplies a quarter of the header height by it.
 * Entering the Refreshing state fixes the fraction at 1 until the next move changes it.
 */
package com.eltaria.flash.colorphone.callerscreen.call_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-to-refresh header: a drop that grows with the pull and stays full while refreshing.
 */
public class WaterDropHeader extends SimpleComponent implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public WaterDropHeader(Context context) {
        this(context, null);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint.setColor(Color.rgb(63, 111, 216));
        // This is 60 dp in pixels: at density 3 it gives 180, so a header of that height draws a
        // full radius of 45 pixels.
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        // Lets the view system call onDraw for this component.
        setWillNotDraw(false);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        this.percent = Math.min(1f, percent);
        invalidate();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            percent = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f * percent;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
