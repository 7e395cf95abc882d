package com.bribedor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pririto.extras.WakeLocker;

/**
 * Takes the GCM message, keeps the device awake and hands the message on to GcmIntentService,
 * which releases the wake lock through completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLocker.acquire(context);
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		context.startService(intent.setComponent(comp));
	}

	public static void completeWakefulIntent(Intent intent) {
		WakeLocker.release();
	}
}
