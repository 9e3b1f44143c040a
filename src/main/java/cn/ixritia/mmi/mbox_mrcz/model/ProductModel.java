/*
 * Product list entry parsed from JSON and passed between components as a Parcelable. Prices are
 * normalised to two decimals with blank text taken as zero, kept as BigDecimal, and written to the
 * parcel as strings. The read side rebuilds them from those strings in the same field order.
 */
package cn.ixritia.mmi.mbox_mrcz.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表实体类
 */
public class ProductModel implements Parcelable {

	/**
	 * Written with writeLong and read with readLong, so both sides must keep the long type.
	 */
	public long id;
	public String name;
	public String listImg;
	public String createTime;
	public String description;
	public String endTime;
	public BigDecimal oldPrice;
	public BigDecimal price;
	public String productUrl;
	public int sequence;
	public int siteId;
	public String startTime;
	public int type;
	public int typeId;

	public static ProductModel jsonToObject(JSONObject jsonObject) throws JSONException {
		ProductModel productModel = new ProductModel();
		productModel.id = jsonObject.getInt("id");
		productModel.name = jsonObject.getString("name");
		productModel.listImg = jsonObject.getString("listImg");
		productModel.createTime = jsonObject.getString("createTime");
		productModel.description = jsonObject.getString("description");
		productModel.endTime = jsonObject.getString("endTime");
		String oldPrice = jsonObject.getString("oldPrice");
		oldPrice = StringUtil.isBlank(oldPrice) ? "0.00" : oldPrice; 
		// "99.9" becomes 99.90 and blank text becomes 0.00. Non-numeric text throws
		// NumberFormatException.
		productModel.oldPrice = new BigDecimal(oldPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
		String price = jsonObject.getString("price");
		price = StringUtil.isBlank(price) ? "0.00" : price; 
		// price uses the same rule, so both price fields are non-null after jsonToObject.
		productModel.price = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
		productModel.productUrl = jsonObject.getString("productUrl");
		productModel.sequence = jsonObject.getInt("sequence");
		productModel.siteId = jsonObject.getInt("siteId");
		productModel.startTime = jsonObject.getString("startTime");
		productModel.type = jsonObject.getInt("type");
		productModel.typeId = jsonObject.getInt("typeId");

		return productModel;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order starts with id as a long and must be matched read for read in
		// createFromParcel.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(listImg);
		dest.writeString(createTime);
		dest.writeString(description);
		dest.writeString(endTime);
		// oldPrice is written before price, the reverse of ProductInfo. createFromParcel reads
		// them in this order, and both must be non-null.
		dest.writeString(oldPrice.toString());
		dest.writeString(price.toString());
		dest.writeString(productUrl);
		dest.writeInt(sequence);
		dest.writeInt(siteId);
		dest.writeString(startTime);
		dest.writeInt(type);
		dest.writeInt(typeId);

	}
	
	public static final Parcelable.Creator<ProductModel> CREATOR = new Parcelable.Creator<ProductModel>() {

		public ProductModel createFromParcel(Parcel in) {
			ProductModel productModel = new ProductModel();
			productModel.id = in.readLong();
			productModel.name = in.readString();
			productModel.listImg = in.readString();
			productModel.createTime = in.readString();
			productModel.description = in.readString();
			productModel.endTime = in.readString();
			// new BigDecimal restores the scale that was written, so 0.00 comes back with two
			// places.
			String oprice = in.readString();
			productModel.oldPrice = new BigDecimal(oprice);
			String price = in.readString();
			productModel.price = new BigDecimal(price);
			productModel.productUrl = in.readString();
			productModel.sequence = in.readInt();
			productModel.siteId = in.readInt();
			productModel.startTime = in.readString();
			productModel.type = in.readInt();
			productModel.typeId = in.readInt();
			// Every field written by writeToParcel has now been read, in the same sequence.
			return productModel;
		}

		public ProductModel[] newArray(int size) {
			return new ProductModel[size];
		}
	};
}
