/*
 * Keeps one shared static list of blocking tags. addBlocking removes and re-adds a tag, so adding
 * "a" twice leaves a single "a" at the end. UI() reports whether any tag is held, UI(tag) whether
 * that tag is, and shutdown drops them all.
 */
package com.lorvirel.appstore.utils;

import java.util.LinkedList;
import java.util.List;

public class DownloadPriorityManager {

	static final String TAG = DownloadPriorityManager.class.getSimpleName();

	static final List<String> blockingList = new LinkedList<String>();

	public static final void addBlocking(String tag) {
		blockingList.remove(tag);
		blockingList.add(tag);
		Logger.i(TAG, "blocking:" + blockingList);
	}

	public static final void removeBlocking(String tag) {
		blockingList.remove(tag);
		Logger.i(TAG, "blocking:" + blockingList);
	}

	public static final synchronized boolean UI() {
		return blockingList.size() != 0;
	}

	public static final boolean UI(String tag) {
		return blockingList.contains(tag);
	}

	public static final void shutdown() {
		blockingList.clear();
	}

}
