/*
 * Holds one product column parsed from a JSON object that must have id and name keys; two
 * instances are equal when their ids match, and toString yields the name.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品栏目
 */
public class ProductType {
	public int id;//栏目ID
	public String name;//栏目名称
	public static ProductType jsonToObject(JSONObject json) throws JSONException {
		ProductType typeModel = new ProductType();
		typeModel.id = json.getInt("id");
		typeModel.name = json.getString("name");
		return typeModel;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			ProductType model = (ProductType) o;
			return model.id == id;
		}else {
			return false;
		}
	}
	
	public String toString() {
		return name;
	}
}
