/*
 * Launches activities from a fragment, using the fragment's context, and lets callers add extras
 * through a lambda.
 */
package com.beltavio.android.gps.utils.extensions

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun Fragment.startActivity(
    activity: Class<out AppCompatActivity>,
    addExtras: Intent.() -> Unit = {}
) {

    // A detached fragment has no context, so the launch is skipped silently.
    val ctx = context ?: return

    val intent = Intent(ctx, activity).apply {
        addExtras()
    }

    startActivity(intent)
}

fun Fragment.startActivityForResult(
    activity: Class<out AppCompatActivity>,
    requestCode: Int,
    addExtras: Intent.() -> Unit = {}
) {

    // Same detach guard: no launch and no result.
    val ctx = context ?: return

    val intent = Intent(ctx, activity).apply {
        addExtras()
    }

    // The result comes back through this fragment's onActivityResult with requestCode.
    startActivityForResult(intent, requestCode)
}

/**
 * The same start called with the fragment as first argument, the form TrackerFragment uses.
 */
@JvmName("startActivityFrom")
fun startActivity(
    fragment: Fragment,
    activity: Class<out AppCompatActivity>,
    addExtras: Intent.() -> Unit = {}
) = fragment.startActivity(activity, addExtras)
