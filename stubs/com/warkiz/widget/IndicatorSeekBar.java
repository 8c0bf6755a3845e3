// Stand-in for IndicatorSeekBar (not served by the registries): a seek bar with a float range from 0 to
// max, built on the platform SeekBar.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class IndicatorSeekBar extends FrameLayout {
    private static final int STEPS = 10000;

    private final SeekBar seekBar;
    private float max = 100f;
    private float progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int step, boolean fromUser) {
                if (!fromUser) return;
                progress = max * step / STEPS;
                if (listener != null) listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, true));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = Math.max(max, 0f);
        setProgress(progress);
    }

    public float getProgress() {
        return progress;
    }

    /** Moves the thumb (clamped to 0..max); listeners hear it with fromUser false. */
    public void setProgress(float progress) {
        // The range here always starts at 0. The library's IndicatorSeekBar also has a settable
        // minimum (setMin), which this stub lacks.
        this.progress = Math.max(0f, Math.min(progress, max));
        seekBar.setProgress(max == 0f ? 0 : Math.round(this.progress / max * STEPS));
        if (listener != null) listener.onSeeking(new SeekParams(this, this.progress, false));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }
}
