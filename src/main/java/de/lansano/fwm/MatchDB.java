/*
 * Creates and recreates the ice_matches table, whose columns are the ones MatchAdapter reads. Both
 * methods take an open SQLiteDatabase from the caller. onUpgrade drops the table and calls
 * onCreate.
 */
package de.lansano.fwm;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MatchDB {

	private static final String DB_TABLE_NAME = "ice_matches";

	/**
	 * All 23 columns are not null, so every insert must supply each value. _id has no primary key
	 * or unique constraint, so the schema itself accepts repeated ids.
	 */
	public static void onCreate(SQLiteDatabase db) {
		Log.w("MatchDB", "onCreate");
		db.execSQL("create table " + DB_TABLE_NAME + "("
				+ " _id integer not null,"
				+ " art text not null,"
				+ " datum text not null,"
				+ " zeit text not null,"
				+ " ort text not null,"
				+ " heim text not null,"
				+ " ausw text not null,"
				+ " theim integer not null,"
				+ " tausw integer not null,"
				+ " theim_1 integer not null,"
				+ " tausw_1 integer not null,"
				+ " theim_2 integer not null,"
				+ " tausw_2 integer not null,"
				+ " theim_3 integer not null,"
				+ " tausw_3 integer not null,"
				+ " theim_4 integer not null,"
				+ " tausw_4 integer not null,"
				+ " theim_5 integer not null,"
				+ " tausw_5 integer not null,"
				+ " ot integer not null,"
				+ " penalty integer not null,"
				+ " ende integer not null,"
				+ " updatetime integer not null)");
	}

	/**
	 * The versions are only logged; any upgrade drops the table with all stored matches and leaves
	 * a new, empty one.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("MatchDB", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);
		onCreate(db);
	}

}
