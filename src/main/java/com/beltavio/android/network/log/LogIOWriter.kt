/*
 * Keeps one temporary log file at a time: startFileLog creates it in the slog logs folder,
 * addMessage appends one timestamped line per message, and saveFileLog moves it under a final name
 * and then drops it. addMessage writes nothing before startFileLog is called or after saveFileLog
 * runs.
 */
package com.beltavio.android.network.log

import com.beltavio.android.network.utils.NetworkFolder
import com.beltavio.android.utils.io.FileService
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class LogIOWriter {

    companion object {

        /**
         * SimpleDateFormat is not thread-safe, so addMessage formats with this shared instance
         * only inside a synchronized block.
         */
        private val logDateFormat: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm:ss:SSS", Locale.US) }
    }

    private var logFile: File? = null

    fun addMessage(message: LogMessageInfo) {
        logFile?.let { file ->
            BufferedWriter(FileWriter(file, true)).use { writer ->
                writer.append("${synchronized(logDateFormat) { logDateFormat.format(Date(message.timestamp)) }} -> ${message.localLevel.name}/${message.tag}: " +
                        message.logMessage)
                writer.newLine()
            }
        }
    }

    fun saveFileLog(name: String, withTimestamp: Boolean = true) {
        val timeStamp = if (withTimestamp) "_" + System.currentTimeMillis() else ""

        val persistentLogsDirectory = NetworkFolder.logs.slog
        logFile?.let {
            FileService.getInstance().moveFile(it.absolutePath, persistentLogsDirectory.absolutePath, "$name$timeStamp.txt")
        }
        // The field is cleared even when no file was started, so later messages are dropped until
        // startFileLog runs again.
        logFile = null
    }

    fun startFileLog() {
        logFile = File(NetworkFolder.logs.slog, "tmp_slog_" + System.currentTimeMillis() + ".txt")
        logFile?.createNewFile()
    }
}
