/*
 * Connects the BLE debug screen to its repository with RxJava. attachView starts two long-lived
 * subscriptions, for tracker data and log batches, and keeps them in one composite. sendCommand
 * and startSync share a single command handle and lock the view's controls while they run. They
 * report "Executing...", then "Done" or "Error", and unlock again. detachView clears the view and
 * disposes everything.
 */
package com.beltavio.android.gps.features.ble.debug.command.domain

import com.beltavio.android.gps.features.ble.debug.command.BleDebugCommand
import com.beltavio.android.gps.features.ble.debug.command.repository.BleDebugCommandRepository
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class BleDebugCommandPresenter(override val trackerId: String,
                               val repository: BleDebugCommandRepository,
                               val uiScheduler: Scheduler) : BleDebugCommand.Presenter {

    private var view: BleDebugCommand.View? = null
    private var disposable = CompositeDisposable()
    /**
     * Starts as an already-disposed handle, so detachView can dispose it before any command has
     * run without a null check. It holds the subscription from whichever of sendCommand or
     * startSync ran last.
     */
    private var commandDisposable = Disposables.disposed()

    override fun attachView(view: BleDebugCommand.View) {
        this.view = view

        // The work runs on the io scheduler and results arrive on uiScheduler. this.view is read
        // when each item is emitted, so emissions after detachView reach no view.
        disposable += repository.observeTracker(trackerId)
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribeBy(onError = { logError("Error loading tracker data ", it, SLog.Companion) },
                             onNext = { this.view?.updateTracker(it) })

        disposable += repository.observeLog()
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribeBy(onError = { logError("Error observing logs ", it, SLog.Companion) },
                             onNext = { this.view?.addLogs(it) })
    }

    override fun detachView() {
        this.view = null

        // Disposing the composite stops both observation streams. Disposing commandDisposable
        // cancels a running command, which fires its doOnDispose hook.
        disposable.dispose()
        commandDisposable.dispose()
    }

    override fun <T : Any> sendCommand(bleCommand: BleCommand<T>) {
        // Only the latest command's subscription is kept. The result is shown as text: a command
        // returning 42 shows "Done: 42", and a failure shows "Error: " followed by the exception's
        // toString.
        commandDisposable = repository.sendCommand(bleCommand)
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .doOnSubscribe {
                    view?.lockCommand()
                    view?.updateCommandResult("Executing...")
                }
                .doOnDispose {
                    view?.unlockCommand()
                }
                .subscribeBy(
                        onError = {
                            view?.updateCommandResult("Error: $it")
                            view?.unlockCommand()
                        },
                        onSuccess = {
                            view?.updateCommandResult("Done: $it")
                            view?.unlockCommand()
                        }
                )
    }

    override fun startSync() {
        // Follows the same lock, report and unlock flow as sendCommand. The Completable carries no
        // value, so success shows the fixed text "Done: Activity Sync".
        commandDisposable = repository.startActivitySync(trackerId)
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .doOnSubscribe {
                    view?.lockCommand()
                    view?.updateCommandResult("Executing...")
                }
                .doOnDispose {
                    view?.unlockCommand()
                }
                .subscribeBy(
                        onError = {
                            view?.updateCommandResult("Error: $it")
                            view?.unlockCommand()
                        },
                        onComplete = {
                            view?.updateCommandResult("Done: Activity Sync")
                            view?.unlockCommand()
                        }
                )
    }

}
