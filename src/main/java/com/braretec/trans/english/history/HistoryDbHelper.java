/*
 * Opens or creates the SQLite file history.db at schema version 1 and creates the history table
 * that HistoryStore reads and writes.
 */
package com.braretec.trans.english.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {

	public HistoryDbHelper(Context cx) {
		super(cx, "history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// trans_id keeps insertion order, which findAllHistory uses to list the newest first.
		db.execSQL("CREATE TABLE history(trans_id integer primary key autoincrement,trans_from varchar(1000), trans_to varchar(1000),type varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

	}
}
