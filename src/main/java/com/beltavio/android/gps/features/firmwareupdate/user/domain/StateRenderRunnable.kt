/*
 * Renders a state on the UI scheduler, reading the presenter's renderer at run time, so nothing is
 * shown if it is null then.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate

class StateRenderRunnable(private val newValue: FirmwareUpdate.Presenter.State, private val observable: StateObservable) : Runnable {
    override fun run() {
        observable.presenter.renderer?.showState(observable.presenter.trackerInfo.remoteId, newValue, observable.presenter.trackerInfo.trackerModel)
    }
}
