package com.beltavio.android.gps.features.karta.augmentedreality.kircher

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Orientation of the phone from its inertial sensors. The gyroscope is integrated as a rotation
 * quaternion, which follows quick turns smoothly; the absolute orientation from gravity and the
 * magnetic field pulls it back a little on every step, so the gyroscope's drift does not add up.
 * Without a gyroscope the absolute orientation is used directly.
 *
 * [orientation] holds azimuth, pitch and roll in radians, as [SensorManager.getOrientation] gives
 * them. Sensors run between [onResume] and [onPause].
 */
class ImuOKfQuaternion(context: Context) : SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    val orientation = FloatArray(3)

    private val gravity = FloatArray(3)
    private val magnetic = FloatArray(3)
    private var hasGravity = false
    private var hasMagnetic = false

    /** Fused rotation as quaternion w, x, y, z; null until the first absolute orientation. */
    private var rotation: FloatArray? = null
    private var lastGyroTimestamp = 0L

    fun onResume() {
        val manager = sensorManager ?: return
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE)
            .mapNotNull { manager.getDefaultSensor(it) }
            .forEach { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
    }

    fun onPause() {
        sensorManager?.unregisterListener(this)
        lastGyroTimestamp = 0L
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                event.values.copyInto(gravity, endIndex = 3)
                hasGravity = true
                correctWithAbsolute()
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                event.values.copyInto(magnetic, endIndex = 3)
                hasMagnetic = true
                correctWithAbsolute()
            }
            Sensor.TYPE_GYROSCOPE -> integrateGyroscope(event)
        }
    }

    private fun integrateGyroscope(event: SensorEvent) {
        val current = rotation
        val last = lastGyroTimestamp
        lastGyroTimestamp = event.timestamp
        if (current == null || last == 0L) return
        val dt = (event.timestamp - last) * NANOS_TO_SECONDS
        val halfDt = dt / 2f
        // q' = q * (1, w * dt / 2): rotation by the angular speed over the step, in the device frame
        val delta = floatArrayOf(1f, event.values[0] * halfDt, event.values[1] * halfDt, event.values[2] * halfDt)
        rotation = normalize(multiply(current, delta))
        publish()
    }

    private fun correctWithAbsolute() {
        if (!hasGravity || !hasMagnetic) return
        val matrix = FloatArray(9)
        if (!SensorManager.getRotationMatrix(matrix, null, gravity, magnetic)) return
        val absolute = fromRotationMatrix(matrix)
        val current = rotation
        rotation = if (current == null || lastGyroTimestamp == 0L) {
            absolute
        } else {
            blend(current, absolute, ABSOLUTE_WEIGHT)
        }
        publish()
    }

    private fun publish() {
        val q = rotation ?: return
        SensorManager.getOrientation(toRotationMatrix(q), orientation)
    }

    private companion object {
        const val NANOS_TO_SECONDS = 1.0f / 1_000_000_000f
        /** How far each absolute reading pulls the gyroscope's rotation toward itself. */
        const val ABSOLUTE_WEIGHT = 0.02f

        fun multiply(a: FloatArray, b: FloatArray) = floatArrayOf(
            a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3],
            a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2],
            a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1],
            a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0]
        )

        fun normalize(q: FloatArray): FloatArray {
            val length = sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3])
            return if (length == 0f) floatArrayOf(1f, 0f, 0f, 0f) else FloatArray(4) { q[it] / length }
        }

        /** Linear blend on the shorter arc, normalised; close enough to a slerp for small weights. */
        fun blend(from: FloatArray, to: FloatArray, weight: Float): FloatArray {
            val dot = from[0] * to[0] + from[1] * to[1] + from[2] * to[2] + from[3] * to[3]
            val sign = if (dot < 0f) -1f else 1f
            return normalize(FloatArray(4) { from[it] * (1f - weight) + sign * to[it] * weight })
        }

        fun fromRotationMatrix(m: FloatArray): FloatArray {
            val trace = m[0] + m[4] + m[8]
            val q = when {
                trace > 0f -> {
                    val s = sqrt(trace + 1f) * 2f
                    floatArrayOf(0.25f * s, (m[7] - m[5]) / s, (m[2] - m[6]) / s, (m[3] - m[1]) / s)
                }
                m[0] > m[4] && m[0] > m[8] -> {
                    val s = sqrt(1f + m[0] - m[4] - m[8]) * 2f
                    floatArrayOf((m[7] - m[5]) / s, 0.25f * s, (m[1] + m[3]) / s, (m[2] + m[6]) / s)
                }
                m[4] > m[8] -> {
                    val s = sqrt(1f + m[4] - m[0] - m[8]) * 2f
                    floatArrayOf((m[2] - m[6]) / s, (m[1] + m[3]) / s, 0.25f * s, (m[5] + m[7]) / s)
                }
                else -> {
                    val s = sqrt(1f + m[8] - m[0] - m[4]) * 2f
                    floatArrayOf((m[3] - m[1]) / s, (m[2] + m[6]) / s, (m[5] + m[7]) / s, 0.25f * s)
                }
            }
            return normalize(q)
        }

        fun toRotationMatrix(q: FloatArray): FloatArray {
            val (w, x, y, z) = q
            return floatArrayOf(
                1 - 2 * (y * y + z * z), 2 * (x * y - w * z), 2 * (x * z + w * y),
                2 * (x * y + w * z), 1 - 2 * (x * x + z * z), 2 * (y * z - w * x),
                2 * (x * z - w * y), 2 * (y * z + w * x), 1 - 2 * (x * x + y * y)
            )
        }
    }
}
