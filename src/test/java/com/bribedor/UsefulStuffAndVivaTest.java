/*
 * Robolectric tests for the useful-stuff screen and the viva list. The home button opens useful
 * stuff only when a network is available. That screen's buttons open download links by subject
 * code and open the viva list. The viva list shows the server's order or names sorted ignoring
 * case, and it shows an alert instead when the server does not answer.
 */
package com.bribedor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pririto.parcels.VivaStudentQuestionParcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UsefulStuffAndVivaTest extends ScreenTestBase {

	/**
	 * Reads the student name of each viva item, which the adapter holds as a
	 * VivaStudentQuestionParcel.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((VivaStudentQuestionParcel) list.getAdapter().getItem(i)).getStudentName());
		}
		return names;
	}

	@Test
	public void homeOpensUsefulStuffOnlyWithANetwork() {
		insertPrograms("Old program");
		DSHomePage home = start(DSHomePage.class);
		click(home, R.id.buttonUsefullStuff);
		assertEquals(DSUsefullStuffActivity.class.getName(), next().getComponent().getClassName());

		offline();
		click(home, R.id.buttonUsefullStuff);
		assertEquals("Internet Required", ShadowToast.getTextOfLatestToast());
		// When offline, no activity starts; the earlier intent was already taken, so next() gives
		// null.
		assertNull(next());
	}

	@Test
	public void usefulStuffOpensDownloadLinksAndVivaList() {
		DSUsefullStuffActivity screen = start(DSUsefullStuffActivity.class);
		int[] buttons = {R.id.buttonQuestionPapers, R.id.buttonBluePrints, R.id.buttonSyllabus, R.id.buttonSoftwares};
		// The subject code each button must put in the sub parameter, in the same order as
		// buttons.
		String[] subjects = {"qp", "blue", "syll", "soft"};
		for (int i = 0; i < buttons.length; i++) {
			click(screen, buttons[i]);
			assertEquals("http://downloads.example/download_sub.php?sub=" + subjects[i], next().getDataString());
		}
		click(screen, R.id.buttonViva);
		assertEquals(DSVivaListActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
	}

	@Test
	public void vivaListsServerOrderOrByName() {
		DSVivaListActivity screen = start(DSVivaListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.vivalistView);
		// The default is the server's order. Sorting by name ignores case, so anita comes before
		// Meera and Ravi.
		assertEquals(asList("Ravi", "anita", "Meera"), names(list));
		assertEquals("What is the difference between a stack and a queue?",
				((VivaStudentQuestionParcel) list.getAdapter().getItem(0)).getQuestion());

		click(screen, R.id.asc_radioButton);
		assertEquals(asList("anita", "Meera", "Ravi"), names(list));
		// Choosing latest brings back the server's order.
		click(screen, R.id.latest_radioButton);
		assertEquals(asList("Ravi", "anita", "Meera"), names(list));
	}

	@Test
	public void vivaWithoutAnswerSaysServerNotResponding() throws Exception {
		System.setProperty("api.server", deadServer());
		DSVivaListActivity screen = start(DSVivaListActivity.class);
		assertEquals("Server not responding", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// When the fetch fails, the list gets no adapter at all.
		assertNull(((ListView) screen.findViewById(R.id.vivalistView)).getAdapter());
	}
}
