/*
 * Builds an About record from a JSON object of contact and site details. Each string and int field
 * is copied by key, and up to six numbered logo entries are gathered into the logos array. A
 * missing key makes the org.json getter throw JSONException, which aborts the whole parse.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class About {

	public int id;
	public int siteId;
	public String companyName;	//	单位名称
	public String telphone;	//	联系电话
	public String companyAddress;	//	单位地址
	public String email;	//	邮箱
	public String mobile;	//	移动电话
	public String description;	//	简介
	public String wapurl;	//	Wap站链接
	public String weburl;	//	Web站链接
	public String lat;	//	纬度坐标
	public String lng;	//	经度坐标
	public String weibo;	//	微博号
	public String [] logos;

	
	public static About toAboutModel(JSONObject jsonObject) throws JSONException {
		About about = new About();
		about.id = jsonObject.getInt("id");
		about.siteId = jsonObject.getInt("siteId");
		about.companyName = jsonObject.getString("companyName");
		about.telphone = jsonObject.getString("telphone");
		about.companyAddress = jsonObject.getString("companyAddress");
		about.email = jsonObject.getString("email");
		about.mobile = jsonObject.getString("mobile");
		about.description = jsonObject.getString("description");
		about.wapurl = jsonObject.getString("wapurl");
		about.weburl = jsonObject.getString("weburl");
		about.lat = jsonObject.getString("lat");
		about.lng = jsonObject.getString("lng");
		about.weibo = jsonObject.getString("weibo");
		
		List<String> list = new ArrayList<String>();
		String logo = null;
		
		// Reads keys logo1 through logo6, since i runs from 1 up to the exclusive bound 7. Values
		// rejected by StringUtil.isNotBlank are skipped, so with only logo1 and logo3 filled,
		// logos becomes a two-element array in that order.
		for (int i = 1; i < 7; i++) {
			logo = jsonObject.getString("logo" + i);
			if(StringUtil.isNotBlank(logo)) {
				list.add(logo);
			}
		}
		
		// When all six entries are rejected, logos stays null rather than becoming an empty array,
		// so readers must check it for null.
		if(list.size() > 0) {
			about.logos = new String[list.size()];
			list.toArray(about.logos);
		}
		
		return about;
	}
	
	
	
}
