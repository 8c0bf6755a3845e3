// Stand-in for CCF's CCFAnimator (not served by the registries): animates between two ARGB colours.
package ru.noties.ccf;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

public class CCFAnimator {

    public interface OnNewColorListener {
        void onNewColor(int color);
    }

    private final int from;
    private final int to;

    private CCFAnimator(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public static CCFAnimator argb(int from, int to) {
        return new CCFAnimator(from, to);
    }

    /** A ValueAnimator (not started) that reports each intermediate colour to listener. */
    public ValueAnimator asValueAnimator(final OnNewColorListener listener) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.addUpdateListener(animation -> listener.onNewColor((Integer) animation.getAnimatedValue()));
        return animator;
    }
}
