/*
 * Describes one tab and moves it between three forms: a JSON object through jsonToObject, a row of
 * the tab table through cursorToObject and toContentValue, and a Parcel. getTable_SQL builds that
 * table's schema. The column-name constants keep the schema, the cursor reads and the
 * ContentValues keys in step. The type field holds one of the TYPE_ codes.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tab
 */
public class TabModel implements Parcelable {
	
	public static final String TABLE_NAME = "tab";
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String ICON = "icon";
	public static final String LINK = "link";
	public static final String TYPE = "type";
	public static final String MODULEID = "module_id";
	public static final String TEMPLETEUID = "templete_id";
	
	/**
	 * Only cursorToObject fills this; objects built from JSON or a Parcel keep 0, since neither
	 * path carries it.
	 */
	public int _id;
	public String name;// 名称
	public String icon;// 图标
	public String link;// 链接
	public int type;// tab种类
	public int moduleId;// 模块ID
	public int templateId;//模板id
	
	public static final int TYPE_RSS = 0x02;//rss订阅
	public static final int TYPE_IMAGE_SET = 0x03;//多图欣赏
	public static final int TYPE_LINK = 0x04;//链接
	public static final int TYPE_CUSTOM = 0x05;//相信介绍
	public static final int TYPE_PRODUCT = 0x06;//产品
	public static final int TYPE_COMPOENT = 0x07;//组件
	public static final int TYPE_ABOUT = 0x09;//关于
	
	/**
	 * 返回table sql元素
	 * @return
	 */
	public static String getTable_SQL() {
		StringBuffer sb = new StringBuffer("CREATE TABLE ");
		sb.append(TABLE_NAME + " (");
		sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(NAME).append(" varchar,");
		sb.append(ICON).append(" varchar,");
		sb.append(LINK).append(" varchar,");
		sb.append(TYPE).append(" INTEGER,");
		sb.append(MODULEID).append(" INTEGER,");
		sb.append(TEMPLETEUID).append(" INTEGER);");
		return sb.toString();
	}
	
	/**
	 * Reads the current row by column name, so the cursor must be positioned on a row and its
	 * projection must include all seven columns.
	 */
	public static TabModel cursorToObject(Cursor cursor) {
		TabModel tab = new TabModel();
		tab._id = cursor.getInt(cursor.getColumnIndex(_ID));
		tab.name = cursor.getString(cursor.getColumnIndex(NAME));
		tab.icon = cursor.getString(cursor.getColumnIndex(ICON));
		tab.link = cursor.getString(cursor.getColumnIndex(LINK));
		tab.type = cursor.getInt(cursor.getColumnIndex(TYPE));
		tab.moduleId = cursor.getInt(cursor.getColumnIndex(MODULEID));
		tab.templateId = cursor.getInt(cursor.getColumnIndex(TEMPLETEUID));
		return tab;
	}

	/**
	 * JSON keys are camelCase (moduleId, templateId) and differ from the column names; every key
	 * is required, as getString and getInt throw JSONException when it is absent.
	 */
	public static TabModel jsonToObject(JSONObject json) throws JSONException {
		TabModel tab = new TabModel();
		tab.name = json.getString("name");
		tab.icon = json.getString("icon");
		tab.link = json.getString("link");
		tab.type = json.getInt("type");
		tab.moduleId = json.getInt("moduleId");
		tab.templateId = json.getInt("templateId");
		return tab;
	}
	
	/**
	 * _id is left out so the table's AUTOINCREMENT assigns it on insert.
	 */
	public ContentValues toContentValue() {
		ContentValues cv = new ContentValues();
		cv.put(NAME, name);
		cv.put(ICON, icon);
		cv.put(LINK, link);
		cv.put(TYPE, type);
		cv.put(MODULEID, moduleId);
		cv.put(TEMPLETEUID, templateId);
		return cv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match createFromParcel exactly; _id is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(link);
		dest.writeInt(type);
		dest.writeInt(moduleId);
		dest.writeInt(templateId);
	}
	
	public static final Parcelable.Creator<TabModel> CREATOR = new Parcelable.Creator<TabModel>() {
		@Override
		public TabModel createFromParcel(Parcel source) {
			TabModel tab = new TabModel();
			tab.name = source.readString();
			tab.icon = source.readString();
			tab.link = source.readString();
			tab.type = source.readInt();
			tab.moduleId = source.readInt();
			tab.templateId = source.readInt();
			return tab;
		}

		@Override
		public TabModel[] newArray(int size) {
			return new TabModel[size];
		}
	};
	
}
