/*
 * Property delegate for the presenter's state: after every assignment, even of an equal value, it
 * logs the old and new state and queues rendering of the new one on the presenter's uiScheduler.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StateObservable(initialValue: FirmwareUpdate.Presenter.State, val presenter: FirmwareUpdatePresenter) : ObservableProperty<FirmwareUpdate.Presenter.State>(initialValue){
    override fun afterChange(property: KProperty<*>, oldValue: FirmwareUpdate.Presenter.State, newValue: FirmwareUpdate.Presenter.State) {
        presenter.bleLog.updateFirmwareState("New state: $newValue (previous: $oldValue)")
        presenter.uiScheduler.scheduleDirect(StateRenderRunnable(newValue, this))
    }
}
