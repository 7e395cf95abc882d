/*
 * Robolectric tests for the about screen, program list, details screen and bookmark list. The list
 * sorts titles ignoring case, filters by title prefix as the user types, clears the filter on the
 * first back press and opens a tapped program with its text and parcel. The details screen shares,
 * bookmarks and downloads a program, each only once. A bookmark opens details without the bookmark
 * buttons and is deleted only after the dialog's positive button.
 */
package com.bribedor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pririto.Adapter.ProgramListAdapter;
import com.pririto.parcels.ProgramParcel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgramScreensTest extends ScreenTestBase {

	/**
	 * Collects what each adapter item turns into as text, in adapter order.
	 */
	static List<String> shown(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return items;
	}

	/**
	 * AboutMe true shows the app text with the line image, and false shows the author with the big
	 * image.
	 */
	@Test
	public void aboutPagesShowAppOrAuthor() {
		DSAboutUs app = start(DSAboutUs.class, new Intent().putExtra("AboutMe", true));
		assertEquals("About This App", ((TextView) app.findViewById(R.id.textTitle)).getText().toString());
		assertTrue(((TextView) app.findViewById(R.id.textDescription)).getText().toString().startsWith("Data Structures brings"));
		assertEquals(View.VISIBLE, app.findViewById(R.id.imageline).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.imageBig).getVisibility());

		DSAboutUs author = start(DSAboutUs.class, new Intent().putExtra("AboutMe", false));
		assertEquals("About Arjun Sir", ((TextView) author.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(View.GONE, author.findViewById(R.id.imageline).getVisibility());
		assertEquals(View.VISIBLE, author.findViewById(R.id.imageBig).getVisibility());
	}

	@Test
	public void listSortsFiltersClearsOnBackAndOpensTheTappedProgram() throws Exception {
		insertPrograms("stack", "Queue", "array", "Quick sort");
		DSProgramList screen = start(DSProgramList.class);
		final ListView list = (ListView) screen.findViewById(R.id.list);
		// The programs are inserted as stack, Queue, array, Quick sort. The list orders them
		// ignoring case, so array comes first and Queue comes before Quick sort.
		assertEquals(asList("array", "Queue", "Quick sort", "stack"), shown(list));

		EditText filter = (EditText) screen.findViewById(R.id.filter_text);
		// Android filters run off the main thread, so the count is polled. qui keeps only Quick
		// sort, because Queue does not start with it.
		filter.setText("qui");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(asList("Quick sort"), shown(list));
		// Position 0 is counted in the filtered list, so the tap opens Quick sort, not the first
		// stored program.
		shadowOf(list).performItemClick(0);
		Intent details = next();
		assertEquals(DSDetailsProgram.class.getName(), details.getComponent().getClassName());
		// programDetail carries the stored text, which insertPrograms writes as text of plus the
		// title.
		assertEquals("text of Quick sort", details.getStringExtra("programDetail"));
		assertEquals("Quick sort", ((ProgramParcel) details.getParcelableExtra("programParcel")).getProgramtitle());

		// The first back press only clears the filter and brings back all four items. The second
		// finishes the screen.
		screen.onBackPressed();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("", filter.getText().toString());
		assertEquals(4, list.getAdapter().getCount());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyListWarnsAndItsButtonsShareAndOpenBookmarks() {
		DSProgramList screen = start(DSProgramList.class);
		// With no programs stored, the list shows this alert as soon as it starts.
		assertEquals("Program List Empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		click(screen, R.id.btnShareApp);
		Intent share = next();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details"));
		click(screen, R.id.btnViewBookMark);
		assertEquals(DSBookmarkList.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void detailsShowShareBookmarkOnceAndDownloadOnce() throws Exception {
		insertPrograms("Heap sort");
		shadowOf((ListView) start(DSProgramList.class).findViewById(R.id.list)).performItemClick(0);
		DSDetailsProgram details = start(DSDetailsProgram.class, next());
		TextView text = (TextView) details.findViewById(R.id.textProgramDetails);
		assertEquals("text of Heap sort", text.getText().toString());
		// The program text uses a typeface other than the default.
		assertNotEquals(Typeface.DEFAULT, text.getTypeface());

		click(details, R.id.btnShare);
		assertEquals("text of Heap sort", next().getStringExtra(Intent.EXTRA_TEXT));

		// A second bookmark of the same program only shows a toast, and the table still holds one
		// row.
		click(details, R.id.btnBookMark);
		assertEquals("Bookmark done", ShadowToast.getTextOfLatestToast());
		click(details, R.id.btnBookMark);
		assertEquals("Bookmark already done", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db().ReadBookmark().getCount());

		// A plain file named download takes the path the download folder needs, so the first
		// download fails. Once that file is deleted, the download succeeds.
		File folder = new File(Environment.getExternalStorageDirectory(), "download");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		click(details, R.id.btnDownload);
		assertEquals("Sorry Could Not Download", ShadowToast.getTextOfLatestToast());
		assertTrue(folder.delete());
		click(details, R.id.btnDownload);
		assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
		// The file is named by the program's stored file name, here the title plus .c, and holds
		// the text followed by a newline.
		File file = new File(Environment.getExternalStorageDirectory(), "download/Heap sort.c");
		assertEquals("text of Heap sort\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// A third download finds the existing file and only reports it.
		click(details, R.id.btnDownload);
		assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());

		click(details, R.id.btnViewBookMark);
		assertEquals(DSBookmarkList.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void bookmarksOpenWithoutBookmarkButtonsAndDeleteOnlyAfterOk() throws Exception {
		// Bookmarks are inserted straight from parcels. The second parcel has only its title set.
		ProgramParcel heap = new ProgramParcel();
		heap.setProgramtitle("Heap sort");
		heap.setDescription("text of Heap sort");
		heap.setProgramName("heap.c");
		ProgramParcel tree = new ProgramParcel();
		tree.setProgramtitle("Binary tree");
		db().insertBookMark(heap);
		db().insertBookMark(tree);
		DSBookmarkList screen = start(DSBookmarkList.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		DSDetailsProgram details = start(DSDetailsProgram.class, next());
		assertEquals("text of Heap sort", ((TextView) details.findViewById(R.id.textProgramDetails)).getText().toString());
		// When opened from the bookmark list, the details screen hides both bookmark buttons.
		assertEquals(View.GONE, details.findViewById(R.id.btnBookMark).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.btnViewBookMark).getVisibility());

		// The long-click listener is called directly with a null view. The negative button must
		// leave both rows in place.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, db().ReadBookmark().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", shadowOf(ask).getTitle().toString());
		// idle() runs the pending main-looper work before the table and the list are counted.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, db().ReadBookmark().getCount());
		assertEquals(1, list.getAdapter().getCount());

		// Tests the adapter's filter on its own. It matches from the start of the title ignoring
		// case, so st keeps Stack but drops Fast, which holds st only at its end.
		final ProgramListAdapter titles = new ProgramListAdapter(app, new ArrayList<String>(asList("Stack", "Fast")));
		titles.getFilter().filter("st");
		waitFor(() -> titles.getCount() == 1);
		assertEquals(1, titles.getCount());
	}
}
