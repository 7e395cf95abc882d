/*
 * Keeps at most one partial wake lock in a static field shared by all callers. acquire releases
 * any previous lock before taking a new one, and release drops the lock and clears the field.
 */
package com.pririto.extras;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock between acquire and release.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bribedor:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
