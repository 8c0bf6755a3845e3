package com.beltavio.android.commons.network.graph.log.objects;

import android.util.Log;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.log.LogTarget;
import com.beltavio.android.commons.network.graph.log.MethodLog;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.network.log.SLog;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Stores all the logs per synced object.
 */
public class SyncLog {
	/**
	 * The intended level of the log.
	 */
	public enum Level {
		INFO, WARNING, DEFAULT, VERBOSE
	}

	public enum Type {
		OBJECT, RELATION, EVALUATION
	}

	/**
	 * Contains log information for exactly one log statement.
	 */
	public static class Entry {
		public static final int MIN_LENGTH = 65;
		public final Level level;
		public final String message;
		public final String stackTraceElement;

		public Entry(Level logLevel, String message, String stackTraceElement) {
			this.level = logLevel;
			this.message = message;
			this.stackTraceElement = stackTraceElement;
		}

		/**
		 * Slogs with an indent that depends on the sub tree of the entry.
		 *
		 * @param type
		 *            the sub tree where the entry is logged in.
		 */
		public void slog(Type type) {
			if (!SyncService.isLoggingEnabled) return;
			// The indent grows with the depth of the sub tree: OBJECT gets 0, RELATION 1 and
			// EVALUATION 2 tabs, so an EVALUATION entry starts with ten spaces.
			switch (type) {
			case OBJECT:
				slog(0);
				break;
			case RELATION:
				slog(1);
				break;
			case EVALUATION:
				slog(2);
				break;
			}
		}

		private void slog(int indent) {
			if (!SyncService.isLoggingEnabled) return;
			String empty = "";
			// Each step appends one TAB of five spaces.
			for (int i = 0; i < indent; i++) {
				empty = empty + TAB;
			}
			switch (level) {
			case VERBOSE:
				SLog.v(empty + message, stackTraceElement);
				break;
			case DEFAULT:
				SLog.d(empty + message, stackTraceElement);
				break;
			case INFO:
				SLog.i(empty + message, stackTraceElement);
				break;
			case WARNING:
				SLog.w(empty + message, stackTraceElement);
				break;
			}
		}

		/**
		 * Slogs without an indent.
		 */
		public void slog() {
			if (!SyncService.isLoggingEnabled) return;
			slog(0);
		}
	}

	public static final String TAB = "     ";

	public long id;
	public String remoteId;
	public String relationTarget;
	public Type logType;
	public String prefix;

	/**
	 * Keeps insertion order for pushLogs. Entry does not override equals or hashCode, so entries
	 * with equal text are still kept separately.
	 */
	public final LinkedHashSet<Entry> mLogs = new LinkedHashSet<Entry>();

	/**
	 * Generates the message prefix. Includes the sync prefix, id, remote id and, for relations, the relation target.
	 *
	 * @return The prefix.
	 */
	private String getMessagePrefix() {
		String relationPart = "";
		// logType must be set, since switching on a null enum throws a NullPointerException.
		// Example: prefix "Item", id 5, remoteId "r1" and relation "owner" give "[Item(id => 5,
		// remoteId => r1, relationTarget => owner)]".
		switch (logType) {
		case RELATION:
		case EVALUATION:
			relationPart = ", relationTarget => " + relationTarget;
			break;
		}

		return String
				.format("[" + prefix + "(id => " + id + ", remoteId => "
						+ remoteId + "%s)]", relationPart);
	}

	/**
	 * Logs to Slog.
	 */
	public static void slog(Level level, String message, String stackTraceElement) {
		if (!SyncService.isLoggingEnabled) return;
		new Entry(level, message, stackTraceElement).slog();
	}

	/**
	 * Logs a message.
	 *
	 * @param logLevel
	 *            severity of the log statement.
	 * @param message
	 *            the message to log.
	 */
	public void log(Level logLevel, String message) {
		if (!SyncService.isLoggingEnabled) return;
		// The Throwable is created here so the stored trace shows this caller's stack.
		log(logLevel, message, Log.getStackTraceString(new Throwable()));
	}

	/**
	 * Pushes all stored log entries to Slog.
	 */
	public synchronized void pushLogs() {
		if (!SyncService.isLoggingEnabled) return;
		new Entry(Level.INFO, getMessagePrefix(), Log.getStackTraceString(new Throwable())).slog();

		// Uses the same lock as the add in log, so entries added from another thread cannot
		// disturb this iteration.
		synchronized (mLogs) {
			for (Iterator<Entry> iterator = mLogs.iterator(); iterator.hasNext(); ) {
				Entry log = iterator.next();
				// Every entry is indented by this log's type, not by the type it was logged under.
				log.slog(logType);
			}
		}
	}

	/**
	 * Logs the entry to the configured object log targets.
	 */
	private synchronized void log(Level logLevel, String message, String stackTraceElement) {
		if (!SyncService.isLoggingEnabled) return;
		String prefix = "";
		// The prefix is built when the entry is created, so later changes to id or remoteId do not
		// alter stored messages.
		if (SyncSettings.getInstance().objectLog.globalMessagePrefix) {
			prefix = getMessagePrefix() + ">> ";
		}
		final var logEntry = new Entry(logLevel, prefix + message, stackTraceElement);

		// The two targets are independent: an entry may be printed now, stored for pushLogs, both
		// or neither.
		if (SyncSettings.getInstance().objectLog.logTargets.contains(LogTarget.SLOG)) {
			logEntry.slog();
		}

		if (SyncSettings.getInstance().objectLog.logTargets.contains(LogTarget.SYNC_LOG)) {
			synchronized (mLogs) {
				mLogs.add(logEntry);
			}
		}
	}

	/**
	 * adds the info messages of the method log to the regular sync log if the method log is enabled
	 */
	public void log(MethodLog methodLog) {
		if (!SyncService.isLoggingEnabled) return;
		if (SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SYNC_LOG)) {
			Stream.of(methodLog.getMessages()) //
					.forEach(message -> {
						// Only INFO messages are copied. Each is stored at Level.INFO with a trace
						// taken in log(String).
						switch (message.type) {
						case INFO -> log(message.message);
						}
					});
		}
	}

	public void log(String message) {
		if (!SyncService.isLoggingEnabled) return;
		log(Level.INFO, message, Log.getStackTraceString(new Throwable()));
	}
}
