/*
 * Draws the bar the way ProgressBar does and then paints the counter text over it on every onDraw.
 */
package com.privirio.floatingcloudsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes "progress/max" centred on itself.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The two shorter constructors default to the platform horizontal bar style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.DKGRAY);
        // 12 scaled pixels: scaledDensity follows the user's font size setting as well as the
        // screen density.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "/" + getMax();
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        // x centres the measured text width. y adds half the text height to the view's centre
        // because drawText takes the baseline. Example: a view 40 high with text 10 high puts the
        // baseline at 25.
        canvas.drawText(text, (getWidth() - mBounds.width()) / 2f, (getHeight() + mBounds.height()) / 2f, mPaint);
    }
}
