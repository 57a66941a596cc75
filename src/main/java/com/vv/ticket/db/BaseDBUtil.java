/*
 * Base class for database helpers: the constructor opens the app's myticket.db, creating it if
 * absent, and then calls the subclass's createTable hook. Subclasses query through sqliteDatabase,
 * turn cursors into lists of string maps with cursorToList, and close the connection when done.
 */
package com.vv.ticket.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDBUtil {

	private static final String DB_NAME = "myticket.db";

	public BaseDBUtil(Context context) {
		this.context = context;
		sqliteDatabase = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_APPEND, null);
		// Runs before the subclass constructor body, so an override must not rely on the
		// subclass's own fields.
		createTable();
	}

	public abstract void createTable();

	protected Context context;

	protected SQLiteDatabase sqliteDatabase;

	/**
	 * 将游标中的数据转换为List<HashMap>形式
	 */
	public List<Map<String, String>> cursorToList(Cursor cursor) {
		List<Map<String, String>> lsResult;
		// A null cursor gives null, while a cursor with no rows gives an empty list.
		if (cursor == null)
			lsResult = null;
		else {
			lsResult = new ArrayList<Map<String, String>>();
			if (cursor.moveToFirst()) {
				do {
					Map<String, String> mData = new HashMap<String, String>();
					for (int li = 0; li < cursor.getColumnCount(); li++) {
						String strColumnName = cursor.getColumnName(li);
						String strColumnValue = cursor.getString(li);
						if (strColumnValue == null) {
							strColumnValue = "";
						}

						mData.put(strColumnName, strColumnValue);
					}
					lsResult.add(mData);
				} while (cursor.moveToNext());
			}
		}
		return lsResult;
	}

	public SQLiteDatabase getDB() {
		return sqliteDatabase;
	}

	public void close() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}

	public void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		this.close();
	}
}
