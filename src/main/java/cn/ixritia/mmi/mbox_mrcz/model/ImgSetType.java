/*
 * Image set category parsed from JSON, compared by id and shown by name.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集类别
 */
public class ImgSetType {
	
	public int id;	//	主键
	public String name;
	
	public static ImgSetType jsonToObject(JSONObject jsonObject) throws JSONException {
		ImgSetType imgSetType = new ImgSetType();
		imgSetType.id = jsonObject.getInt("id");
		imgSetType.name = jsonObject.getString("name");
		
		return imgSetType;
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses id only, so a freshly parsed copy matches an entry already held in a list.
		boolean result = o != null;
		if(result) {
			ImgSetType item = (ImgSetType) o;
			result = item.id == this.id;
		} 
		
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
	
	
}
