/*
 * Exposes static debug, error, info, verbose and warning helpers that all funnel into one `log`
 * method, which forwards to `android.util.Log` at the matching level. Console logging is gated by
 * `BeltavioNetworkSettings`, and null messages are dropped. A `LogMessageInfo` overload feeds the
 * same path.
 */
package com.beltavio.android.network.log

import android.util.Log

import com.beltavio.android.network.BeltavioNetworkSettings

class TTLog {
    companion object {
        @JvmStatic
        fun d(tag: String, message: String?) {
            log(ServerLogService.LocalLogLevel.DEBUG, tag, message)
        }

        @JvmStatic
        fun e(tag: String, message: String?) {
            log(ServerLogService.LocalLogLevel.ERROR, tag, message)
        }

        @JvmStatic
        fun i(tag: String, message: String?) {
            log(ServerLogService.LocalLogLevel.INFO, tag, message)
        }

        @JvmStatic
        fun v(tag: String, message: String?) {
            log(ServerLogService.LocalLogLevel.VERBOSE, tag, message)
        }

        @JvmStatic
        fun w(tag: String, message: String?) {
            log(ServerLogService.LocalLogLevel.WARNING, tag, message)
        }

        /**
         * The settings singleton is read on every call, so switching console logging takes effect
         * at once. A null message is dropped silently rather than printed as "null".
         */
        fun log(level: ServerLogService.LocalLogLevel, tag: String, message: String?) {
            if (!canLocalLog() || message == null) return
            when (level) {
                ServerLogService.LocalLogLevel.DEBUG -> Log.d(tag, message)
                ServerLogService.LocalLogLevel.ERROR -> Log.e(tag, message)
                ServerLogService.LocalLogLevel.INFO -> Log.i(tag, message)
                ServerLogService.LocalLogLevel.VERBOSE -> Log.v(tag, message)
                ServerLogService.LocalLogLevel.WARNING -> Log.w(tag, message)
                else -> {
                }
            }
        }

        /**
         * Unpacks the info's local level, tag and message text and reuses the same gating and
         * level mapping.
         */
        internal fun log(info: LogMessageInfo) {
            return log(info.localLevel, info.tag, info.logMessage)
        }

        private fun canLocalLog(): Boolean {
            return BeltavioNetworkSettings.getInstance().isConsoleLogEnabled
        }
    }
}
