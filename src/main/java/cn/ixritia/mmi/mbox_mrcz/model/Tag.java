/*
 * Holds one tag parsed from JSON or rebuilt from a Parcel, with equality decided by id alone.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签
 */
public class Tag implements Parcelable{

	/**
	 * Stays 0 until jsonToObject or createFromParcel sets it, so equals treats two unset tags as
	 * equal.
	 */
	public int id = 0;// 标签id
	public int moduleId;// 模块id
	public int sequence;// 排序
	public String tagName;// 名称

	public static Tag jsonToObject(JSONObject json) throws JSONException {
		Tag tag = new Tag();
		tag.id = json.getInt("id");
		tag.moduleId = json.getInt("moduleId");
		tag.sequence = json.getInt("sequence");
		tag.tagName = json.getString("tagName");
		return tag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, moduleId, sequence, tagName in the order createFromParcel reads them back;
	 * changing one side without the other misaligns every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(moduleId);
		dest.writeInt(sequence);
		dest.writeString(tagName);
	}
	
	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {

		@Override
		public Tag createFromParcel(Parcel source) {
			Tag tag = new Tag();
			tag.id = source.readInt();
			tag.moduleId = source.readInt();
			tag.sequence = source.readInt();
			tag.tagName = source.readString();
			return tag;
		}

		@Override
		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};
	
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			Tag model = (Tag) o;
			return model.id == id;
		}else {
			return false;
		}
	}
	
	
}
