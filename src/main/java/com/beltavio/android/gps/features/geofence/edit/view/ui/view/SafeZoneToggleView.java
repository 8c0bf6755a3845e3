/*
 * A LinearLayout that inflates a layout holding a SwitchCompat and turns each change of its
 * checked state into onEnabled or onDisabled calls on one listener. setToggle and isActive write
 * and read the switch directly, so the switch itself is the only stored state.
 */
package com.beltavio.android.gps.features.geofence.edit.view.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.beltavio.android.gps.R;

public class SafeZoneToggleView extends LinearLayout {

    public SwitchCompat mSwitchCompat;
    public SafeZoneToggleListener mSafeZoneToggleListener;

    public SafeZoneToggleView(final Context context) {
        super(context);
        init(context);
    }

    public SafeZoneToggleView(final Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafeZoneToggleView(final Context context, final @Nullable AttributeSet attrs, final int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.view_safezonetoggle, this, true);

        mSwitchCompat = view.findViewById(R.id.view_safezonetoggle_toggle);
        // CompoundButton fires this only when the checked state actually changes. Because of that,
        // setting the switch to the value it already has produces no callback.
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With no listener set, changes are dropped, not queued; setting a listener later does
            // not replay them.
            if (mSafeZoneToggleListener == null) {
                return;
            }
            if (isChecked) {
                mSafeZoneToggleListener.onEnabled();
            } else {
                mSafeZoneToggleListener.onDisabled();
            }
        });
    }

    public boolean isActive() {
        return mSwitchCompat.isChecked();
    }

    public void setSafeZoneToggleListener(SafeZoneToggleListener safeZoneToggleListener) {
        mSafeZoneToggleListener = safeZoneToggleListener;
    }

    /**
     * Changes made here go through the same change listener as user taps. Passing a new value
     * therefore also triggers onEnabled or onDisabled.
     */
    public void setToggle(boolean isActive) {
        mSwitchCompat.setChecked(isActive);
    }

    public interface SafeZoneToggleListener {
        void onEnabled();

        void onDisabled();
    }
}
