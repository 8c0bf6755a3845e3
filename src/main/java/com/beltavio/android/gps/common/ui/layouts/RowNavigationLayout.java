/*
 * A navigation row with a left icon, title, optional subtitle, value text, a progress block, a
 * badge and a right arrow. It is built either from XML attributes or from a title given in code,
 * then bound to its child views by id. Row clicks go through a debounced wrapper installed on the
 * superclass, which forwards to mOnClickListener, because this class's setOnClickListener only
 * stores the listener. mHasNavigation decides whether the right arrow is shown, and it is
 * re-applied whenever it changes. The progress block stays hidden until setProgress gets a
 * positive value, but only the code path hides it at construction.
 */
package com.beltavio.android.gps.common.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.beltavio.android.gps.R;
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BadgeView;
import com.beltavio.android.gps.utils.image.StateDrawableCreator;
import com.beltavio.android.ui.util.DebouncedOnClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public class RowNavigationLayout extends RelativeLayout {

    public ImageView mIvArrorRight, mIvLeftIcon;
    public TextView mTvValue, mTvSubtitle, mTvTitle, mTvProgressValue;
    public RelativeLayout mRlProgress;
    public BadgeView mBadge;
    public ProgressBar mProgressBar;
    /**
     * Defaults to true; the XML path overrides it from attribute index 3, and setArrowVisibility
     * reads it.
     */
    public boolean mHasNavigation = true;
    /**
     * Set by the overridden setOnClickListener; while it is null, row clicks do nothing.
     */
    public View.OnClickListener mOnClickListener;

    public RowNavigationLayout(Context context) {
        super(context);
        // Code-built rows with no title start with an empty title rather than null text.
        String title = "";
        init(context, title);
    }

    public RowNavigationLayout(Context context, String title) {
        super(context);
        init(context, title);
    }

    public RowNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RowNavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, String title) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_row_navigation, this, true);
        bindViews(layout);
        mTvTitle.setText(title);
        // Only this code path hides the progress block at start; the XML path keeps the layout's
        // default visibility.
        mRlProgress.setVisibility(GONE);
        setArrowVisibility();
        initOnclickListener();
        mProgressBar.setProgress(20);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_row_navigation, this, true);
        bindViews(layout);
        setupLayout(context, attrs);
    }

    private void bindViews(View v) {
        mIvLeftIcon = v.findViewById(R.id.iv_rownavigation_lefticon);
        mIvArrorRight = v.findViewById(R.id.iv_rownavigation_rightarrow);
        mTvValue = v.findViewById(R.id.tv_rownavigation_value);
        mTvTitle = v.findViewById(R.id.tv_rownavigation_title);
        mTvSubtitle = v.findViewById(R.id.tv_rownavigation_subtitle);
        mTvProgressValue = v.findViewById(R.id.tv_rownavigation_progressvalue);
        mProgressBar = v.findViewById(R.id.rownav_progress);
        mRlProgress = v.findViewById(R.id.rl_rownavigation_progress);
        mBadge = v.findViewById(R.id.badgeview_rownavigation);
    }

    private void setupLayout(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RowNavigationLayout);
        // Index 1 is the title string, 0 the subtitle resource and 3 the navigation flag (default
        // true). All are read before recycle.
        final String title = a.getString(1);
        mTvTitle.setText(title);
        final int subtitleres = a.getResourceId(0, 0);
        mHasNavigation = a.getBoolean(3, true);
        a.recycle();
        // Hide the subtitle when no subtitle resource is set
        if (subtitleres == 0) {
            mTvSubtitle.setVisibility(GONE);
        } else {
            mTvSubtitle.setVisibility(VISIBLE);
            mTvSubtitle.setText(subtitleres);
        }
        // Must come after mHasNavigation is read from the attributes, or the default true would
        // decide the arrow.
        setArrowVisibility();
        initOnclickListener();
    }

    private void setArrowVisibility() {
        if (mHasNavigation) {
            mIvArrorRight.setVisibility(VISIBLE);
            // A new state-list drawable is built on each call, replacing any image set earlier
            // through setRightImage.
            mIvArrorRight.setImageDrawable(StateDrawableCreator.createMenuRightStateList(getContext()));
        } else {
            mIvArrorRight.setVisibility(GONE);
        }
    }

    private void initOnclickListener() {
        // Uses super because the override only records the listener. The wrapper reads
        // mOnClickListener at click time, so the listener can be replaced later without
        // reinstalling it.
        super.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(@NotNull View v) {
                if (mOnClickListener != null) {
                    // Passes the row itself to the listener, not the inner view that was touched.
                    mOnClickListener.onClick(RowNavigationLayout.this);
                }
            }
        });
    }


    public void setText(String text) {
        // findViewById returns null when the inflated layout lacks this id, hence the check.
        if (mTvValue != null) {
            mTvValue.setText(text);
        }
    }

    public void setValue(@StringRes int value) {
        if (mTvValue != null) {
            mTvValue.setText(value);
        }
    }

    public void setImageTint(@ColorRes int resId) {
        mIvLeftIcon.setColorFilter(ContextCompat.getColor(getContext(), resId));
    }

    public void setTvTitle(String text) {
        mTvTitle.setText(text);
    }

    /** Read side of setTvTitle, so Kotlin callers can use tvTitle as a property. */
    public String getTvTitle() {
        return mTvTitle.getText().toString();
    }

    /** Read side of setSubtitle, so Kotlin callers can use subtitle as a property. */
    public String getSubtitle() {
        // Returns null when the layout has no subtitle view; otherwise returns the text even if it
        // is hidden.
        return mTvSubtitle == null ? null : mTvSubtitle.getText().toString();
    }

    public void setNavigation(boolean on) {
        mHasNavigation = on;
        setArrowVisibility();
    }

    public void setRightImageClickListener(@Nullable final Function0<Unit> listener) {
        // Setting a listener makes the arrow clickable, so taps on it go to this listener instead
        // of the row listener. A null listener makes those taps do nothing.
        mIvArrorRight.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(@NotNull View v) {
                if (listener != null) {
                    listener.invoke();
                }
            }
        });
    }

    public void setProgress(int progress, long totalTime, int usedTime) {
        // Zero or negative progress hides the block. For example, setProgress(40, 60, 24) sets the
        // bar to 40 and shows "24 / 60".
        if (progress > 0) {
            mRlProgress.setVisibility(VISIBLE);
            mProgressBar.setProgress(progress);
            mTvProgressValue.setText(usedTime + " / " + totalTime);
        } else {
            mRlProgress.setVisibility(GONE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Deliberately does not call super; the wrapper installed by initOnclickListener forwards
        // clicks to this field.
        this.mOnClickListener = onClickListener;
    }

    public void setImageViewLeft(@DrawableRes int drawable) {
        // A zero resource id means no icon, so the view is hidden rather than cleared.
        if (drawable == 0) {
            mIvLeftIcon.setVisibility(GONE);
        } else {
            mIvLeftIcon.setImageResource(drawable);
            mIvLeftIcon.setVisibility(VISIBLE);
        }
    }

    public void setSubtitle(String subtitle) {
        if (mTvSubtitle == null) {
            return;
        }
        // Null or empty text hides the subtitle, so the row collapses to the title.
        if (TextUtils.isEmpty(subtitle)) {
            mTvSubtitle.setVisibility(GONE);
        } else {
            mTvSubtitle.setVisibility(VISIBLE);
            mTvSubtitle.setText(subtitle);
        }
    }

    public void hideRightImage() {
        // Clears the drawable but keeps the view VISIBLE, so it still takes its place in the
        // layout.
        mIvArrorRight.setImageDrawable(null);
        mIvArrorRight.setVisibility(VISIBLE);
    }

    public void setRightImage(@DrawableRes final int drawable) {
        // Shown regardless of mHasNavigation; a later setNavigation call replaces this image or
        // hides it.
        mIvArrorRight.setImageResource(drawable);
        mIvArrorRight.setVisibility(VISIBLE);
    }

    public void setRighImageTint(@ColorRes int resId) {
        // resId is a colour resource, resolved against this view's context.
        mIvArrorRight.setColorFilter(ContextCompat.getColor(getContext(), resId));
    }

    public void showBadge() {
        // Changes only the badge's visibility; its content is not set here.
        mBadge.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        mBadge.setVisibility(GONE);
    }
}
