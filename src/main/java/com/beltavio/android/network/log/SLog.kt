/*
 * Static entry points that hand each call to ServerLogService.log with the level named by the
 * method letter: d debug, e error, i info, v verbose, w warning. The overloads differ in the extra
 * context they pass. That can be a Throwable appended to the text, a stack trace string read in
 * place of the current call stack, or a stackLevel that moves the reported caller further out.
 * saveFileLog and startFileLog forward to the file-log methods of ServerLogService. @JvmStatic
 * lets Java callers write SLog.d(...) without going through Companion.
 */
package com.beltavio.android.network.log

class SLog {
    companion object {
        @JvmStatic
        fun d(message: String?) {
            ServerLogService.log(ServerLogService.LocalLogLevel.DEBUG, message)
        }

        /**
         * The error is written after the message, as in e(message, throwable).
         */
        @JvmStatic
        fun d(message: String?, throwable: Throwable?) {
            // Only the throwable's toString, its class name and message, is logged, not its stack
            // trace; a null message or throwable shows as "null".
            ServerLogService.log(ServerLogService.LocalLogLevel.DEBUG, "$message $throwable")
        }

        @JvmStatic
        fun e(message: String?) {
            ServerLogService.log(ServerLogService.LocalLogLevel.ERROR, message)
        }

        /**
         * The error is written after the message, e.g. "Sync failed java.io.IOException: timeout".
         */
        @JvmStatic
        fun e(message: String?, throwable: Throwable?) {
            ServerLogService.log(ServerLogService.LocalLogLevel.ERROR, "$message $throwable")
        }

        @JvmStatic
        fun e(throwable: Throwable?, message: () -> String) {
            // The lambda is invoked on every call, and its text comes before the throwable.
            ServerLogService.log(ServerLogService.LocalLogLevel.ERROR, "${message()} $throwable")
        }

        @JvmStatic
        fun i(message: String?) {
            ServerLogService.log(ServerLogService.LocalLogLevel.INFO, message)
        }

        @JvmStatic
        @JvmOverloads
        fun saveFileLog(name: String, withTimestamp: Boolean = true) {
            ServerLogService.saveFileLog(name, withTimestamp)
        }

        @JvmStatic
        fun startFileLog() {
            ServerLogService.startFileLog()
        }

        @JvmStatic
        fun v(message: String?) {
            ServerLogService.log(ServerLogService.LocalLogLevel.VERBOSE, message)
        }

        @JvmStatic
        fun w(message: String?) {
            ServerLogService.log(ServerLogService.LocalLogLevel.WARNING, message)
        }

        @JvmStatic
        fun d(message: String?, stackTraceElement: String) {
            // The string is passed as the stack trace, so the reported file, method and line are
            // parsed from it rather than from the current call stack.
            ServerLogService.log(ServerLogService.LocalLogLevel.DEBUG, message, stackTraceElement)
        }

        @JvmStatic
        fun e(message: String?, stackTraceElement: String) {
            ServerLogService.log(ServerLogService.LocalLogLevel.ERROR, message, stackTraceElement)
        }

        @JvmStatic
        fun i(message: String?, stackTraceElement: String) {
            ServerLogService.log(ServerLogService.LocalLogLevel.INFO, message, stackTraceElement)
        }

        @JvmStatic
        fun v(message: String?, stackTraceElement: String) {
            ServerLogService.log(ServerLogService.LocalLogLevel.VERBOSE, message, stackTraceElement)
        }

        @JvmStatic
        fun w(message: String?, stackTraceElement: String) {
            ServerLogService.log(ServerLogService.LocalLogLevel.WARNING, message, stackTraceElement)
        }

        @JvmStatic
        fun d(message: String?, stackLevel: Int) {
            // stackLevel is passed by name so it does not land in the stack trace parameter; a
            // higher value reports a caller further up the stack.
            ServerLogService.log(ServerLogService.LocalLogLevel.DEBUG, message, stackLevel = stackLevel)
        }

        @JvmStatic
        fun e(message: String?, stackLevel: Int) {
            ServerLogService.log(ServerLogService.LocalLogLevel.ERROR, message, stackLevel = stackLevel)
        }

        @JvmStatic
        fun i(message: String?, stackLevel: Int) {
            ServerLogService.log(ServerLogService.LocalLogLevel.INFO, message, stackLevel = stackLevel)
        }

        @JvmStatic
        fun v(message: String?, stackLevel: Int) {
            ServerLogService.log(ServerLogService.LocalLogLevel.VERBOSE, message, stackLevel = stackLevel)
        }

        @JvmStatic
        fun w(message: String?, stackLevel: Int) {
            ServerLogService.log(ServerLogService.LocalLogLevel.WARNING, message, stackLevel = stackLevel)
        }
    }
}
