// Stand-in for MPAndroidChart (not served by the registries): grows the chart's data in from
// nothing (phase 0 to 1) along x, y or both.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() { return phaseX; }
    public float getPhaseY() { return phaseY; }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> phaseX = (float) a.getAnimatedValue());
        animator.addUpdateListener(listener);
        animator.start();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> phaseY = (float) a.getAnimatedValue());
        animator.addUpdateListener(listener);
        animator.start();
    }

    /**
     * Both animators notify the listener here, so each frame invalidates twice. MPAndroidChart
     * attaches the listener only to the longer-running animator.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }
}
