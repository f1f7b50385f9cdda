package com.n1.flashlight.ui.view.wave;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/** Moves the waves of a WaveView sideways while started. */
public class WaveHelper {
    private static final long SHIFT_DURATION_MS = 1500;

    private final ValueAnimator shiftAnimator;

    public WaveHelper(final WaveView waveView) {
        shiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        shiftAnimator.setDuration(SHIFT_DURATION_MS);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });
    }

    /** Starts the wave motion; does nothing if already running. */
    public void start() {
        if (!shiftAnimator.isStarted()) {
            shiftAnimator.start();
        }
    }

    /** Stops the wave motion; safe when not started. */
    public void stop() {
        shiftAnimator.cancel();
    }
}
