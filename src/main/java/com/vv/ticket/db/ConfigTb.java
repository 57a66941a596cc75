/*
 * Reads province and city rows from the city table; each list query closes its cursor before
 * returning, and callers close the connection afterwards.
 */
package com.vv.ticket.db;

import android.content.Context;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

public class ConfigTb extends BaseDBUtil {

	public ConfigTb(Context context) {
		super(context);
		// createTable is empty here, so this second call after the base constructor's does
		// nothing.
		createTable();
	}

	@Override
	public void createTable() {
	}

	public List<Map<String, String>> queryprovince() {
		String sql = "select distinct province from city";
		Cursor cursor = this.sqliteDatabase.rawQuery(sql, null);
		List<Map<String, String>> rs = this.cursorToList(cursor);
		cursor.close();
		return rs;
	}

	public List<Map<String, String>> querycity(String province) {
		String sql = "select * from city where province=?";
		Cursor cursor = this.sqliteDatabase.rawQuery(sql,
				new String[] { String.valueOf(province) });
		List<Map<String, String>> rs = this.cursorToList(cursor);
		cursor.close();
		return rs;
	}

	public Cursor queryConfigs(String name) {
		// Unlike the other queries, this returns an open cursor, which the caller must close, for
		// example with close(Cursor).
		return this.sqliteDatabase.query("myticket", null, "Name=?",
				new String[] { String.valueOf(name) }, null, null, null);
	}
}
