/*
 * Holds app display and startup settings, part of which jsonToInfo fills in place from a JSON
 * config object. The fields name, metroType and rootUrl are not touched by jsonToInfo and keep
 * whatever was assigned elsewhere.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigModel {
	
	public final static String PROP_NAME = "name";
	public final static String PROP_URL = "url";

	public String name;		//	配置名称
	public String startupImage;	//	启动页图片
	public String startupLogo;	//	启动页LOGO图片
	public String imageTitle;	// 内页标题栏图片
	public String imageBackground;	// 内页背景壁纸图片
	public String imageCustomTitle;	// 标题类文字应用
	public String[] guideImages;	// 引导页图片
	public String applicationName;	// 应用名称
	
	public int metroType;	//	应用启动风格
	public int voType;	//	首页VO风格
	public int guideMode;	//	引导页动画模版
	public boolean guideEnable;	//	引导页启用状态
	public String rootUrl;

	/**
	 * Updates this instance field by field. If a key is missing, the JSONException leaves every
	 * field read before it already changed.
	 */
	public void jsonToInfo(JSONObject jsonConfig) throws JSONException {
		applicationName = jsonConfig.getString("applicationName");
		guideEnable = jsonConfig.getBoolean("guideEnable");

		JSONArray guideImagesJson = jsonConfig.getJSONArray("guideImages");

		int num = guideImagesJson.length();

		// An empty guideImages array leaves the field as it was, which is null on a fresh
		// instance, instead of a zero-length array.
		if (num > 0) {
			guideImages = new String[num];

			for (int j = 0; j < num; j++) {
				guideImages[j] = guideImagesJson.getString(j);
			}
		}

		guideMode = jsonConfig.getInt("guideMode");
		imageBackground = jsonConfig.getString("imageBackground");
		imageCustomTitle = jsonConfig.getString("imageCustomTitle");
		imageTitle = jsonConfig.getString("imageTitle");
		startupImage = jsonConfig.getString("startupImage");
		startupLogo = jsonConfig.getString("startupLogo");
		voType = jsonConfig.getInt("voType");
	}

}
