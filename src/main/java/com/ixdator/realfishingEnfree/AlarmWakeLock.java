package com.ixdator.realfishingEnfree;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for a pushed message. Nobody releases the lock, so it times out by itself.
 */
class AlarmWakeLock {
	private static final long TIMEOUT_MS = 10000;

	static void wakeLock(Context context) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "realfishing:push");
		lock.acquire(TIMEOUT_MS);
	}
}
