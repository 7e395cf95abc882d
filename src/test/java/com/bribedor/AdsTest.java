/*
 * Robolectric tests for the ad area that five screens share. When the stored ad type is Custom,
 * each screen shows a ViewPager filled from the server's ad list. Its pages open their links, and
 * a timer thread rotates them; that thread ends when the screen is destroyed. Without that type, a
 * banner AdView loads instead. When offline, the close image hides the whole ad frame.
 */
package com.bribedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends ScreenTestBase {

	/**
	 * Every screen that carries the ad area; each test repeats its checks on all of them.
	 */
	static final Class<?>[] AD_SCREENS = {DSProgramList.class, DSDetailsProgram.class, DSBookmarkList.class,
			DSUsefullStuffActivity.class, DSVivaListActivity.class};

	/**
	 * Gives every screen the same start data: one stored program and a programDetail extra, which
	 * the details screen shows as its text.
	 */
	Activity startAdScreen(Class<?> type) {
		insertPrograms("Heap sort");
		return start(type.asSubclass(Activity.class), new Intent(app, type).putExtra("programDetail", "text"));
	}

	@Test
	public void customTypeFillsPagerFromServerAndPagesOpenTheirLinks() throws Exception {
		// The app reads the ad settings from the com.bribedor preferences. A halt_time of 1 lets
		// rotation reach page 1 within the roughly five seconds that waitFor allows.
		app.getSharedPreferences("com.bribedor", 0).edit().putString("type", "Custom").putInt("halt_time", 1).commit();
		for (Class<?> type : AD_SCREENS) {
			Activity screen = startAdScreen(type);
			ViewPager pager = (ViewPager) screen.findViewById(R.id.ads_viewpagers);
			assertEquals(View.VISIBLE, pager.getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
			assertEquals(2, pager.getAdapter().getCount());
		}

		// The bookmark screen starts before the program list, so the later check shows that an
		// earlier screen keeps rotating while another screen is open.
		ViewPager bookmarks = (ViewPager) startAdScreen(DSBookmarkList.class).findViewById(R.id.ads_viewpagers);
		ViewPager pager = (ViewPager) startAdScreen(DSProgramList.class).findViewById(R.id.ads_viewpagers);
		// instantiateItem builds page 1 directly so its WebView and its touch layer can be
		// inspected.
		View page = (View) pager.getAdapter().instantiateItem(pager, 1);
		String html = shadowOf((WebView) page.findViewById(R.id.image_adv)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("src=\"http://ads.example/books.png\""));
		// The click lands on the layer over the WebView, and it starts an ACTION_VIEW intent for
		// that ad's link.
		page.findViewById(R.id.touch_layer_adv_view).performClick();
		Intent link = next();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://ads.example/books", link.getDataString());

		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> bookmarks.getCurrentItem() == 1);
		assertEquals(1, bookmarks.getCurrentItem());
	}

	/**
	 * Counts live threads whose names start with Timer-, the default name of java.util.Timer
	 * threads, so each screen's rotation timer can be detected.
	 */
	static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread.getName().startsWith("Timer-") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void leavingAScreenEndsItsAdRotationThread() throws Exception {
		app.getSharedPreferences("com.bribedor", 0).edit().putString("type", "Custom").commit();
		int before = timerThreads();
		for (Class<?> type : AD_SCREENS) {
			ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(type.asSubclass(Activity.class), new Intent(app, type).putExtra("programDetail", "text")).setup();
			// Each started screen adds exactly one timer thread.
			assertEquals(1, timerThreads() - before);
			screen.pause().stop().destroy();
			// The thread may still be alive right after destroy returns, so the count is polled
			// instead of checked at once.
			waitFor(() -> timerThreads() == before);
		}
		assertEquals(before, timerThreads());
	}

	/**
	 * This test stores no ad type, so every screen falls back to the banner.
	 */
	@Test
	public void otherTypeShowsAndLoadsTheBanner() {
		for (Class<?> type : AD_SCREENS) {
			Activity screen = startAdScreen(type);
			AdView banner = (AdView) screen.findViewById(R.id.adView);
			assertEquals(View.VISIBLE, banner.getVisibility());
			assertTrue(banner.isLoading());
			assertEquals(View.GONE, screen.findViewById(R.id.ads_viewpagers).getVisibility());
		}
	}

	/**
	 * With no active network the close image is still shown, and one click on it hides all of
	 * ads_frame.
	 */
	@Test
	public void offlineTheCloseImageHidesTheAdFrame() {
		offline();
		for (Class<?> type : AD_SCREENS) {
			Activity screen = startAdScreen(type);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.close_ads_imageView).getVisibility());
			click(screen, R.id.close_ads_imageView);
			assertEquals(View.GONE, screen.findViewById(R.id.ads_frame).getVisibility());
		}
	}
}
