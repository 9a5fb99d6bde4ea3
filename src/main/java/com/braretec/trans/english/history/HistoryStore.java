/*
 * Reads and writes translation history in history.db through HistoryDbHelper. Each write runs its
 * SQL on a new thread inside lock, and findAllHistory takes the same lock, so a read never
 * overlaps a write. cleanAllHistory raises the cleaning flag before its delete is started and the
 * writer thread lowers it when that delete ends, even on error, so callers can poll isCleaning.
 */
package com.braretec.trans.english.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braretec.trans.english.bean.HistoryBean;
import com.braretec.trans.english.utils.CommonLib;
import com.braretec.trans.english.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store over history.db, built like CollectStore: writes run on new threads and are
 * serialized by lock, reads run on the caller's thread.
 */
public class HistoryStore {

	private static HistoryStore instance;
	public HistoryDbHelper dbHelper;
	/**
	 * volatile so the writer thread's reset is seen by threads polling isCleaning.
	 */
	private volatile boolean cleaning = false;

	public Object lock = new Object();

	public static synchronized HistoryStore getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryStore(context);
		}
		return instance;
	}

	public HistoryStore(Context context) {
		this.dbHelper = new HistoryDbHelper(context);
	}

	public void addHistory(HistoryBean bean) {
		// Values are bound as arguments, so quotes in the text cannot break the SQL.
		write("insert into history(trans_from,trans_to,type) values(?,?,?)",
				new Object[] { bean.transFrom, bean.transTo, bean.type }, false);
	}

	/**
	 * Removes every row whose trans_from matches.
	 */
	public void deleteHistory(String transFrom) {
		write("delete from history where trans_from=?", new Object[] { transFrom }, false);
	}

	/**
	 * The store reads as cleaning from this call until the rows are gone.
	 */
	public void cleanAllHistory() {
		cleaning = true;
		// Only this write passes true, so only the clear lowers the cleaning flag.
		write("delete from history", new Object[0], true);
	}

	private void write(final String sql, final Object[] args, final boolean clean) {
		CommonLib.runInNewThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL(sql, args);
						db.close();
					} catch (Exception ex) {
						LogUtil.error("trans english", "history write exception=" + ex.getMessage());
					} finally {
						// In finally so a failed delete still lowers the flag.
						if (clean) {
							cleaning = false;
						}
					}
				}
			}
		});
	}

	public boolean isCleaning() {
		return cleaning;
	}

	/**
	 * Rows come back newest first; null if the query fails.
	 */
	public List<HistoryBean> findAllHistory() {
		synchronized (lock) {
			return readAll();
		}
	}

	private List<HistoryBean> readAll() {
		try {
			List<HistoryBean> list = new ArrayList<HistoryBean>();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Descending trans_id puts the newest insert first.
			Cursor cursor = db.rawQuery("select * from history order by trans_id desc", null);
			while (cursor.moveToNext()) {
				list.add(new HistoryBean(cursor.getString(cursor.getColumnIndex("trans_from")),
						cursor.getString(cursor.getColumnIndex("trans_to")),
						cursor.getString(cursor.getColumnIndex("type"))));
			}
			cursor.close();
			db.close();
			return list;
		} catch (Exception ex) {
			LogUtil.error("trans english", "findAllHistory exception=" + ex.getMessage());
			return null;
		}
	}
}
