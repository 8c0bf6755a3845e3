package com.beltavio.android.gps.common.ui.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class TouchableMapWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Wraps the map so that touch events can be observed before they reach it.

    private val touchRelay = BehaviorRelay.create<Boolean>()

    private var fingerCount = 0
    private var mapTouchListener: (() -> Unit)? = null

    /**
     * The relay gets a value on every finger change; only the count reaching or leaving zero
     * changes that value.
     */
    private fun setFingerCount(fingerCount: Int) {
        this.fingerCount = fingerCount
        if (fingerCount != 0) {
            touchRelay.accept(true)
        } else {
            touchRelay.accept(false)
        }
    }

    /**
     * Repeated values are filtered, so subscribers see one true when the first finger lands and
     * one false when the last lifts. BehaviorRelay replays the latest state to new subscribers.
     */
    val touchObservable: Observable<Boolean>
        get() = touchRelay.distinctUntilChanged()


    /**
     * Only observes: the superclass result is returned, so events still reach the map.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Track how many fingers are on the map and report whether it is being touched
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Runs once per gesture, on the first finger only, before the count goes up.
                if (mapTouchListener != null) {
                    mapTouchListener!!()
                }

                setFingerCount(fingerCount + 1)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Multiple fingers down on the map
                setFingerCount(fingerCount + 1)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // One of the fingers was lifted, but there are still
                // fingers on the map
                setFingerCount(fingerCount - 1)

            }

            MotionEvent.ACTION_UP -> {
                // All gestures have stopped
                setFingerCount(fingerCount - 1)

            }

            MotionEvent.ACTION_CANCEL -> {
                // The gesture was cancelled, so no fingers remain on the map
                setFingerCount(0)
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    fun setMapTouchedListener(mapTouchListener: () -> Unit) {
        this.mapTouchListener = mapTouchListener
    }
}
