/*
 * Debug overlay for a tracker screen that inflates its own layout and drives four child views: a
 * channel status indicator, a fading message line, a sync indicator and a time-ago label. Callers
 * push state in through the public setters. setTimeAgo stores the latest value, formats it, and
 * arms a one-second timer that redraws the label on the main thread. That timer is held in
 * mSubscription, which pause disposes and resume arms again.
 */
package com.beltavio.android.gps.features.karta.karta.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.beltavio.android.gps.R;
import com.beltavio.android.gps.channel.messages.ChannelStatus;
import com.beltavio.android.gps.utils.formatter.TimeHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TrackerDebugView extends RelativeLayout {

    public View        mVchannelIndicator;
    public TextView    mChannelMessage;
    public View        mVsyncIndicator;
    public TextView    mTvTimeAgo;
    /**
     * Last non-null time-ago value. It is multiplied by 1000 and truncated to long before
     * formatting, and zero means no timer is armed.
     */
    public double      mTimeAgo;

    /**
     * Handle of the pending timer. After disposal it is kept rather than nulled, and subscribe
     * treats a disposed handle like a missing one.
     */
    public Disposable mSubscription;

    public TrackerDebugView(Context context) {
        super(context);
        init(context);
    }

    public TrackerDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackerDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // With attachToRoot true, the returned view is this layout itself, so the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_trackerdebug, this, true);

        mVchannelIndicator = view.findViewById(R.id.v_trackerdebug_channelindicator);
        mChannelMessage = view.findViewById(R.id.tv_trackerdebug_channelmsg);
        mVsyncIndicator = view.findViewById(R.id.v_trackerdebug_syncindicator);
        mTvTimeAgo = view.findViewById(R.id.tv_trackerdebug_timeago);

    }

    /**
     * Ordinals 4 and 5 share the red color. Any ordinal past 5 matches no case and leaves the
     * previous background in place.
     */
    public void setChannelIndicatorStatus(@NonNull ChannelStatus.Status status) {
        // Indicator color is chosen by the position of the status in its enum
        switch (status.ordinal()) {
            case 0:
                mVchannelIndicator.setBackgroundResource(R.color.BeltavioBlack);
                break;
            case 1:
                mVchannelIndicator.setBackgroundResource(android.R.color.holo_orange_dark);
                break;
            case 2:
                mVchannelIndicator.setBackgroundResource(android.R.color.holo_green_dark);
                break;
            case 3:
                mVchannelIndicator.setBackgroundResource(android.R.color.holo_orange_light);
                break;
            case 4:
                mVchannelIndicator.setBackgroundResource(R.color.SystemRed);
                break;
            case 5:
                mVchannelIndicator.setBackgroundResource(R.color.SystemRed);
                break;
        }

    }

    /**
     * Each call restarts the fade: alpha is reset to 1 and a new five-second AlphaAnimation runs.
     * Fill-after keeps the text invisible once the fade ends, while the view itself stays VISIBLE.
     */
    public void setDebugText(@ColorInt int color, String text) {
        mChannelMessage.setVisibility(View.VISIBLE);
        mChannelMessage.setAlpha(1f);
        mChannelMessage.setText(text);
        mChannelMessage.setTextColor(color);

        Animation fadeout = new AlphaAnimation(1f, 0f);
        fadeout.setDuration(5000);
        fadeout.setFillAfter(true);
        fadeout.setFillEnabled(true);
        mChannelMessage.startAnimation(fadeout);
    }

    public void setTimeAgo(Double timeAgo) {

        // A null value only blanks the label; mTimeAgo and any pending timer are left as they are.
        if (timeAgo == null) {
            mTvTimeAgo.setText("");
        } else {
            double mOldTimeAgo = mTimeAgo;
            mTimeAgo = timeAgo;
            // For example, 2.5 becomes 2500 before being passed to the formatter.
            mTvTimeAgo.setText(TimeHelper.getTimeAgoString((long) (timeAgo * 1000)));

            // Only a changed value disposes the running timer, and repeating the same value keeps
            // it. Because mTimeAgo starts at 0, a first call with 0 neither resets nor arms
            // anything.
            boolean timeChanged = mOldTimeAgo != mTimeAgo;

            subscribe(timeChanged);
        }
    }

    private void subscribe(boolean reset) {
        if (reset) {
            unsubscribe();
        }

        // A timer is armed only for a nonzero value and only when none is live. So resume after
        // pause starts one, but repeated calls never stack timers.
        if (mTimeAgo != 0 && (mSubscription == null || mSubscription.isDisposed())) {

            // The timer emits once after one second, and the label is redrawn from the current
            // mTimeAgo on the main thread; errors are discarded.
            mSubscription = Observable.timer(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(next -> {
                        mTvTimeAgo.setText(TimeHelper.getTimeAgoString((long) (mTimeAgo * 1000)));
                    }, error -> {
                        // ignore error
                    });
        }
    }

    /**
     * Disposes only a live subscription; the reference is kept so later isDisposed checks still
     * work.
     */
    private void unsubscribe() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showSyncIndicator() {
        mVsyncIndicator.setVisibility(View.VISIBLE);
    }

    public void hideSyncIndicator() {
        mVsyncIndicator.setVisibility(View.GONE);
    }

    /**
     * Passes false so a live timer keeps running instead of being replaced.
     */
    public void resume() {
        subscribe(false);
    }

    public void pause() {
        unsubscribe();
    }

}
