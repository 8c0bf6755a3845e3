/*
 * Builds a state list for the right-menu icon that shows the accent vector while pressed and the
 * grey vector otherwise. Both vectors are inflated against the caller's theme.
 */
package com.beltavio.android.gps.utils.image;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.beltavio.android.gps.R;

public class StateDrawableCreator {

    public static StateListDrawable createMenuRightStateList(Context context) {
        VectorDrawableCompat greyMenuIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_menu_right_black54_24dp, context.getTheme());
        VectorDrawableCompat accentMenuIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_menu_right_accent_24dp, context.getTheme());

        StateListDrawable stateList = new StateListDrawable();
        // Order matters here. A state list uses the first entry that matches, and the empty state
        // set matches every state, so the pressed entry must be added before it.
        stateList.addState(new int[]{android.R.attr.state_pressed}, accentMenuIcon);
        stateList.addState(new int[]{}, greyMenuIcon);
        return stateList;
    }
}
