/*
 * Captures one log call. It keeps the message cut to 1024 characters, its creation time and a
 * server level mapped from the local level. It also reads the caller's file, class, method and
 * line from one line of a stack trace, offset by stackLevel. toServerMessage packs these into the
 * request message for the server.
 */
package com.beltavio.android.network.log

import android.util.Log
import com.beltavio.android.network.requests.analytics.ServerMessageRequest

internal class LogMessageInfo(message: String, val localLevel: ServerLogService.LocalLogLevel, stacktrace: String? = null, stackLevel: Int = 0) {

    companion object {
        const val MAX_MESSAGE_SIZE = 1024
    }

    /**
     * DEBUG and INFO both map to DEFAULT; the other levels keep their own names.
     */
    val serverLevel : ServerLogService.ServerLogLevel = when (localLevel) {
        ServerLogService.LocalLogLevel.VERBOSE -> ServerLogService.ServerLogLevel.VERBOSE
        ServerLogService.LocalLogLevel.DEBUG -> ServerLogService.ServerLogLevel.DEFAULT
        ServerLogService.LocalLogLevel.INFO-> ServerLogService.ServerLogLevel.DEFAULT
        ServerLogService.LocalLogLevel.WARNING-> ServerLogService.ServerLogLevel.WARNING
        ServerLogService.LocalLogLevel.ERROR -> ServerLogService.ServerLogLevel.ERROR
    }

    val logMessage = message.take(MAX_MESSAGE_SIZE)
    val timestamp: Long = System.currentTimeMillis()
    private var fileName = "no fileName"

    private var className: String? = null
    private var lineNumber: Int = 0
    private var methodName: String? = null
    var classPath: String = ""
    val tag: String

    init {
        try {
            val newLine = System.getProperty("line.separator")
            if (newLine != null) {
                val line =
                    if (stacktrace == null) {
                        // Without a given trace, the lines of a fresh Throwable are used; a larger
                        // stackLevel picks a line further down, an outer caller.
                        Log.getStackTraceString(Throwable()).split(newLine)[6 + stackLevel]
                    } else {
                        stacktrace.split(newLine)[2 + stackLevel]
                    }
                // For the line "\tat com.x.Foo.bar(Foo.kt:12)", fileName becomes "(Foo.kt:12)",
                // lineNumber 12, classPath "com.x.Foo", methodName "bar" and className "Foo".
                fileName = line.substring(line.lastIndexOf("(", line.length - 1))

                if (line.contains(":")) {
                    val tmp = line.substring(line.lastIndexOf(":") + 1, line.length - 1)
                    lineNumber = tmp.toInt()
                }

                val clazz = line.replace(fileName, "")

                if (clazz.contains("$")) {
                    val index = clazz.indexOf("$")
                    // Index 4 skips the leading tab and "at "; with a "$", classPath ends before
                    // the first "$" and all after it becomes methodName.
                    classPath = clazz.substring(4, index)
                    methodName = clazz.substring(clazz.indexOf("$") + 1, clazz.length)
                } else {
                    val index = clazz.lastIndexOf(".")
                    classPath = clazz.substring(4, index)
                    methodName = clazz.substring(clazz.lastIndexOf(".") + 1, clazz.length)
                }

                if (fileName.contains(".")) {
                    val index = fileName.indexOf(".")
                    className = fileName.substring(1, index)
                }
            }
        } catch (e: Exception) {
            TTLog.e(ServerLogService.TAG, "Log could not be created for stacktrace: $stacktrace")
        }

        tag = fileName
    }

    fun toServerMessage(): ServerMessageRequest.Message {
        // Milliseconds become fractional seconds, e.g. 1500 ms gives 1.5.
        return ServerMessageRequest.Message(timestamp.toDouble() / 1000, serverLevel.level, className, methodName, lineNumber, logMessage)
    }
}
