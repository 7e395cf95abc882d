/*
 * Base class for the screen tests. It starts one ApiServer for the run and points api.server at it
 * before each test. It also offers helpers to start activities, click views, take started intents,
 * drop the network, and fill or read the program table through SQLiteAdapter.
 */
package com.bribedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pririto.Database.SQLiteAdapter;

import example.ApiServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's screens under Robolectric against the server replacement, tasks run in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	static ApiServer server;
	Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		// The null check keeps one server for every test class that runs in the same JVM.
		if (server == null) {
			server = new ApiServer(0, ApiServer.DATA_FILE);
		}
	}

	@Before
	public void pointAppAtServer() {
		// Reset before each test because some tests point api.server at other servers.
		System.setProperty("api.server", server.url());
		// AsyncTask background work then runs synchronously inside the call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so the returned
		// screen is already shown.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	<T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/**
	 * Runs everything queued on the main looper, which Robolectric holds until asked.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Takes the next started activity intent, or null when none is left.
	 */
	Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** A server setting where nothing listens. */
	static String deadServer() throws Exception {
		// The socket is closed when the block ends, leaving a port that was free a moment ago and
		// now has no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	SQLiteAdapter db() {
		return new SQLiteAdapter(app).openToWrite();
	}

	void insertPrograms(String... titles) {
		SQLiteAdapter db = db();
		for (String title : titles) {
			// Each program gets text of plus the title as its text, c as its extension and the
			// title plus .c as its file name. Other tests expect these values.
			db.insert(title, "text of " + title, "c", title + ".c");
		}
		db.close();
	}

	List<String> programTitles() {
		SQLiteAdapter db = db();
		List<String> titles = new ArrayList<String>();
		for (Cursor c = db.queryPrograms(); c.moveToNext();) {
			titles.add(c.getString(c.getColumnIndex("Title")));
		}
		db.close();
		return titles;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, which is about five seconds, and runs the main
		// looper each time. On timeout it returns quietly, so callers assert the condition
		// afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
