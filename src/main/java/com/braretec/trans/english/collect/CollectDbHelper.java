/*
 * Opens collect.db at schema version 1. On first creation only, it builds the collect table: an
 * autoincrementing trans_id key, the source text, the translated text and a type tag.
 */
package com.braretec.trans.english.collect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braretec.trans.english.utils.LogUtil;

public class CollectDbHelper extends SQLiteOpenHelper {

	public CollectDbHelper(Context cx) {
		super(cx, "collect.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE collect(trans_id integer primary key autoincrement,trans_from varchar(1000), trans_to varchar(1000),type varchar(20))";
		db.execSQL(sql);
		LogUtil.debug("my", "create table collect:"
				+ sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
