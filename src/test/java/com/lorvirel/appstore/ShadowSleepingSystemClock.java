package com.lorvirel.appstore;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's part: SystemClock.sleep waits in real time, as on a TV, where Robolectric's own
 * returns at once and moves the looper's clock on. Registered in robolectric.properties, so every
 * run in this host has it; the rest of the clock stays Robolectric's.
 */
@Implements(SystemClock.class)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(Math.max(ms, 0));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
