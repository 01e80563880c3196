// Stand-in for the leochuan ViewPagerLayoutManager library's ScaleLayoutManager (not served): a
// horizontal LinearLayoutManager (items are not scaled) that reports the item nearest the centre
// as the current one. The builder keeps the settings it is given.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScaleLayoutManager extends LinearLayoutManager {
    ScaleLayoutManager(Builder builder) {
        super(builder.context, HORIZONTAL, false);
    }

    public int getCurrentPosition() {
        int center = getWidth() / 2;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getPosition(child);
            }
        }
        return best;
    }

    public static class Builder {
        private final Context context;
        private final int itemSpace;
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
