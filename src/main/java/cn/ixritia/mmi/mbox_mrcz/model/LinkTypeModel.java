/*
 * Link group parsed from JSON, equal by id and displayed by name.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接分组
 */
public class LinkTypeModel {

	public int id;
	public String name;

	public static LinkTypeModel jsonToObject(JSONObject jsonObject) throws JSONException {
		LinkTypeModel linkTypeModel = new LinkTypeModel();
		linkTypeModel.id = jsonObject.getInt("id");
		linkTypeModel.name = jsonObject.getString("name");
		return linkTypeModel;
	}
	
	@Override
	public boolean equals(Object o) {
		// Only id is compared, so groups with the same id but different names count as equal.
		boolean result = o != null;
		if(result) {
			LinkTypeModel item = (LinkTypeModel) o;
			result = item.id == this.id;
		} 
		
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}
