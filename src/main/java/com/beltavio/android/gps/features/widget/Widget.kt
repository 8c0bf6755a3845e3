/*
 * Declares a repository contract that exposes the tracker infos the widget lists.
 */
package com.beltavio.android.gps.features.widget

interface Widget {

    interface Repository {
        val allTrackerInfos: List<WidgetRepository.TrackerInfo>
    }

}
