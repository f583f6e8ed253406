/*
 * Line graph of the recent download (cyan) and upload (emerald) rates, newest at the right edge.
 */
package com.tortevo.hotspot.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tortevo.hotspot.R;

import unnamed.SampleQueue;

/**
 * Draws a faint baseline along the bottom, then both rate series scaled against one shared maximum
 * so that download and upload heights can be compared; download is drawn first, so upload is
 * painted over it where the two lines cross.
 */
public class BandwidthGraphView extends View {
    public final SampleQueue upSamples = new SampleQueue();
    public final SampleQueue downSamples = new SampleQueue();
    /**
     * Sets the horizontal spacing: the width is split into maxSamples - 1 gaps, so 60 samples span
     * the full width and shorter series start further right.
     */
    public final byte maxSamples = 60;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint basePaint = new Paint();
    private final Path path = new Path();

    public BandwidthGraphView(Context context) {
        this(context, null);
    }

    public BandwidthGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BandwidthGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        basePaint.setColor(context.getColor(R.color.text_secondary));
        // An alpha of 80 out of 255 keeps the baseline faint behind the coloured lines.
        basePaint.setAlpha(80);
        basePaint.setStrokeWidth(density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(0, h - 1, w, h - 1, basePaint);
        // The scale never drops below 1024, so a near-idle graph is not stretched to full height;
        // with every sample at 100 the lines sit near 10% of the usable height.
        long max = 1024;
        // Samples come back as boxed Long values; both queues feed the same maximum.
        for (int i = 0; i < downSamples.size; i++) max = Math.max(max, (Long) downSamples.get(i));
        for (int i = 0; i < upSamples.size; i++) max = Math.max(max, (Long) upSamples.get(i));
        drawSeries(canvas, downSamples, max, getContext().getColor(R.color.accent_cyan), w, h);
        drawSeries(canvas, upSamples, max, getContext().getColor(R.color.accent_emerald), w, h);
    }

    private void drawSeries(Canvas canvas, SampleQueue samples, long max, int color, float w, float h) {
        if (samples.size == 0) {
            return;
        }
        // For example, with w = 590 and 60 slots, step = 590 / 59 = 10 pixels.
        float step = w / (maxSamples - 1);
        // Right-aligns the series: with w = 590, step 10 and 10 samples, x0 = 590 - 90 = 500, and
        // the newest point lands at 590.
        float x0 = w - (samples.size - 1) * step;
        // The single Path is reused for both series, so it must be cleared before each one.
        path.reset();
        for (int i = 0; i < samples.size; i++) {
            // A value of 0 maps to h - 1 (the baseline) and max maps to 1 (the top); with h = 101
            // and a value equal to max, y = 100 - 99 = 1.
            float y = h - 1 - (h - 2) * (Long) samples.get(i) / max;
            if (i == 0) {
                path.moveTo(x0, y);
            } else {
                path.lineTo(x0 + i * step, y);
            }
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }
}
