/*
 * Link entry built by jsonToObject, which copies eight keys into public fields. It throws
 * JSONException when any key is absent or an int key is not numeric.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkModel {

	public int id;
	public int siteId;
	public String title;
	public String img;
	public String url;
	public int sequence;
	public String description;
	public String createTime;

	/**
	 * No decoding or defaulting is applied, so the strings are stored as the JSON holds them.
	 */
	public static LinkModel jsonToObject(JSONObject jsonObject) throws JSONException {
		LinkModel linkModel = new LinkModel();
		linkModel.id = jsonObject.getInt("id");
		linkModel.siteId = jsonObject.getInt("siteId");
		linkModel.title = jsonObject.getString("title");
		linkModel.img = jsonObject.getString("img");
		linkModel.url = jsonObject.getString("url");
		linkModel.sequence = jsonObject.getInt("sequence");
		linkModel.description = jsonObject.getString("description");
		linkModel.createTime = jsonObject.getString("createTime");
		return linkModel;
	}

}
