/*
 * Wraps a SQLite database with two tables that have the same columns: Programs holds the program
 * list, and Bookmark holds saved programs with a unique title. openToRead or openToWrite must be
 * called before any other method, because they create both the helper and the database handle that
 * the other methods use. close releases the database through the helper. The query methods return
 * open cursors that the caller must close, while the two checks count the rows and close their own
 * cursor.
 */
package com.pririto.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pririto.parcels.ProgramParcel;

public class SQLiteAdapter {

	public static final String MYDATABASE_NAME = "DATASTRUCTURE";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade the next time an existing database
	 * is opened.
	 */
	public static final int MYDATABASE_VERSION = 2;

	public static final String MYDATABASE_TABLE_PROGRAMS = "Programs";
	public static final String ROW_ID = "id";
	public static final String KEY_PROGRAMNAME = "ProgramName";
	public static final String KEY_TITLE = "Title";
	public static final String KEY_DESCRIPTION = "Description";
	public static final String KEY_EXTENSION = "Extension";

	public static final String MYDATABASE_TABLE_BOOKMARK = "Bookmark";

	private static final String DATATABLE = "create table "
			+ MYDATABASE_TABLE_PROGRAMS + " (" + ROW_ID + " integer primary key autoincrement, " + KEY_PROGRAMNAME + " text , "
			+ KEY_TITLE + " text , " + KEY_DESCRIPTION
			+ " text , " + KEY_EXTENSION + " text" + ");";
	/**
	 * Title is UNIQUE here, so a second bookmark with the same title is rejected. The Programs
	 * table has no such constraint and accepts duplicates.
	 */
	private static final String BOOKMARK = "create table "
			+ MYDATABASE_TABLE_BOOKMARK + " (" + ROW_ID
			+ " integer primary key autoincrement, " + KEY_PROGRAMNAME
			+ " text , " + KEY_TITLE + " text UNIQUE, " + KEY_DESCRIPTION
			+ " text , " + KEY_EXTENSION + " text" + ");";

	private Context context;
	private SQLiteDatabase sqLiteDatabase;
	private SQLiteHelper sqLiteHelper;

	// Constructor
	public SQLiteAdapter(Context c) {
		context = c;
	}
	
	// open database for reading purpose
	public SQLiteAdapter openToRead() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null,
				MYDATABASE_VERSION);
		// getReadableDatabase usually returns the same writable database and falls back to
		// read-only only when the database cannot be opened for writing.
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	// open database for writing purpose
	public SQLiteAdapter openToWrite() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null,
				MYDATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	// close database
	public void close() {
		sqLiteHelper.close();
	}
	
	public long insert(String Title, String Description, String Extension,
			String ProgramName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_TITLE, Title);
		contentValues.put(KEY_DESCRIPTION, Description);
		contentValues.put(KEY_EXTENSION, Extension);
		contentValues.put(KEY_PROGRAMNAME, ProgramName);
		// Returns the new row id, or -1 if SQLite could not insert the row.
		return sqLiteDatabase.insert(MYDATABASE_TABLE_PROGRAMS, null, contentValues);
	}

	public boolean insertBookMark(ProgramParcel progParcel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_PROGRAMNAME, progParcel.getProgramName());
		contentValues.put(KEY_TITLE, progParcel.getProgramtitle());
		contentValues.put(KEY_DESCRIPTION, progParcel.getDescription());
		contentValues.put(KEY_EXTENSION, progParcel.getExt());

		// A failed insert shows up as -1 and is turned into false here, for example when the title
		// is already bookmarked and the UNIQUE constraint rejects the row.
		return sqLiteDatabase.insert(MYDATABASE_TABLE_BOOKMARK, null,
				contentValues) != -1;
	}

	public Cursor queryPrograms() {
		System.out.println("hello 2");
		String sql = "select  * from " + MYDATABASE_TABLE_PROGRAMS
				+ " ORDER BY upper("+KEY_TITLE+") ASC";
		SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	public Cursor ReadBookmark() {
		SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
		String sql = "select  *  from " + MYDATABASE_TABLE_BOOKMARK;
		Cursor cursor = db.rawQuery(sql, null);
		System.out.println(cursor);
		return cursor;
	}

	public int deleteAllData() {
		// A null where clause deletes every program row and returns how many rows were removed.
		// Bookmarks are not touched.
		return sqLiteDatabase.delete(MYDATABASE_TABLE_PROGRAMS, null, null);
	}

	public Boolean isProgramListEmpty() {
		SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
		String sql = "select  * from " + MYDATABASE_TABLE_PROGRAMS;
		Cursor c = db.rawQuery(sql, null);
		// Only the row count is used, so any row at all makes the list non-empty.
		int count = c.getCount();
		c.close();
		if (count == 0)
			return true;
		return false;
	}

	public void deleteBookmark(int position) {
		// The argument is matched against the id column, so it selects a bookmark by its stored
		// row id, not by its place in a displayed list.
		sqLiteDatabase.delete(MYDATABASE_TABLE_BOOKMARK, ROW_ID + "=" + position, null);

	}

	public boolean isBookmarked(ProgramParcel pp) {
		String title = pp.getProgramtitle();
		// escape single quotes for the SQL string literal
		if (title.contains("'")) {
			// A title like Bob's becomes Bob''s, which SQL reads back as one quote inside the
			// string literal.
			title = title.replaceAll("'", "''");
		}
		
		String sql = "select  * from " + MYDATABASE_TABLE_BOOKMARK + " where "
				+ KEY_TITLE + " = '" + title + "'";
		SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		if (count == 0)
			return false;
		return true;
	}

	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// Called only once, first time when the database is created
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATATABLE);
			db.execSQL(BOOKMARK);

		}

		// Called when the database version is raised; only the bookmark table is recreated
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Bookmarks saved before the upgrade are lost, while the Programs table and its rows
			// are kept.
			db.execSQL("DROP TABLE IF EXISTS " + MYDATABASE_TABLE_BOOKMARK);
			db.execSQL(BOOKMARK);
			
		}
	}
}
