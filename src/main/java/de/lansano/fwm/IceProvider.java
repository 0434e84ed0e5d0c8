/*
 * Serves match, group and result rows of a SQLite database, opened through ContentHelper, to other
 * components via content URIs. A static UriMatcher maps each path to a code, and insert, query,
 * delete and update switch on that code to pick the table; unknown paths throw
 * IllegalArgumentException. The "matche" path is read-only and returns up to four matches,
 * starting at the first one whose ende column is 0. Writes notify observers of the given URI so
 * that cursors registered on it can reload.
 */
package de.lansano.fwm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Exposes the tables ice_matches, ice_groups and ice_result under the authority
 * de.lansano.fwm.iceprovider, plus the path "matche" for upcoming matches.
 */
public class IceProvider extends ContentProvider {

	public static final Uri CONTENT_URI_MATCHES = Uri.parse("content://de.lansano.fwm.iceprovider/matches");
	public static final Uri CONTENT_URI_GROUPS = Uri.parse("content://de.lansano.fwm.iceprovider/groups");
	public static final Uri CONTENT_URI_RESULTS = Uri.parse("content://de.lansano.fwm.iceprovider/results");
	public static final Uri CONTENT_URI_NEXT_GAMES = Uri.parse("content://de.lansano.fwm.iceprovider/matche");
	/**
	 * Codes in use are 1 for matches, 10 for groups, 20 for results and 30 for upcoming matches.
	 */
	private static final UriMatcher uriMatcher;

	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	private ContentHelper dbHelper;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("de.lansano.fwm.iceprovider", "matches", 1);
		uriMatcher.addURI("de.lansano.fwm.iceprovider", "groups", 10);
		uriMatcher.addURI("de.lansano.fwm.iceprovider", "results", 20);
		uriMatcher.addURI("de.lansano.fwm.iceprovider", "matche", 30);
	}

	@Override
	public boolean onCreate() {

		// Only the helper is built here; each operation fetches the database through
		// getWritableDatabase when it runs.
		dbHelper = new ContentHelper(getContext());

		return true;
	}

	@Override
	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.de.hit.ice.contentprovider.matches";

		case 2:
			return "vnd.android.cursor.item/vnd.de.hit.ice.contentprovider.matches";
		case 10:
			return "vnd.android.cursor.dir/vnd.de.hit.ice.contentprovider.groups";
		case 20:
			return "vnd.android.cursor.dir/vnd.de.hit.ice.contentprovider.results";
		case 30:
			return "vnd.android.cursor.dir/vnd.de.hit.ice.contentprovider.matche";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		long id = -1;
		
		// The returned URI ends in the row id from SQLiteDatabase.insert, which is -1 when the
		// insert fails, giving for example .../matches/-1.
		switch (uriMatcher.match(uri)) {
			
		case 1:
			id = db.insert("ice_matches", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.parse(CONTENT_URI_MATCHES + "/" + id);
		case 10:
			id  = db.insert("ice_groups", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.parse(CONTENT_URI_GROUPS + "/" + id);
		case 20:
			id = db.insert("ice_result", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.parse(CONTENT_URI_RESULTS + "/" + id);
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor cursor = null;
		
		// For the plain table codes, projection, selection, arguments and sort order pass
		// unchanged to SQLiteQueryBuilder. The caller owns and must close the returned cursor.
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("ice_matches");
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			
			
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			qb.setTables("ice_matches");
			qb.appendWhere("_id" + "=" + id);
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			
			break;
		case 10:
			qb.setTables("ice_groups");
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			
			break;
		case 20:
			qb.setTables("ice_result");
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			
			break;
		case 30:
			// Erstes noch nicht beendetes Spiel suchen und ab diesem bis zu 4 Spiele liefern
			selection = "ende = 0";
			// This path ignores the caller's projection, selection, arguments and sort order.
			// Ordering by _id ascending with limit "1" picks the lowest-id match whose ende is 0.
			Cursor tmpcursor = db.query("ice_matches", new String[]{"_id","datum"},selection,null,null,null, "_id ASC","1");
			if(tmpcursor.getCount() == 1)
			{
				tmpcursor.moveToFirst();
				String idToShow = tmpcursor.getString(0);
				String dateToShow = tmpcursor.getString(1);
				tmpcursor.close();
				
				// With both arguments set to the found id, this matches _id >= id. If match 7 is
				// the first unfinished one, rows 7, 8, 9 and 10 come back, whether or not those
				// later matches are finished.
				selection = "_id = ? OR _id > ?";
				cursor = db.query("ice_matches", new String[]
						{"_id","datum", "zeit", "heim", "ausw", "theim","tausw","ende","ort"}, 
						selection, new String[] {idToShow, idToShow},null,null,"_id ASC", "4");
			}
			else
			{
				// When no match has ende = 0, cursor stays null and the query returns null.
				tmpcursor.close();
			}
			
			break;
		
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int deleteCount = 0;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// For the table codes the where clause "1" matches every row. The whole table is cleared,
		// the removed-row count is returned and the caller's selection is ignored.
		switch (uriMatcher.match(uri)) {
			case 1:
				deleteCount = db.delete("ice_matches", "1" , null);
				break;
			case 2:
				String id = uri.getPathSegments().get(1);
				String idSelection = "_id" + "=" + id
						+ (!TextUtils.isEmpty(selection)
								? " AND (" + selection + ')' : "");
				break;
			case 10:
				deleteCount  = db.delete("ice_groups" , "1" , null);
				break;
			case 20:
				deleteCount = db.delete("ice_result" , "1" , null);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		// The notification is sent even when no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);

		
		return deleteCount;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int updateCount = 0;
		// Every accepted URI updates ice_matches. For code 1 the caller's selection and arguments
		// are used as given.
		switch (uriMatcher.match(uri)) {
		case 1:
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			selection = "_id" + "=" + id
			+ (!TextUtils.isEmpty(selection) ?
			" AND (" + selection + ')' : "");
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		updateCount = db.update("ice_matches", values, selection, selectionArgs);

		getContext().getContentResolver().notifyChange(uri, null);

		return updateCount;
	}

}
