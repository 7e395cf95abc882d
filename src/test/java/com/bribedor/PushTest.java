/*
 * Robolectric tests for push messages. Broadcasting a GCM receive intent takes a wake lock and
 * starts GcmIntentService. The service's handling releases the lock and posts a notification, and
 * that notification opens the home screen with the message in a dialog. Messages missing a title
 * or description, and send-error or deleted-messages types, post nothing. A details screen opened
 * in notification mode fetches the program text from the server and hides its bottom bar.
 */
package com.bribedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends ScreenTestBase {

	/**
	 * Builds the intent GCM delivers, with the app's package as its category, carrying title and
	 * description extras.
	 */
	static Intent message(String title, String description) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.bribedor")
				.putExtra("title", title).putExtra("description", description);
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Creates the service and calls onHandleIntent directly, so handling runs synchronously on the
	 * test thread instead of the IntentService worker thread.
	 */
	void handle(Intent intent) {
		Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void messagePostsNotificationWhoseTapShowsItOnHome() {
		// idle() delivers the broadcast so the receiver has run before the checks.
		app.sendBroadcast(message("Heap sort added", "Heap sort is in the list now"));
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The latest wake lock is the one the receiver took through WakeLocker.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		handle(service);
		// Handling the message ends by releasing the receiver's wake lock.
		assertFalse(lock.isHeld());
		// The notification's title is the app name. Its text is the message title, not the
		// description.
		Notification notification = shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("Data Structures", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Heap sort added", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.notification_icon, notification.icon);

		insertPrograms("Old program");
		// The saved intent behind the notification's PendingIntent starts the home screen, which
		// must show the message's title and description in a dialog.
		start(DSHomePage.class, shadowOf(notification.contentIntent).getSavedIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Heap sort added", ((TextView) dialog.findViewById(R.id.title_item_dialog_textView)).getText().toString());
		assertEquals("Heap sort is in the list now", ((TextView) dialog.findViewById(R.id.desc_item_dialog_textView)).getText().toString());
	}

	@Test
	public void incompleteOrErrorMessagesPostNothing() {
		// All four are dropped: a null title, an empty description, and the send_error and
		// deleted_messages message types.
		handle(message(null, "no title"));
		handle(message("no description", ""));
		handle(message("failed", "send").putExtra("message_type", "send_error"));
		handle(message("deleted", "messages").putExtra("message_type", "deleted_messages"));
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void detailsFromNotificationFetchTheProgramAndHideTheBar() {
		// programId 7 is an id in the server's data whose description contains the enqueue
		// function. The loading dialog must be closed once the fetch ends.
		DSDetailsProgram details = start(DSDetailsProgram.class,
				new Intent().putExtra("mode", "notification").putExtra("programId", "7"));
		assertTrue(((TextView) details.findViewById(R.id.textProgramDetails)).getText().toString().contains("void enqueue(int x)"));
		assertEquals(View.GONE, details.findViewById(R.id.linearBottom).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The server answers an unknown id with an empty data array. The text stays empty, and the
		// dialog still closes.
		details = start(DSDetailsProgram.class, new Intent().putExtra("mode", "notification").putExtra("programId", "99"));
		assertEquals("", ((TextView) details.findViewById(R.id.textProgramDetails)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
