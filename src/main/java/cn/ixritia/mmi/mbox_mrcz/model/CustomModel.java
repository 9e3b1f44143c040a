/*
 * Content item parsed from JSON that can also be passed through a Parcel. Its description arrives
 * Base64-encoded and is decoded once during parsing. writeToParcel and CREATOR must write and read
 * the fields in the same order.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义实体类
 */
public class CustomModel implements Parcelable {

	public int id;
	public int siteId;
	public String title;
	public String img;
	public String description;
	public int sequence;
	public String createTime;
	public String summary;

	public static CustomModel jsonToObject(JSONObject jsonObject)
			throws JSONException {
		CustomModel customModel = new CustomModel();
		customModel.id = jsonObject.getInt("id");
		customModel.siteId = jsonObject.getInt("siteId");
		customModel.title = jsonObject.getString("title");
		customModel.img = jsonObject.getString("img");
		customModel.description = jsonObject.getString("description");
		
		// Only a description that passes isNotBlank is decoded, using Base64.DEFAULT. The bytes
		// are turned into text with the platform default charset. Malformed Base64 makes
		// Base64.decode throw IllegalArgumentException, which is not a JSONException and is not
		// declared here.
		if(StringUtil.isNotBlank(customModel.description)) {
			byte[] bytes = Base64.decode(customModel.description, Base64.DEFAULT);
			customModel.description = new String(bytes);
		}
		
		customModel.sequence = jsonObject.getInt("sequence");
		customModel.createTime = jsonObject.getString("createTime");
		customModel.summary = jsonObject.getString("summary");

		return customModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is id, siteId, title, img, description, summary, sequence, createTime.
		// It differs from the declaration order and must match createFromParcel exactly. The
		// description written here is already decoded, so the read side stores it as it is.
		dest.writeInt(id);
		dest.writeInt(siteId);
		dest.writeString(title);
		dest.writeString(img);
		dest.writeString(description);
		dest.writeString(summary);
		dest.writeInt(sequence);
		dest.writeString(createTime);
	}

	public static final Parcelable.Creator<CustomModel> CREATOR = new Parcelable.Creator<CustomModel>() {
		public CustomModel createFromParcel(Parcel in) {
			// Reads values back in exactly the order writeToParcel wrote them. Swapping two reads
			// of the same type would silently mix up fields.
			CustomModel customModel = new CustomModel();
			customModel.id = in.readInt();
			customModel.siteId = in.readInt();
			customModel.title = in.readString();
			customModel.img = in.readString();
			customModel.description = in.readString();
			customModel.summary = in.readString();
			customModel.sequence = in.readInt();
			customModel.createTime = in.readString();

			return customModel;
		}

		public CustomModel[] newArray(int size) {
			return new CustomModel[size];
		}
	};
}
