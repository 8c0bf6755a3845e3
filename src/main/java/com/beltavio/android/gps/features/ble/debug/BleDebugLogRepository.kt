/*
 * Tails a BLE log file and emits newly appended entries parsed into Log records. Every 100 ms tick
 * reuses one open reader and reads all lines available so far. It parses them and emits only
 * nonempty batches on the main thread. The reader is closed when the subscription is disposed.
 */
package com.beltavio.android.gps.features.ble.debug

import com.beltavio.android.gps.utils.app.module.BleLogModule
import com.beltavio.android.gps.utils.app.module.BleLogModule.LoggedEvent
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

class BleDebugLogRepository {
	data class Log(val time: Long, val tag: LoggedEvent, val message: String)

	private fun extractToLog(message: String) : Log {
		/**
		 * Lines must look like date/tag:message; the tag ends at the first colon after the slash,
		 * so colons in the date or the message are kept.
		 */
		val dateSeparatorIndex = message.indexOf("/")
		val tagSeparatorIndex = message.indexOf(":", dateSeparatorIndex)

		/**
		 * Parsing runs under a lock on the shared formatter.
		 */
		return message.substring(0, dateSeparatorIndex).let { dateString ->
			val date = synchronized(BleLogModule.formatter) { BleLogModule.formatter.parse(dateString) }
			// An unknown tag makes first throw NoSuchElementException, which fails the stream.
			message.substring(dateSeparatorIndex + 1, tagSeparatorIndex).let { messageTag ->
				LoggedEvent.values().first { it.tag == messageTag }.let { tag ->
					Log(date.time, tag, message.substring(tagSeparatorIndex + 1).trim())
				}
			}
		}
	}

	fun observeLogs(bleLogFile: File): Observable<List<Log>> {
		return Observable.using({
			BufferedReader(InputStreamReader(
				FileInputStream(bleLogFile),
				Charsets.UTF_8
			))
		}, { reader ->
			Observable.interval(100, TimeUnit.MILLISECONDS).map { reader }
		}, { bufferedReader ->
			bufferedReader.close()
		}).flatMap { reader ->
			Observable.create(ObservableOnSubscribe<List<Log>> { emitter ->
				// The reader stays open, so each poll only yields the lines appended since the last one
				emitter.onNext(generateSequence { reader.readLine() }.map(this::extractToLog).toList())
				emitter.onComplete()
			}).share()
		}.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.filter { it.isNotEmpty() }
	}
}
