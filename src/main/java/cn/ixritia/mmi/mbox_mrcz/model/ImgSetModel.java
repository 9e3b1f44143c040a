/*
 * Image set summary parsed from JSON and passed between components as a Parcelable. jsonToObject
 * reads id, name, surface and description. writeToParcel and createFromParcel move those same four
 * fields in one fixed order.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集实体类
 */
public class ImgSetModel implements Parcelable {
	
	public int id;	//	主键
	public String name;	//	图集名称
	public String surface;	//	封面图片地址
	public String description;	//	描述
	
	public static ImgSetModel jsonToObject(JSONObject jsonObject) throws JSONException {
		ImgSetModel imgSetModel = new ImgSetModel();
		imgSetModel.id = jsonObject.getInt("id");
		imgSetModel.name = jsonObject.getString("name");
		imgSetModel.surface = jsonObject.getString("surface");
		imgSetModel.description = jsonObject.getString("description");
		
		return imgSetModel;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order id, name, surface, description must match createFromParcel. A new field has to
		// be added at the same position on both sides.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(surface);
		dest.writeString(description);
	}
	
	public static final Parcelable.Creator<ImgSetModel> CREATOR = new Parcelable.Creator<ImgSetModel>() {
		
		@Override
		public ImgSetModel[] newArray(int size) {
			return new ImgSetModel[size];
		}
		
		@Override
		public ImgSetModel createFromParcel(Parcel in) {
			// Reads back in write order. The typed reads are not checked against what was written,
			// so a mismatch corrupts the fields rather than failing.
			ImgSetModel imgSetModel = new ImgSetModel();
			imgSetModel.id = in.readInt();
			imgSetModel.name = in.readString();
			imgSetModel.surface = in.readString();
			imgSetModel.description = in.readString();
			
			return imgSetModel;
		}
	};
}
