package com.beltavio.android.gps.utils.extensions

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

/**
 * addExtras runs on the new Intent before it starts; the default adds nothing.
 */
fun AppCompatActivity.startActivity(
    activity: Class<out AppCompatActivity>,
    addExtras: Intent.() -> Unit = {}
) {

    val intent = Intent(this, activity).apply {
        addExtras()
    }

    startActivity(intent)
}

/**
 * The same start called with the activity as first argument, the form some screens use.
 */
@JvmName("startActivityFrom")
fun startActivity(
    from: AppCompatActivity,
    activity: Class<out AppCompatActivity>,
    addExtras: Intent.() -> Unit = {}
) = from.startActivity(activity, addExtras)
