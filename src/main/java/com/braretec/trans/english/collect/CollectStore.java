/*
 * Keeps collected translations in collect.db as one shared store. Add, delete and clear run on a
 * new background thread and return at once, so a read issued right after may still see the old
 * rows. Lookups run on the calling thread and return their answer directly. The cleaning flag lets
 * callers tell that a clear is still in flight.
 */
package com.braretec.trans.english.collect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braretec.trans.english.bean.CollectBean;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store over collect.db. Writes run on new threads and are serialized by lock. Reads
 * run on the caller's thread and take it too, since each closes the shared database.
 */
public class CollectStore {

	public Context context;
	private static CollectStore instance;
	public CollectDbHelper dbHelper;
	/**
	 * Volatile, so a thread calling isCleaning sees the value set on the clearing thread without
	 * holding the lock.
	 */
	private volatile boolean cleaning=false;

	public Object lock = new Object();

	/**
	 * Synchronized so two first callers cannot build two stores; the context from the first call
	 * is kept and later ones are ignored.
	 */
	public static synchronized CollectStore getInstance(Context context) {
		if (instance == null) {
			instance = new CollectStore(context);
		}
		return instance;
	}

	public CollectStore(Context context) {
		this.context = context;
		this.dbHelper = new CollectDbHelper(this.context);
	}

	/**
	 * There is no duplicate check, and the schema allows many rows with the same trans_from. The
	 * bean's fields are read only when the thread runs.
	 */
	public void addCollect(final CollectBean bean) {
		CommonLib.runInNewThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL(
								"insert into collect(trans_from,trans_to,type) values(?,?,?)",
								new Object[] { bean.getTransFrom(),
										bean.getTransTo(),bean.getType() });
						db.close();
					} catch (Exception ex) {
						if (ex != null) {
							LogUtil.error("trans english", "addCollect exception="
									+ ex.getMessage());
						}
					}
				}
			}
		});
	}

	public void deleteCollect(final String transFrom) {
		CommonLib.runInNewThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						// Removes every row whose source text matches, not just one.
						db.execSQL("delete from collect where trans_from=?",
								new Object[] { transFrom });
						db.close();
					} catch (Exception ex) {
						if (ex != null) {
							LogUtil.error("trans english",
									"deleteCollect exception="
											+ ex.getMessage());
						}
					}
				}
			}
		});
	}

	public void cleanAllCollect() {
		// True from here until the delete-all is done, so the list never reloads the old rows.
		cleaning=true;
		CommonLib.runInNewThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("delete from collect");
						db.close();
					} catch (Exception ex) {
						if (ex != null) {
							LogUtil.error("trans english", "cleanAllCollect exception="
									+ ex.getMessage());
						}
					} finally {
						// Reset in finally so a failed delete does not leave the flag stuck at
						// true.
						cleaning=false;
					}
				}
			}
		});
	}

	public boolean isCleaning(){
		return cleaning;
	}
	
	/**
	 * Rows come back newest first by trans_id. An empty table gives an empty list, but any error
	 * gives null, so callers must handle both.
	 */
	public List<CollectBean> findAllCollect() {
		List<CollectBean> list = null;
		SQLiteDatabase db = null;
		synchronized (lock) {
		try {
			list = new ArrayList<CollectBean>();
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db
					.rawQuery("select * from collect order by trans_id desc",
							null);

			while (cursor.moveToNext()) {
				CollectBean bean = new CollectBean();
				bean.setTransFrom(cursor.getString(cursor
						.getColumnIndex("trans_from")));
				bean.setTransTo(cursor.getString(cursor
						.getColumnIndex("trans_to")));
				bean.setType(cursor.getString(cursor
						.getColumnIndex("type")));

				list.add(bean);
			}
			cursor.close();
		} catch (Exception ex) {
			if (ex != null) {
				LogUtil.error("trans english", "findAllCollect exception="
						+ ex.getMessage());
			}
			return null;
		} finally {
			// Closes the database both on the normal path and after the early return of null.
			if (db != null) {
				db.close();
			}
		}
		}

		return list;
	}

	public CollectBean findCollect(String transFrom) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (lock) {
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(
					"select * from collect  where trans_from=?",
					new String[] { transFrom });

			CollectBean bean = new CollectBean();
			cursor.moveToFirst();
			// Column 0 of select * is trans_id, which autoincrement starts at 1, so a found row
			// passes this check. With no match, moveToFirst fails, getLong throws and the catch
			// logs it, so the method ends with null. With several matches, the first returned row
			// is used.
			if (cursor.getLong(0) > 0) {
				bean.setTransFrom(cursor.getString(cursor
						.getColumnIndex("trans_from")));
				bean.setTransTo(cursor.getString(cursor
						.getColumnIndex("trans_to")));

				bean.setType(cursor.getString(cursor
						.getColumnIndex("type")));
			} else {
				return null;
			}
			return bean;
		} catch (Exception ex) {
			if (ex != null) {
				LogUtil.error("trans english", "find collect exception="
						+ ex.getMessage());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		}

		return null;
	}

	public boolean isTransFromExists(String transFrom) {
		SQLiteDatabase db = null;
		boolean exists = false;
		Cursor cursor = null;
		synchronized (lock) {
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(
					"select count(*)  from collect  where trans_from=?",
					new String[] { transFrom });
			// count(*) always yields exactly one row, so moveToFirst succeeds even with no match;
			// a count of 0 means absent, and an error also reports false.
			cursor.moveToFirst();
			if (cursor.getLong(0) > 0) {
				exists = true;
			}
			return exists;
		} catch (Exception ex) {
			if (ex != null) {
				LogUtil.error("trans english", "isTransFromExists exception="
						+ ex.getMessage());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		}

		return false;
	}

}
