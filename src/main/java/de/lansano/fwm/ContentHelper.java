/*
 * Opens the SQLite database "ft.db" at schema version 7 and passes creation and upgrades on to the
 * match, group and result table classes, in that order. Raising the version number makes the
 * framework call onUpgrade the next time the database is opened.
 */
package de.lansano.fwm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* 
 * Legt die Tabellen für Spiele, Gruppen und Ergebnisse an bzw. erneuert sie.
 */
public class ContentHelper extends SQLiteOpenHelper {

	private final String TAG = this.getClass().getSimpleName();

	public ContentHelper(Context context) {
		super(context, "ft.db", null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		MatchDB.onCreate(database);
		GroupDB.onCreate(database);
		ResultDB.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		MatchDB.onUpgrade(database, oldVersion, newVersion);
		GroupDB.onUpgrade(database, oldVersion, newVersion);
		ResultDB.onUpgrade(database, oldVersion, newVersion);
	}
}
