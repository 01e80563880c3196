// Stand-in for the leochuan ViewPagerLayoutManager library's ScaleLayoutManager (not served): a
// horizontal pager that keeps the current item in the centre (the first and the last too), lays
// out at most maxVisibleItemCount items around it, scales each item down towards minScale as it
// moves one item away from the centre, and reports the centred item as the current one.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ScaleLayoutManager extends LinearLayoutManager {
    private final int itemSpace;
    private final float minScale;
    private final int maxVisibleItemCount;
    /** Distance between the centres of two neighbours, known once an item is measured. */
    private int interval;
    /** How far the content has scrolled: item p is centred when offset is p * interval. */
    private int offset;
    private int pendingPosition = RecyclerView.NO_POSITION;

    /**
     * The constructor is package-private here, so only the Builder creates one; the library's
     * ScaleLayoutManager also has public constructors.
     */
    ScaleLayoutManager(Builder builder) {
        super(builder.context, HORIZONTAL, false);
        itemSpace = builder.itemSpace;
        minScale = builder.minScale;
        maxVisibleItemCount = builder.maxVisibleItemCount;
        setItemPrefetchEnabled(false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        layoutItems(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(offset + dx, (getItemCount() - 1) * interval));
        int consumed = target - offset;
        offset = target;
        layoutItems(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    public int getCurrentPosition() {
        if (interval == 0) {
            return Math.max(pendingPosition, 0);
        }
        return Math.round(offset / (float) interval);
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        if (interval == 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            interval = getDecoratedMeasuredWidth(probe) + itemSpace;
            detachAndScrapView(probe, recycler);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        offset = Math.max(0, Math.min(offset, (getItemCount() - 1) * interval));
        int current = getCurrentPosition();
        int side = maxVisibleItemCount > 0 ? (maxVisibleItemCount - 1) / 2 : getItemCount();
        for (int i = Math.max(0, current - side); i <= Math.min(getItemCount() - 1, current + side); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2 + i * interval - offset;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            float distance = Math.min(1f, Math.abs(i * interval - offset) / (float) interval);
            view.setScaleX(1f - (1f - minScale) * distance);
            view.setScaleY(1f - (1f - minScale) * distance);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    public static class Builder {
        private final Context context;
        private final int itemSpace;
        /**
         * minScale defaults to 1 here, so items keep full size unless it is set; the library's
         * builder defaults it to 0.8.
         */
        private float minScale = 1f;
        private int maxVisibleItemCount = -1;

        public Builder(Context context, int itemSpace) {
            this.context = context;
            this.itemSpace = itemSpace;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setMaxVisibleItemCount(int count) {
            this.maxVisibleItemCount = count;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(this);
        }
    }
}
