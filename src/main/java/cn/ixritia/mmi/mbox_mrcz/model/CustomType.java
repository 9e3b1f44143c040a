/*
 * Category entry parsed from JSON. Two entries are equal when their ids match, and its text form
 * is typeName.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类标识
 */
public class CustomType {
	
	public int id;
	public String typeName;	// 	栏目名称
	public int moduleId;	//	应用模块编号
	public int ifShow;	//	是否前台显示
	public int sequence;	//	显示顺序
	public String createTime;	//	创建时间
	
	
	public static CustomType jsonToObject(JSONObject jsonObject) throws JSONException {
		CustomType customType = new CustomType();
		customType.id = jsonObject.getInt("id");
		customType.typeName = jsonObject.getString("typeName");
		customType.moduleId = jsonObject.getInt("moduleId");
		customType.ifShow = jsonObject.getInt("ifShow");
		customType.sequence = jsonObject.getInt("sequence");
		customType.createTime = jsonObject.getString("createTime");
		return customType;
	}
	
	@Override
	public boolean equals(Object o) {
		// Only id decides equality, so ifShow, sequence and the other fields are ignored when
		// lists compare entries.
		boolean result = o != null;
		if(result) {
			CustomType item = (CustomType) o;
			result = item.id == this.id;
		} 
		
		return result;
	}
	
	@Override
	public String toString() {
		return typeName;
	}
}
