/*
 * An ImageView that shows one geofence icon in either an active or an inactive mode and reports
 * clicks. initIcon stores the icon, loads its vector drawable and applies a starting mode. setMode
 * then tints the drawable and sets the view's size through new LinearLayout parameters. Because
 * both mode switches call getDrawable(), initIcon has to run before setMode. A click passes the
 * stored GeofenceIcon to the registered listener.
 */
package com.beltavio.android.gps.features.geofence.edit.view.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.beltavio.android.gps.R;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GeofenceIconView extends ImageView {

    public static final int ACTIVE = 0;
    public static final int INACTIVE = 1;

    @IntDef({ACTIVE, INACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    /**
     * -1 matches neither ACTIVE nor INACTIVE, so the first setMode call always applies its styling
     * instead of returning early.
     */
    public int mCurrentMode = -1;

    /**
     * May stay null; the click handler checks for that and then does nothing.
     */
    public OnIconClickedListener mIconClickedListener;

    public int mActiveColor;
    public int mInactiveColor;
    public int mInactiveSize;
    public int mActiveSize;
    public int mMargin;

    public GeofenceIcon mIcon;

    public GeofenceIconView(final Context context) {
        super(context);
        init();
    }

    public GeofenceIconView(final Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeofenceIconView(final Context context, final @Nullable AttributeSet attrs, final int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sizes, margin and colours are read once here; each mode switch reuses them rather than
        // reading resources again.
        mMargin = (int) getResources().getDimension(R.dimen.geofence_icon_margin);
        mInactiveSize = (int) getResources().getDimension(R.dimen.geofence_icon_inactivesize);
        mActiveSize = (int) getResources().getDimension(R.dimen.geofence_icon_activesize);
        mInactiveColor = ContextCompat.getColor(getContext(), R.color.BeltavioMapSubheaderText);
        mActiveColor = ContextCompat.getColor(getContext(), R.color.BeltavioPrimary);

        // Reports mIcon, which stays null until initIcon has run.
        setOnClickListener(view -> {
            if (mIconClickedListener != null) {
                mIconClickedListener.onIconClicked(mIcon);
            }
        });
    }

    private void switchToActive() {
        // mutate() gives this view its own drawable state, so the MULTIPLY tint does not spread to
        // other drawables loaded from the same resource.
        getDrawable().mutate().setColorFilter(mActiveColor, PorterDuff.Mode.MULTIPLY);
        // The view gets a new LinearLayout.LayoutParams on every switch, so it is sized for a
        // LinearLayout parent. Active and inactive differ only in square size and tint; margin and
        // centring stay the same.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mActiveSize,
                mActiveSize);
        layoutParams.setMargins(mMargin, 0, mMargin, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
    }
    private void switchToInactive() {
        getDrawable().mutate().setColorFilter(mInactiveColor, PorterDuff.Mode.MULTIPLY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mInactiveSize,
                mInactiveSize);
        layoutParams.setMargins(mMargin, 0, mMargin, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }
    public void initIcon(GeofenceIcon icon, @Mode int mode) {
        mIcon = icon;

        // No theme is passed, so the vector is inflated without theme attributes.
        setImageDrawable(VectorDrawableCompat.create(getResources(), mIcon.iconResource, null));
        setMode(mode);
    }

    public void setMode(@Mode final int mode) {
        // Calling setMode with the mode already applied does nothing, so the parameters and tint
        // are not built again.
        if (mCurrentMode == mode) {
            return;
        }
        // A value other than ACTIVE or INACTIVE applies no styling, but it is still stored as the
        // current mode below.
        switch (mode) {
            case ACTIVE:
                switchToActive();
                break;
            case INACTIVE:
                switchToInactive();
                break;
        }
        mCurrentMode = mode;
    }

    public void setOnIconClickedListener(final OnIconClickedListener listener) {
        mIconClickedListener = listener;
    }

    public interface OnIconClickedListener {
        void onIconClicked(GeofenceIcon iconId);
    }
}
