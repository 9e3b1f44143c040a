/*
 * Product detail record parsed from JSON and passed between components as a Parcelable.
 * jsonToObject normalises both prices to two decimals, taking blank text as zero, and copies the
 * detailImgs array. writeToParcel stores prices as strings and writes an image count before the
 * optional array. createFromParcel reads the same sequence back, so the two sides must stay in
 * step.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品明细实体类
 */
public class ProductInfo implements Parcelable {

	public int id;
	public int siteId;
	public String name;
	public int typeId;
	public int type;
	public BigDecimal price;
	public BigDecimal oldPrice;
	public String startTime;
	public String endTime;
	public String description;
	public String listImg;
	public String[] detailImgs;
	public String createTime;
	public int iftop;
	public int sequence;
	public int operator;
	public int status;
	public String memo;
	public String limit;
	public int ifbanner;
	public String productUrl;
	public String bannerUrl;
	public int feedbackNum;
	public int commentNum;
	public ArrayList<Attr> attrs;

	/**
	 * Product attribute that its own jsonToObject fills from the id, name, productId and parentId
	 * keys, throwing JSONException if any is absent.
	 */
	static class Attr {

		public int id;
		public String name;
		public int productId;
		public int parentId;

		public static Attr jsonToObject(JSONObject jsonAttr) throws JSONException {
			Attr attr = new Attr();
			attr.id = jsonAttr.getInt("id");
			attr.name = jsonAttr.getString("name");
			attr.productId = jsonAttr.getInt("productId");
			attr.parentId = jsonAttr.getInt("parentId");
			return attr;
		}

	}

	/**
	 * Throws JSONException if any key read below is missing. Fields such as iftop, status,
	 * bannerUrl and attrs are not read here and keep their defaults.
	 */
	public static ProductInfo jsonToObject(JSONObject jsonObject) throws JSONException {
		ProductInfo productInfo = new ProductInfo();
		productInfo.id = jsonObject.getInt("id");
		productInfo.siteId = jsonObject.getInt("siteId");
		productInfo.name = jsonObject.getString("name");
		productInfo.typeId = jsonObject.getInt("typeId");
		productInfo.type = jsonObject.getInt("type");
		String price = jsonObject.getString("price");
		price = StringUtil.isBlank(price) ? "0.00" : price; 
		// A blank price becomes 0.00. Other text is parsed and rounded half up to two places, so
		// "12.345" gives 12.35 and "7" gives 7.00. Non-numeric text throws NumberFormatException
		// rather than JSONException.
		productInfo.price = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
		String oldPrice = jsonObject.getString("oldPrice");
		oldPrice = StringUtil.isBlank(oldPrice) ? "0.00" : oldPrice; 
		// oldPrice follows the same rule as price, so both are always non-null after parsing.
		productInfo.oldPrice = new BigDecimal(oldPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
		productInfo.startTime = jsonObject.getString("startTime");
		productInfo.endTime = jsonObject.getString("endTime");
		productInfo.description = jsonObject.getString("description");
		productInfo.listImg = jsonObject.getString("listImg");
		productInfo.createTime = jsonObject.getString("createTime");
		productInfo.sequence = jsonObject.getInt("sequence");
		productInfo.productUrl = jsonObject.getString("productUrl");
		// 商品更多图片
		JSONArray morePictures = jsonObject.getJSONArray("detailImgs");
		int image_size = morePictures.length();
		// detailImgs is always a non-null array here, of length 0 when the JSON array is empty. A
		// missing detailImgs key throws JSONException.
		productInfo.detailImgs = new String[image_size];
		for (int i = 0; i < image_size; i++) {
			productInfo.detailImgs[i] = morePictures.getString(i);
		}

		return productInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fifteen fields are written in this order, followed by an image count and the optional
		// array. createFromParcel reads in the same order, so any new field must go into both at
		// the same position.
		dest.writeInt(id);
		dest.writeInt(siteId);
		dest.writeString(name);
		dest.writeInt(typeId);
		dest.writeInt(type);
		// price and oldPrice must be non-null here. BigDecimal.toString keeps the scale, so 7.00
		// is written as "7.00".
		dest.writeString(price.toString());
		dest.writeString(oldPrice.toString());
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(description);
		dest.writeString(listImg);
		dest.writeString(createTime);
		dest.writeInt(sequence);
		dest.writeString(bannerUrl);
		dest.writeString(productUrl);
		// The count is written even for a null or empty array, so the reader knows whether an
		// array follows.
		if (detailImgs == null)
			dest.writeInt(0);
		else
			dest.writeInt(detailImgs.length);
		// 读取端仅在数量大于0时读取数组
		if (detailImgs != null && detailImgs.length > 0)
			dest.writeStringArray(detailImgs);
	}
	
	public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {

		public ProductInfo createFromParcel(Parcel in) {
			ProductInfo productInfo = new ProductInfo();
			productInfo.id = in.readInt();
			productInfo.siteId = in.readInt();
			productInfo.name = in.readString();
			productInfo.typeId = in.readInt();
			productInfo.type = in.readInt();
			// No setScale is applied on read, because the value keeps the scale it was written
			// with: "12.35" comes back with two places.
			String price = in.readString();
			productInfo.price = new BigDecimal(price);
			String oprice = in.readString();
			productInfo.oldPrice = new BigDecimal(oprice);
			productInfo.startTime = in.readString();
			productInfo.endTime = in.readString();
			productInfo.description = in.readString();
			productInfo.listImg = in.readString();
			productInfo.createTime = in.readString();
			productInfo.sequence = in.readInt();
			productInfo.bannerUrl = in.readString();
			productInfo.productUrl = in.readString();
			// With a count of 0 no array is read and detailImgs comes back null. An empty array
			// from jsonToObject therefore becomes null after a round trip.
			int count = in.readInt();
			String[] strings = null;
			if (count > 0) {
				strings = new String[count];
				// readStringArray fills the preallocated array, whose length must equal what
				// writeStringArray wrote. The count read just before ensures this.
				in.readStringArray(strings);
			}
			productInfo.detailImgs = strings;
			return productInfo;
		}

		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};

}
