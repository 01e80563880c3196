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

    /**
     * Once a scroll settles, the dot of the item in the centre is selected.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                View centre = newState == RecyclerView.SCROLL_STATE_IDLE
                        ? view.findChildViewUnder(view.getWidth() / 2f, view.getHeight() / 2f) : null;
                if (centre != null) {
                    setSelectedIndex(view.getChildAdapterPosition(centre));
                }
            }
        });
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        progressIndex = -1;
        invalidate();
    }

    /**
     * ratio of the way from the dot at position to the next one; a ratio past 1 goes on to the
     * dots after it.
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
        float highlighted = progressIndex < 0 ? selectedIndex : progressIndex + progressRatio;
        for (int i = 0; i < count; i++) {
            float highlight = Math.max(0f, 1f - Math.abs(i - highlighted));
            int grey = 120 + (int) (135 * highlight);
            paint.setColor(Color.rgb(grey, grey, grey));
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
