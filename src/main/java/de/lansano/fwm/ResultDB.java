/*
 * Creates and resets the SQLite table ice_result; upgrading drops it and recreates it empty, so
 * every version change loses all stored rows.
 */
package de.lansano.fwm;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ResultDB {

    public static void onCreate(SQLiteDatabase db) {

        Log.w("ResultDB", "onCreate");
        // Every column but _id is NOT NULL, so each insert must supply all of them; SQLite fills
        // _id when it is omitted.
        db.execSQL("create table ice_result( _id integer primary key, r_art text not null, r_group text not null, r_pos integer not null, r_best integer not null, r_land text not null, r_spiele integer not null, r_sieg integer not null, r_unent integer not null, r_verl integer not null, r_tore integer not null, r_ggtore integer not null, r_tdiff integer not null, r_punkte integer not null)");

    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w("ResultDB",
                "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data"
        );
        // IF EXISTS avoids an error when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS ice_result");
        onCreate(db);
    }
}
