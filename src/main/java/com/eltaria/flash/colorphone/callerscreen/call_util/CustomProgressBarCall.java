/*
 * A horizontal ProgressBar from 0 to 100 that, on top of the normal drawable, draws a text label
 * for states 101 and 102 chosen through setState. State 101 pins progress at 100 and draws the
 * label in white; 102 keeps the progress, draws the label in a color resource, then redraws it
 * into an offscreen bitmap where SRC_IN paints white only over the filled part, so the label
 * changes color at the progress edge. A float copy of progress is kept beside the int one for the
 * fill width.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

public class CustomProgressBarCall extends ProgressBar {
    private Paint mPaint;
    private Context mContext;
    private int mState;
    private PorterDuffXfermode mXfermode;
    private float progress;

    public CustomProgressBarCall(Context context) {
        // Passes the horizontal style attribute; the attrs constructor uses whatever style the
        // layout gives.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mContext = context;
        initPaint();
    }

    public CustomProgressBarCall(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        setIndeterminate(false);
        setIndeterminateDrawable(ContextCompat.getDrawable(mContext, android.R.drawable.progress_indeterminate_horizontal));
        // A max of 100 matches the percentage used for the fill rectangle in drawProgressText.
        setProgressDrawable(ContextCompat.getDrawable(mContext, 2131230876));
        setMax(100);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);// 实心
        mPaint.setTextAlign(Paint.Align.LEFT);     //向右画
        mPaint.setTextSize(DensityUtil.spToPx(mContext, 17));
        mPaint.setTypeface(Typeface.MONOSPACE);
        // SRC_IN keeps the source only where the destination already has pixels, so the white
        // rectangle shows only inside the glyphs drawn just before it.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }


    /**
     * Runs on every draw, so state 101 forces progress back to 100 each frame however it was set.
     */
    private void applyState(int state) {
        switch (state) {
            case 101: {
                setProgress(100);
                mPaint.setColor(Color.WHITE);
                break;
            }
            case 102: {
                mPaint.setColor(ContextCompat.getColor(mContext, 2131099853));
                break;
            }
            default: {
                setProgress(100);
                mPaint.setColor(Color.WHITE);
                break;
            }
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only 101 and 102 draw a label; any other state, including the initial 0, shows the bare
        // bar.
        switch (mState) {
            case 101: {
                drawProgressText(canvas, 101, false);
                break;
            }
            case 102: {
                drawProgressText(canvas, 102, false);
                break;
            }
        }
    }

    private void drawProgressText(Canvas canvas, int state, boolean strictHorizontal) {
        applyState(state);
        String text = getProgressText(state);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if (strictHorizontal) {
            // Every call in this class passes false, so this centered branch is not reached from
            // here.
            canvas.drawText(text, getWidth() / 2 - bounds.centerX(),
                getHeight() / 2 - bounds.centerY(), mPaint);
        } else {
            // Worked example: with textWidth cx and density 3, dpToPx(5)=15, so (15+2cx)/2-15 =
            // cx-7.5. Margin 5 counts as dp both times.
            float textOffset = measureTextOffset(0, bounds.centerX(), 5, true);
            float textX = (getWidth() / 2 - textOffset);
            // drawText's y is the baseline and the bounds are relative to it, so subtracting
            // centerY centers the text. Example: height 60 with bounds top -20 and bottom 4 gives
            // centerY -8 and y 38.
            float textY = getHeight() / 2 - bounds.centerY();
            canvas.drawText(text, textX, textY, mPaint);

            // State 101 stops after the plain white text; only 102 adds the overlay.
            if (state == 101) {
                return;
            }

            // A new view-sized bitmap is made each frame and recycled below; a width or height of
            // 0 makes createBitmap throw IllegalArgumentException.
            Bitmap tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);
            tempCanvas.drawText(text, textX, textY, mPaint);
            mPaint.setXfermode(mXfermode);
            mPaint.setColor(Color.WHITE);
            // Example: width 300 and progress 40 give a rectangle from 0 to 120, so the first 120
            // pixels of the label turn white.
            tempCanvas.drawRect(new RectF(0, 0, getWidth() * progress / 100, getHeight()), mPaint);
            canvas.drawBitmap(tempBitmap, 0, 0, null);
            // The Xfermode is removed so later draws with mPaint composite normally; applyState
            // sets the color again on the next frame.
            mPaint.setXfermode(null);
            if (!tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
        }
    }

    /**
     * Returns (marginLeft + dp(marginRight) + 2*textWidth)/2 minus marginLeft, and minus
     * dp(marginRight) as well when straightCrossLine is true.
     */
    private float measureTextOffset(float marginLeft, float textWidth, float marginRight, boolean straightCrossLine) {
        float totalWidth = marginLeft + DensityUtil.dpToPx(mContext, marginRight) + 2 * textWidth;
        return straightCrossLine ? totalWidth / 2 - marginLeft - DensityUtil.dpToPx(mContext, marginRight) : totalWidth / 2 - marginLeft;
    }



    private String getProgressText(int state) {
        return "";
    }

    /**
     * super goes straight to ProgressBar's int version, so it doesn't loop back through the
     * override below. Example: 40.7 sets the bar to 40 while the fill uses 40.7.
     */
    public synchronized void setProgress(float progress) {
        super.setProgress((int) progress);
        this.progress = progress;
    }

    /** The int form, which applyState and the layout's callers use, keeps the float in step. */
    @Override
    public synchronized void setProgress(int progress) {
        setProgress((float) progress);
    }


    public void setState(int state) {
        // invalidate schedules onDraw so the new state's label is drawn.
        this.mState = state;
        invalidate();
    }


}
