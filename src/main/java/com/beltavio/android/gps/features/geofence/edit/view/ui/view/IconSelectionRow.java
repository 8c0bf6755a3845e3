/*
 * A labelled row of GeofenceIconView items that works as a single-choice icon picker. init
 * inflates the row layout and reads two styleable attributes that set the label and show or hide
 * the bottom border. initIcons rebuilds one view per icon and records each pair under the icon's
 * name. The row listens to every icon. A click first notifies the row's own listener, then makes
 * the clicked icon active and every other icon inactive. getActiveIcon reads the selection back
 * from the views' modes.
 */
package com.beltavio.android.gps.features.geofence.edit.view.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconSelectionRow extends LinearLayout implements GeofenceIconView.OnIconClickedListener {

    /**
     * Keyed by icon name. If two icons share a name, the later one replaces the earlier in this
     * map, but both views stay in mIconsArea. The earlier view is then no longer reached by
     * setActiveIcon or getActiveIcon.
     */
    public Map<String, Pair<GeofenceIcon, GeofenceIconView>> mIconsMap = new HashMap<>();

    public float mRowPadding;
    public TextView mRowText;
    public OnIconSelectedListener mIconSelectedListener;
    public LinearLayout mIconsArea;
    public View mBottomBorder;
    public LinearLayout mMainLayout;

    public Context mContext;

    public IconSelectionRow(final Context context) {
        super(context);
        init(context, null);
    }

    public IconSelectionRow(final Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconSelectionRow(final Context context, final @Nullable AttributeSet attrs, final int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final @Nullable AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.view_iconselectionrow, this, true);

        mRowPadding = (int) getResources().getDimension(R.dimen.geofence_iconrow_padding);

        mRowText = view.findViewById(R.id.tv_iconselectionrow_rowtext);
        mIconsArea = view.findViewById(R.id.ll_iconselectionrow_icons);
        mBottomBorder = view.findViewById(R.id.view_iconselectionrow_border);
        mMainLayout = view.findViewById(R.id.ll_iconselectionrow_main);

        mContext = context;

        // With no attributes, the label text, border visibility and padding stay as the inflated
        // layout defines them.
        if (attrs == null) {
            return;
        }
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.IconSelectionRow,
                0,
                0
        );

        try {
            // index 1: row text, index 0: whether to show the bottom border
            mRowText.setText(styledAttributes.getString(1));
            // With the border, the label gets right padding. Without it, the border is removed
            // from layout and the whole row gets top and bottom padding instead.
            if (styledAttributes.getBoolean(0, false)) {
                mBottomBorder.setVisibility(VISIBLE);
                mRowText.setPadding(0, 0, (int) mRowPadding, 0);
            } else {
                mBottomBorder.setVisibility(GONE);
                mMainLayout.setPadding(0, (int) mRowPadding, 0, (int) mRowPadding);
            }
        } finally {
            // Runs in finally so the TypedArray is recycled even if a setter throws.
            styledAttributes.recycle();
        }
    }

    /**
     * Returns null when no icon is active or the map is empty. HashMap iteration order is
     * unspecified, so if several views were active, which one is returned is not defined.
     */
    public GeofenceIcon getActiveIcon() {
        return Stream.of(mIconsMap.values())
                .filter(pair -> pair.second.getCurrentMode() == GeofenceIconView.ACTIVE)
                .map(pair -> pair.first)
                .findFirst()
                .orElse(null);
    }

    public Map<String, Pair<GeofenceIcon, GeofenceIconView>> getIcons() {
        return mIconsMap;
    }

    public void initIcons(List<GeofenceIcon> icons, @Nullable String activeId) {
        // Clearing both the views and the map lets repeated calls replace the row's contents
        // instead of appending to them.
        mIconsArea.removeAllViews();
        mIconsMap.clear();

        Stream.of(icons).forEach(icon -> {
            GeofenceIconView iconView = new GeofenceIconView(mContext);
            // A null or unmatched activeId leaves every icon inactive. For example, icons A, B, C
            // with activeId "B" give INACTIVE, ACTIVE, INACTIVE.
            if (icon.name.equals(activeId)) {
                iconView.initIcon(icon, GeofenceIconView.ACTIVE);
            } else {
                iconView.initIcon(icon, GeofenceIconView.INACTIVE);
            }
            iconView.setOnIconClickedListener(this);
            // The view's tag holds the same name that keys the map.
            iconView.setTag(icon.name);
            mIconsMap.put(icon.name, Pair.create(icon, iconView));
            mIconsArea.addView(iconView);
        });
    }

    @Override
    public void onIconClicked(GeofenceIcon iconId) {
        // setIconSelectedListener must be called before any icon can be clicked, since it is
        // called here without a null check. The listener runs before the modes change, so a call
        // to getActiveIcon inside it still sees the previous selection.
        mIconSelectedListener.onIconTouched(iconId);
        setActiveIcon(iconId.name);
    }

    /**
     * Walks every pair, so afterwards at most this name is active. Views already in the requested
     * mode return early inside setMode.
     */
    public void setActiveIcon(@Nullable String iconName) {
        Stream.of(mIconsMap.values()).forEach(pair -> {
            if (pair.first.name.equals(iconName)) {
                pair.second.setMode(GeofenceIconView.ACTIVE);
            } else {
                pair.second.setMode(GeofenceIconView.INACTIVE);
            }
        });
    }

    public void setIconSelectedListener(OnIconSelectedListener listener) {
        mIconSelectedListener = listener;
    }

    public interface OnIconSelectedListener {
        void onIconTouched(GeofenceIcon id);
    }
}
