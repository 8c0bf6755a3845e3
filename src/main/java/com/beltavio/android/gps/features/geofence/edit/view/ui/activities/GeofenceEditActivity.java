/*
 * Two nested variants of GeofenceEditActivityBase, each fixing three settings for it: whether the
 * delete option is hidden, which string resource serves as cancel text, and the home icon. They
 * share the close icon and differ only in the delete flag and the string resource.
 */
package com.beltavio.android.gps.features.geofence.edit.view.ui.activities;

import com.beltavio.android.gps.R;

public class GeofenceEditActivity {

    /**
     * Variant with the delete option hidden and geofenceedit_savegeofence as cancel text.
     */
    public static class ActivateTracker extends GeofenceEditActivityBase {

        @Override
        public boolean isDeleteOptionHidden() {
            return true;
        }

        @Override
        public int provideCancelTextResource() {
            return R.string.geofenceedit_savegeofence;
        }

        @Override
        public int provideHomeIcon() {
            return R.drawable.ic_navigationclose_24dp;
        }
    }

    /**
     * Variant that keeps the delete option and uses alert_dialog_shouldsave as cancel text.
     */
    public static class GeofenceOverview extends GeofenceEditActivityBase {

        @Override
        public boolean isDeleteOptionHidden() {
            return false;
        }

        @Override
        public int provideCancelTextResource() {
            return R.string.alert_dialog_shouldsave;
        }

        @Override
        public int provideHomeIcon() {
            return R.drawable.ic_navigationclose_24dp;
        }
    }

}
