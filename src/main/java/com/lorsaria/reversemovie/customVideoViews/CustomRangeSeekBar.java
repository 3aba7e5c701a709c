package com.lorsaria.reversemovie.customVideoViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsaria.reversemovie.R;

/**
 * A track with two thumbs that pick a start and an end, both in milliseconds from 0 to max. The
 * start always stays below the end.
 */
public class CustomRangeSeekBar extends View {

    /**
     * Told of every change of the range, whether from a drag or from setMax / setRange.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(CustomRangeSeekBar bar, int start, int end);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_START = 1;
    private static final int THUMB_END = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * In pixels; the track leaves this much room at each end so the thumbs are not cut off.
     */
    private final float thumbRadius;

    private int max;
    private int start;
    private int end;
    private int activeThumb = THUMB_NONE;
    private OnRangeChangedListener listener;

    public CustomRangeSeekBar(Context context) {
        this(context, null);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        spanPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        spanPaint.setStrokeWidth(6 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setColor(Color.DKGRAY);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the range to 0..max and puts the thumbs at both ends; the listener is told.
     */
    public void setMax(int max) {
        this.max = Math.max(0, max);
        setRange(0, this.max);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Clamps both values into 0..max with start below end, redraws and tells the listener.
     */
    public void setRange(int start, int end) {
        if (max <= 0) {
            this.start = 0;
            this.end = 0;
        } else {
            this.start = Math.max(0, Math.min(start, max - 1));
            this.end = Math.min(max, Math.max(end, this.start + 1));
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.start, this.end);
        }
    }

    /**
     * A touch picks the nearer thumb, which then follows the finger until it is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || max <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toStart = Math.abs(x - xOf(start));
                float toEnd = Math.abs(x - xOf(end));
                // Thumbs on the same spot: the side of the touch decides.
                activeThumb = toStart < toEnd || (toStart == toEnd && x < xOf(start)) ? THUMB_START : THUMB_END;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveActiveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveActiveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeThumb = THUMB_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A thumb stops one millisecond short of the other one.
     */
    private void moveActiveThumb(float x) {
        int value = valueAt(x);
        if (activeThumb == THUMB_START) {
            setRange(Math.min(value, end - 1), end);
        } else if (activeThumb == THUMB_END) {
            setRange(start, Math.max(value, start + 1));
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float xOf(int value) {
        return max <= 0 ? trackLeft() : trackLeft() + trackWidth() * value / max;
    }

    private int valueAt(float x) {
        float fraction = (x - trackLeft()) / trackWidth();
        fraction = Math.max(0f, Math.min(1f, fraction));
        return Math.round(fraction * max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackLeft(), centerY, trackLeft() + trackWidth(), centerY, trackPaint);
        float startX = xOf(start);
        float endX = xOf(end);
        canvas.drawLine(startX, centerY, endX, centerY, spanPaint);
        canvas.drawCircle(startX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(startX, centerY, thumbRadius, thumbBorderPaint);
        canvas.drawCircle(endX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(endX, centerY, thumbRadius, thumbBorderPaint);
    }
}
