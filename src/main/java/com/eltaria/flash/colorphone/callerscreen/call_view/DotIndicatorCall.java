package com.eltaria.flash.colorphone.callerscreen.call_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One dot per item of the attached RecyclerView. The selected dot is white; while scrolling, the
 * highlight moves from a dot to the next by the scroll ratio.
 */
public class DotIndicatorCall extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private int selectedIndex;
    private int progressIndex = -1;
    private float progressRatio;

    public DotIndicatorCall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        progressIndex = -1;
        invalidate();
    }

    /**
     * ratio of the way from the dot at position to the next one.
     */
    public void setScrollProgress(int position, float ratio) {
        progressIndex = position;
        progressRatio = ratio;
        invalidate();
    }

    private int getDotCount() {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float left = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            float highlight;
            if (progressIndex < 0) {
                highlight = i == selectedIndex ? 1f : 0f;
            } else {
                highlight = i == progressIndex ? 1f - progressRatio : i == progressIndex + 1 ? progressRatio : 0f;
            }
            int grey = 120 + (int) (135 * highlight);
            paint.setColor(Color.rgb(grey, grey, grey));
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
