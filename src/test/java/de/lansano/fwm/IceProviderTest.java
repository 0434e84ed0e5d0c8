/*
 * Exercises the content provider through the application's ContentResolver. It covers insert,
 * query, update and delete on the matches, groups and results tables. It also covers the
 * next-games view, which begins at the first unfinished match, and the refusal of unknown paths
 * and unsupported operations. match and standing build complete rows for these tables, and
 * WidgetTest reuses match. The tests rely on every table being empty at the start of each test.
 */
package de.lansano.fwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(FwmTestRunner.class)
public class IceProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Builds a full matches row. With ende 0 every score column is -1, otherwise 1; for example,
	 * match(3, 1) has theim 1 and tausw_5 1.
	 */
	static ContentValues match(int id, int ende) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("art", "vra");
		v.put("datum", "6.6.");
		v.put("zeit", "16:00");
		v.put("ort", "Edmonton");
		v.put("heim", "can");
		v.put("ausw", "chn");
		for (String k : "theim tausw theim_1 tausw_1 theim_2 tausw_2 theim_3 tausw_3 theim_4 tausw_4 theim_5 tausw_5".split(" "))
			v.put(k, ende == 0 ? -1 : 1);
		v.put("ot", 0);
		v.put("penalty", 0);
		v.put("ende", ende);
		v.put("updatetime", 0);
		return v;
	}

	/** A row of ice_groups (prefix g_) or ice_result (prefix r_). */
	static ContentValues standing(String prefix, int id, String land) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put(prefix + "art", "vra");
		v.put(prefix + "group", "A");
		v.put(prefix + "land", land);
		// Every numeric column is set to 1; these tests only need the columns to be present.
		for (String k : "pos best spiele sieg unent verl tore ggtore tdiff punkte".split(" "))
			v.put(prefix + k, 1);
		return v;
	}

	/**
	 * Returns the row count of an unfiltered query; try-with-resources closes the cursor.
	 */
	private int count(Uri uri) {
		try (Cursor c = cr.query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void insertQueryDeleteEachTable() {
		Uri[] uris = { IceProvider.CONTENT_URI_MATCHES, IceProvider.CONTENT_URI_GROUPS, IceProvider.CONTENT_URI_RESULTS };
		ContentValues[] rows = { match(1, 0), standing("g_", 1, "can"), standing("r_", 1, "can") };
		for (int i = 0; i < uris.length; i++) {
			// The URI returned by insert is the table URI followed by the new _id, here 1.
			assertEquals(uris[i] + "/1", cr.insert(uris[i], rows[i]).toString());
			assertEquals(1, count(uris[i]));
			// A delete with no selection removes every row and returns how many it removed.
			assertEquals(1, cr.delete(uris[i], null, null));
			assertEquals(0, count(uris[i]));
		}
	}

	@Test
	public void updateMatches() {
		cr.insert(IceProvider.CONTENT_URI_MATCHES, match(1, 0));
		cr.insert(IceProvider.CONTENT_URI_MATCHES, match(2, 0));
		ContentValues v = new ContentValues();
		v.put("ende", 1);
		// Only row 2 matches the selection, so update reports exactly one changed row.
		assertEquals(1, cr.update(IceProvider.CONTENT_URI_MATCHES, v, "_id = ?", new String[] { "2" }));
		// Sorting by _id puts id 1 first (ende still 0) and id 2 second (now 1).
		try (Cursor c = cr.query(IceProvider.CONTENT_URI_MATCHES, new String[] { "ende" }, null, null, "_id")) {
			c.moveToFirst();
			assertEquals(0, c.getInt(0));
			c.moveToNext();
			assertEquals(1, c.getInt(0));
		}
	}

	@Test
	public void nextGamesStartAtFirstOpenMatch() {
		// With no matches stored, the query returns null rather than an empty cursor.
		assertNull(cr.query(IceProvider.CONTENT_URI_NEXT_GAMES, null, null, null, null));
		// Matches 1 and 2 are finished, so the first open match is 3. The view then returns 4 rows
		// with ids 3, 4, 5 and 6, including the finished match 4.
		int[] ende = { 1, 1, 0, 1, 0, 0, 0 };
		for (int i = 0; i < ende.length; i++)
			cr.insert(IceProvider.CONTENT_URI_MATCHES, match(i + 1, ende[i]));
		try (Cursor c = cr.query(IceProvider.CONTENT_URI_NEXT_GAMES, null, null, null, null)) {
			assertEquals(4, c.getCount());
			for (int id = 3; c.moveToNext(); id++)
				assertEquals(id, c.getInt(0));
		}

		ContentValues done = new ContentValues();
		done.put("ende", 1);
		// With every match marked finished, no open match is left and the query returns null
		// again.
		cr.update(IceProvider.CONTENT_URI_MATCHES, done, null, null);
		assertNull(cr.query(IceProvider.CONTENT_URI_NEXT_GAMES, null, null, null, null));
	}

	@Test
	public void otherUrisAreRefused() {
		// The path names none of the three tables and not the next-games view.
		Uri teams = Uri.parse("content://de.lansano.fwm.iceprovider/teams");
		// Each call must throw IllegalArgumentException: all four operations on the unknown path,
		// an insert into next games, and an update of groups.
		Runnable[] calls = {
				() -> cr.query(teams, null, null, null, null),
				() -> cr.insert(teams, match(1, 0)),
				() -> cr.delete(teams, null, null),
				() -> cr.update(teams, match(1, 0), null, null),
				() -> cr.insert(IceProvider.CONTENT_URI_NEXT_GAMES, match(1, 0)),
				() -> cr.update(IceProvider.CONTENT_URI_GROUPS, standing("g_", 1, "can"), null, null) };
		for (Runnable call : calls) {
			try {
				call.run();
				// fail() throws AssertionError, which the catch below does not take, so any call
				// that returns normally fails the test.
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
