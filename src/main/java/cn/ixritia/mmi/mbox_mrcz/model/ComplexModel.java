/*
 * Holds one item of a styled layout parsed from JSON and lets items of the same layout style be
 * merged under a head item. jsonToObject fills the fields. addItem lets a head collect further
 * items of the same styleId in guoup, up to a per-style cap. isGroug tells which styleIds can head
 * such a group, and equality is decided by id alone.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复合类
 */
public class ComplexModel {
	
	public int id;
	public int styleId;		//	布局编号
	public int styleType;	// 样式类型
	public String img;		//	图片源
	public String title;	//	标题
	public String summary;	//	简述
	public String name;		//	名称
	public int refType;		//	应用分类
	public int sequence;	//	顺序
	public String createTime;	//	创建时间
	public String url;		//	链接地址
	public int typeId;	// 文章类别
	public String typeName; // 类别名称
	public int refId;	// 对应模块的编号
	
	/**
	 * Extra items merged under this head by addItem. It is null until the first successful add,
	 * and the head itself is never stored in it.
	 */
	public ArrayList<ComplexModel> guoup;
	
	public static ComplexModel jsonToObject(JSONObject jsonObject) throws JSONException {
		ComplexModel complexModel = new ComplexModel();
		complexModel.id = jsonObject.getInt("id");
		complexModel.styleId = jsonObject.getInt("styleId");
		complexModel.styleType = jsonObject.getInt("styleType");
		complexModel.img = jsonObject.getString("img");
		complexModel.title = jsonObject.getString("title");
		complexModel.summary = jsonObject.getString("summary");
		complexModel.name = jsonObject.getString("name");
		complexModel.refType = jsonObject.getInt("refType");
		complexModel.sequence = jsonObject.getInt("sequence");
		complexModel.createTime = jsonObject.getString("createTime");
		complexModel.url = jsonObject.getString("url");
		complexModel.typeId = jsonObject.getInt("typeId");
		complexModel.typeName = jsonObject.getString("typeName");
		complexModel.refId = jsonObject.getInt("refId");
		
		return complexModel;
	}
	
	// 同一布局的项合并为一组；布局4和9最多4项，布局5最多2项，其余不限
	public boolean addItem(ComplexModel cm) {
		// Returns true only when cm was appended. For styles 4, 5 and 9 the first add always
		// succeeds and later adds check the current size: style 4 accepts while the size is 0, 1
		// or 2, so a fourth offer with three already held returns false. A styleId mismatch, or a
		// head style other than 3, 4, 5, 7, 8 or 9, returns false and leaves guoup untouched.
		boolean result = true;
		if(this.styleId == 4) {
			if(cm.styleId == 4) {
				if(guoup == null) {
					guoup = new ArrayList<ComplexModel>();
					guoup.add(cm);
				} else {
					if(guoup.size() < 3) {
						guoup.add(cm);
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
		} else if(this.styleId == 5) {
			if(cm.styleId == 5) {
				if(guoup == null) {
					guoup = new ArrayList<ComplexModel>();
					guoup.add(cm);
				} else {
					// Style 5 holds a single grouped item, so the second offer finds size 1 and is
					// refused.
					if(guoup.size() < 1) {
						guoup.add(cm);
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
		} else if(this.styleId == 8) {
			// Styles 8, 3 and 7 have no cap. The list is created on demand and every item with a
			// matching styleId is added.
			if(cm.styleId == 8) {
				if(guoup == null) {
					guoup = new ArrayList<ComplexModel>();
				}

				guoup.add(cm);
			} else {
				result = false;
			}
		} else if(this.styleId == 9) {
			if(cm.styleId == 9) {
				if(guoup == null) {
					guoup = new ArrayList<ComplexModel>();
					guoup.add(cm);
				} else {
					if(guoup.size() < 3) {
						guoup.add(cm);
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
		} else if(this.styleId == 3) {
			if(cm.styleId == 3) {
				if(guoup == null) {
					guoup = new ArrayList<ComplexModel>();
				}

				guoup.add(cm);
			} else {
				result = false;
			}
		} else if(this.styleId == 7) {
			if(cm.styleId == 7) {
				if(guoup == null) {
					guoup = new ArrayList<ComplexModel>();
				}

				guoup.add(cm);
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}
	
	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two items parsed from separate JSON objects with the same id
		// count as equal in List.contains and remove.
		boolean result = o != null;
		
		if(result) {
			ComplexModel item = (ComplexModel) o;
			result = item.id == this.id;
		}

		return result;
	}

	/**
	 * True for exactly the six styleIds for which addItem can accept items.
	 */
	public boolean isGroug() {
		return styleId == 3 || styleId == 4 || styleId == 5 || styleId == 7 || styleId == 8
				|| styleId == 9;
	}
}
