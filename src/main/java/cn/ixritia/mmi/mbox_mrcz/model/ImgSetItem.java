/*
 * A single picture of an image set, built from the url and description keys of a JSON object.
 * jsonToObject throws JSONException if either key is absent.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集项
 */
public class ImgSetItem {
	
	public String url;	//	图集明细图片地址
	public String description;	//	图集明细图片描述
	
	
	public static ImgSetItem jsonToObject(JSONObject jsonObject) throws JSONException {
		ImgSetItem imgSetItem = new ImgSetItem();
		imgSetItem.url = jsonObject.getString("url");
		imgSetItem.description = jsonObject.getString("description");
		
		return imgSetItem;
	}
	

}
