package com.n1.flashlight.ui.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Battery display: water up to a level ratio, with a moving sine-wave surface. */
public class WaveView extends View {
    private static final int FRONT_COLOR = 0xFF4FC3F7;  // light blue
    private static final int BEHIND_COLOR = 0x664FC3F7; // same blue, translucent
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final float MAX_AMPLITUDE = 0.05f;   // of the view height
    private static final float BEHIND_PHASE = 0.25f;    // of a wavelength

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float waterLevelRatio = 0f;
    private float waveShiftRatio = 0f;
    private boolean showBehindLine;
    private boolean showProgressNum;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setColor(FRONT_COLOR);
        behindPaint.setColor(BEHIND_COLOR);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Water level, 0 = empty, 1 = full; clamped to that range. */
    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    /** Horizontal wave offset as a fraction of one wavelength (0..1). */
    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    public void setShowBehindLine(boolean show) {
        showBehindLine = show;
        invalidate();
    }

    public void setShowProgressNum(boolean show) {
        showProgressNum = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (waterLevelRatio > 0f) {
            if (showBehindLine) {
                drawWave(canvas, w, h, waveShiftRatio + BEHIND_PHASE, behindPaint);
            }
            drawWave(canvas, w, h, waveShiftRatio, frontPaint);
        }
        if (showProgressNum) {
            textPaint.setTextSize(h / 5f);
            String text = Math.round(waterLevelRatio * 100) + "%";
            // Baseline chosen so the text is centred vertically.
            float y = h / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(text, w / 2f, y, textPaint);
        }
    }

    // Fills from the bottom up to a sine surface; one wavelength spans the width.
    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        float waterY = h * (1f - waterLevelRatio);
        // Flatten the wave near empty/full so 0 and 1 are exact.
        float amp = Math.min(h * MAX_AMPLITUDE, Math.min(h - waterY, waterY));
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            double angle = 2 * Math.PI * ((double) x / w + shift);
            path.lineTo(x, waterY + amp * (float) Math.sin(angle));
        }
        path.lineTo(w, waterY + amp * (float) Math.sin(2 * Math.PI * (1 + shift)));
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
