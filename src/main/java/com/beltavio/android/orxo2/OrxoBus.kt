package com.beltavio.android.orxo2

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Event bus: post() hands an event to every subscriber that asked for its class through
 * getEvent(); unregister() ends all subscriptions of one subscriber.
 */
abstract class OrxoBus {

    protected abstract val subject: Subject<Any>

    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T : Any> getEvent(subscriber: Any, event: Class<T>, scheduler: Scheduler, action: (T) -> Unit) {
        val disposable = subject.ofType(event)
            .observeOn(scheduler)
            .subscribe { action(it) }
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeDisposable() }.add(disposable)
        }
    }

    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.dispose()
    }

    /**
     * Delivers only the events posted after a subscription; serialized allows posting from
     * several threads.
     */
    class Publish(serialized: Boolean) : OrxoBus() {
        override val subject: Subject<Any> = PublishSubject.create<Any>().let { if (serialized) it.toSerialized() else it }
    }
}
