// Stand-in for IndicatorSeekBar's SeekParams (not served by the registries): the state reported while
// seeking.
package com.warkiz.widget;

public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final float progressFloat;
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, float progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = Math.round(progress);
        this.progressFloat = progress;
        this.fromUser = fromUser;
    }
}
