/*
 * Stores tab records in a local SQLite database through one lazily created, shared helper. Callers
 * empty a table with clearDatas, add tabs one at a time with insertTab, and read them all back
 * with getAllTabs. getAllTabs sorts by the _ID column.
 */
package cn.ixritia.mmi.mbox_mrcz.app.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixritia.mmi.mbox_mrcz.model.TabModel;

import java.util.ArrayList;

/**
 * 本地数据库缓存：保存栏目(tab)，没有网络或服务器无数据时使用
 */
public class DBManager {

	private static final String DB_NAME = "mbox.db";
	private static final int DB_VERSION = 1;
	private static DBManager instance;
	private SQLiteOpenHelper helper;

	private DBManager(Context context) {
		// The application context is used so the long-lived singleton does not keep an activity
		// alive. onCreate builds the tab table from TabModel's SQL the first time the database
		// file is opened.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(TabModel.getTable_SQL());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Synchronized so two threads cannot build two helpers on the same file; once the instance
	 * exists, later calls ignore their context argument.
	 */
	public synchronized static DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	/**
	 * 清空表中数据
	 */
	public void clearDatas(String table) {
		helper.getWritableDatabase().delete(table, null, null);
	}

	public void insertTab(TabModel tab) {
		helper.getWritableDatabase().insert(TabModel.TABLE_NAME, null, tab.toContentValue());
	}

	/**
	 * 按保存顺序返回全部栏目
	 */
	public ArrayList<TabModel> getAllTabs() {
		ArrayList<TabModel> tabs = new ArrayList<TabModel>();
		// Sorting by _ID returns rows in the order of their ids rather than in whatever order the
		// database happens to scan them.
		Cursor cursor = helper.getReadableDatabase().query(TabModel.TABLE_NAME, null, null, null,
				null, null, TabModel._ID);
		while (cursor.moveToNext()) {
			tabs.add(TabModel.cursorToObject(cursor));
		}
		cursor.close();
		return tabs;
	}
}
