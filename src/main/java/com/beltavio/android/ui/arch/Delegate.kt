package com.beltavio.android.ui.arch

import io.reactivex.Scheduler

/**
 * A part of a screen that follows its owner's life: attach/detach with the view, resume/pause with
 * the screen's visibility. A delegate overrides only the steps it needs.
 */
interface Delegate {

    fun attach() {}

    fun detach() {}

    fun resume() {}

    fun pause() {}

    interface Dependency {
        val workScheduler: Scheduler
        val uiScheduler: Scheduler
    }
}

fun attach(delegates: List<Delegate>) = delegates.forEach { it.attach() }

fun detach(delegates: List<Delegate>) = delegates.forEach { it.detach() }

fun resume(delegates: List<Delegate>) = delegates.forEach { it.resume() }

fun pause(delegates: List<Delegate>) = delegates.forEach { it.pause() }

@JvmName("attachAll")
fun List<Delegate>.attach() = attach(this)

@JvmName("detachAll")
fun List<Delegate>.detach() = detach(this)

@JvmName("resumeAll")
fun List<Delegate>.resume() = resume(this)

@JvmName("pauseAll")
fun List<Delegate>.pause() = pause(this)
