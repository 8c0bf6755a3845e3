/*
 * Groups SyncLog instances into a tree for later inspection. A TreeMap keyed by each log's prefix
 * holds a list of SyncLogObject entries, one per id and remote id pair; each entry keeps its
 * object-type log plus one SyncLogRelation per relation target, which stores relation and
 * evaluation logs by type. RxLog instances are kept apart in a synchronized list. Each insert does
 * nothing unless the matching settings' log targets include SYNC_LOG.
 */
package com.beltavio.android.commons.network.graph.log.objects;

import com.beltavio.android.commons.network.graph.log.LogTarget;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SyncLogManager {
	public List<RxLog> mRxLogs;
	/**
	 * Keys sort naturally, so prefix groups iterate in prefix order; a null prefix makes put throw
	 * NullPointerException.
	 */
	public TreeMap<String, ArrayList<SyncLogObject>> mObjectSyncMap;

	/**
	 * Stores SyncLog per object per relation.
	 */
	public static class SyncLogRelation extends HashMap<SyncLog.Type, SyncLog> {
		public String relationTarget;

		public SyncLogRelation(String relationTarget) {
			this.relationTarget = relationTarget;
		}

		/**
		 * Pushes the relation log before the evaluation log; the object log is not pushed here.
		 */
		public void pushLogs() {
			if (get(SyncLog.Type.RELATION) != null) {
				get(SyncLog.Type.RELATION).pushLogs();
			}
			if (get(SyncLog.Type.EVALUATION) != null) {
				get(SyncLog.Type.EVALUATION).pushLogs();
			}
		}
	}

	/**
	 * Stores SyncLog of an object and all its relations.
	 */
	public static class SyncLogObject extends ArrayList<SyncLogRelation> {
		public SyncLog objectLog;
		public long id;
		public String remoteId;

		public SyncLogObject(long id, String remoteId) {
			this.id = id;
			this.remoteId = remoteId;
		}

	}

	public SyncLogManager() {
		mObjectSyncMap = new TreeMap<>();
		mRxLogs = Collections.synchronizedList(new ArrayList<>());
	}

	public void clear() {
		mRxLogs.clear();
		mObjectSyncMap.clear();
	}

	public TreeMap<String, ArrayList<SyncLogObject>> getObjectSyncMap() {
		return mObjectSyncMap;
	}

	public List<RxLog> getRxLogs() {
		return mRxLogs;
	}

	/**
	 * Adds an RxLog to the RxLog list.
	 */
	public void insert(RxLog rxLog) {
		if (!SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SYNC_LOG)) {
			return;
		}
		mRxLogs.add(rxLog);
	}

	/**
	 * Adds a synclog entry to the tree. If there is no group yet, it creates a new one.
	 */
	public void insert(SyncLog log) {
		if (!SyncSettings.getInstance().objectLog.logTargets.contains(LogTarget.SYNC_LOG)) {
			return;
		}
		ArrayList<SyncLogObject> child = new ArrayList<>();
		if (mObjectSyncMap.containsKey(log.prefix)) {
			child = mObjectSyncMap.get(log.prefix);
		} else {
			mObjectSyncMap.put(log.prefix, child);
		}

		boolean contains = false;
		SyncLogManager.SyncLogObject objectSync = null;
		for (Iterator<SyncLogObject> iterator = child.iterator(); iterator.hasNext(); ) {
			objectSync = iterator.next();
			// Both fields must match, e.g. id 5 with remoteId "a" and id 5 with "b" become
			// separate entries.
			if (objectSync.id == log.id && objectSync.remoteId.equals(log.remoteId)) {
				contains = true;
				break;
			}
		}

		// Without a match, objectSync still points at the last element scanned, so it must be
		// replaced here.
		if (!contains) {
			objectSync = new SyncLogManager.SyncLogObject(log.id, log.remoteId);
			child.add(objectSync);
		}

		SyncLogRelation relationSync;
		switch (log.logType) {
		case OBJECT:
			// A later OBJECT log for the same object replaces the earlier one.
			objectSync.objectLog = log;
			break;
		case RELATION:
		case EVALUATION:
			contains = false;
			relationSync = null;
			for (Iterator<SyncLogRelation> iterator = objectSync.iterator(); iterator.hasNext(); ) {
				relationSync = iterator.next();
				if (log.relationTarget.equals(relationSync.relationTarget)) {
					contains = true;
					break;
				}
			}
			if (!contains) {
				relationSync = new SyncLogRelation(log.relationTarget);
				objectSync.add(relationSync);
			}
			// Keeps one log per type per relation target; a repeat overwrites the previous one.
			relationSync.put(log.logType, log);
			break;
		}
	}
}
