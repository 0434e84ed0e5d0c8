/*
 * Creates and replaces the ice_groups table. Apart from _id, every column is declared not null:
 * the text columns g_art, g_group and g_land, plus integer columns. Any version change passed to
 * onUpgrade empties the table, because it is dropped and created again.
 */
package de.lansano.fwm;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class GroupDB {
	public static void onCreate(SQLiteDatabase database) {
		Log.w(GroupDB.class.getSimpleName(), "onCreate");

		database.execSQL("create table ice_groups( _id integer primary key, g_art text not null, g_group text not null, g_pos integer not null, g_best integer not null, g_land text not null, g_spiele integer not null, g_sieg integer not null, g_unent integer not null, g_verl integer not null, g_tore integer not null, g_ggtore integer not null, g_tdiff integer not null, g_punkte integer not null)");

	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		Log.w(GroupDB.class.getSimpleName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// neue Version? -> wirf alte Version(en) raus

		database.execSQL("DROP TABLE IF EXISTS ice_groups");
		// DROP TABLE IF EXISTS runs first because create table fails on an existing table. Old
		// rows are not migrated, so the table is empty until it is filled again.
		onCreate(database);
	}
}
