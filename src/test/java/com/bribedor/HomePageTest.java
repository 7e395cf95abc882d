/*
 * Robolectric tests for the home screen. On first start it registers for GCM and uploads the id,
 * stores the ad type and halt time fetched from the server, and fills the program table. The
 * update button replaces the table only when the server answers with programs, and it reports each
 * failure by toast. The remaining buttons open the about pages, the program list and outside
 * links.
 */
package com.bribedor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends ScreenTestBase {

	/**
	 * Titles that a successful sync must leave in the program table, in the order queryPrograms
	 * returns them.
	 */
	static final List<String> SERVER_TITLES = asList("Binary search", "Queue using linked list", "stack using array");

	@Test
	public void firstStartShowsButtonsRegistersFetchesAdTypeAndSyncs() throws Exception {
		DSHomePage home = start(DSHomePage.class);

		assertTrue(home.getApplication() instanceof DSAppController);
		for (int id : new int[] {R.id.buttonAboutApp, R.id.buttonAboutUs, R.id.buttonPrograms, R.id.buttonUsefullStuff, R.id.update}) {
			assertTrue(home.findViewById(id).isShown());
		}
		// A second registration is expected to return the same id the home screen got. That id is
		// compared with the gcmno field of the latest registration the server received.
		String regId = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
		assertEquals(regId, server.registrations.get(server.registrations.size() - 1).getString("gcmno"));
		SharedPreferences prefs = app.getSharedPreferences("com.bribedor", 0);
		assertEquals("Custom", prefs.getString("type", null));
		// 5 comes from the server's ad type entry, unlike the 1 that AdsTest stores itself.
		assertEquals(5, prefs.getInt("halt_time", 0));
		assertEquals(SERVER_TITLES, programTitles());
		assertFalse(DSHomePage.getData(app, "LastUpdateTime", "").isEmpty());
	}

	@Test
	public void syncReplacesTheTable() {
		insertPrograms("Old program");
		DSHomePage home = start(DSHomePage.class);
		assertEquals(asList("Old program"), programTitles());

		// Two clicks, yet the table must still hold exactly the server's titles, so a sync
		// replaces rows rather than adding to them.
		click(home, R.id.update);
		click(home, R.id.update);

		assertEquals(SERVER_TITLES, programTitles());
	}

	@Test
	public void syncWithoutAnswerProgramsOrNetworkKeepsTheTable() throws Exception {
		insertPrograms("Old program");
		DSHomePage home = start(DSHomePage.class);

		// Nothing listens at this address, so the sync request fails.
		System.setProperty("api.server", deadServer());
		click(home, R.id.update);
		assertEquals("Sorry Could Not Sync", ShadowToast.getTextOfLatestToast());

		// Answers every path with an update time but no data array, so the sync gets a valid reply
		// that holds no programs.
		HttpServer noPrograms = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noPrograms.createContext("/", exchange -> {
			byte[] body = "{\"lastupdatetime\":\"2026-12-17 20:00:00\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		noPrograms.start();
		System.setProperty("api.server", "http://127.0.0.1:" + noPrograms.getAddress().getPort());
		click(home, R.id.update);
		noPrograms.stop(0);
		assertEquals(asList("Old program"), programTitles());
		// LastUpdateTime stays empty, so the time from a reply without programs is not stored.
		assertEquals("", DSHomePage.getData(app, "LastUpdateTime", ""));

		// When offline, the update button shows a different toast and leaves the table untouched.
		offline();
		click(home, R.id.update);
		assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Old program"), programTitles());
	}

	@Test
	public void buttonsOpenAboutPagesProgramsAndLinks() {
		insertPrograms("Old program");
		DSHomePage home = start(DSHomePage.class);

		click(home, R.id.buttonAboutApp);
		Intent about = next();
		assertEquals(DSAboutUs.class.getName(), about.getComponent().getClassName());
		assertTrue(about.getBooleanExtra("AboutMe", false));
		click(home, R.id.buttonAboutUs);
		// The author page is the same activity started with AboutMe set to false.
		assertFalse(next().getBooleanExtra("AboutMe", true));
		click(home, R.id.buttonPrograms);
		assertEquals(DSProgramList.class.getName(), next().getComponent().getClassName());
		click(home, R.id.buttonFb);
		Intent page = next();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://social.example/people/example-author", page.getDataString());
		click(home, R.id.imageView2);
		assertEquals("https://play.google.com/store/apps/details?id=com.bribedor", next().getDataString());
	}
}
