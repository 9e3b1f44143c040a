/*
 * Feeds the product list from a list of ProductModel rows. Each row is built once, with its child
 * views cached in a ViewHold stored in the row's tag. On every getView the row's list image is
 * loaded, and its name and price views are set by the row's type. addData appends a page and
 * refreshes the list, while clear only empties the rows and leaves the refresh to the caller.
 */
package cn.ixritia.mmi.mbox_mrcz.module.product;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ProductModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

	private BaseFragment fragment;

	private ArrayList<ProductModel> data;

	public static final String RMB = "￥";

	private ImageLoader imageLoader;

	public ProductListAdapter(BaseFragment fragment,
			ArrayList<ProductModel> data) {
		this.fragment = fragment;
		this.data = data;
		imageLoader = AppContent.getInstance().getImageLoader();
	}

	/**
	 * When no list is held yet, the given list itself becomes the backing list; otherwise its rows
	 * are appended after the existing ones.
	 */
	public synchronized void addData(ArrayList<ProductModel> products) {
		if (data == null) {
			data = products;
		} else {
			data.addAll(products);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list view, so the caller must call notifyDataSetChanged, as
	 * setTypeAndRefreshData does after reloading.
	 */
	public void clear() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are cached in a ViewHold tag; recycled rows then skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.mbox_t_product_list_item, null);
			holder = new ViewHold();
			holder.iconBgLayout = (LinearLayout) convertView
					.findViewById(R.id.item_icon_bg_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.tipIcon = (ImageView) convertView.findViewById(R.id.tip_icon);
			holder.itemText = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.firstPriceText = (TextView) convertView
					.findViewById(R.id.first_price_text);
			holder.firstPriceValue = (TextView) convertView
					.findViewById(R.id.first_price_value);
			holder.nowPriceText = (TextView) convertView
					.findViewById(R.id.now_price_text);
			holder.nowPriceValue = (TextView) convertView
					.findViewById(R.id.now_price_value);
			holder.timeTip = (TextView) convertView
					.findViewById(R.id.timp_tip);
			convertView.setTag(holder);

		} else {
			holder = (ViewHold) convertView.getTag();
		}

		// The image and price views are rewritten on every call, because a recycled row still
		// shows the last product it held.
		ProductModel model = getItem(position);
		imageLoader.DisplayImage(model.listImg, holder.icon);
		setPriceText(holder, model);
		return convertView;
	}

	private void setPriceText(ViewHold viewHold, ProductModel model) {
		// A recycled row may come from another type, so the price views are made visible again
		// before the type branches decide.
		viewHold.firstPriceText.setVisibility(View.VISIBLE);
		viewHold.firstPriceValue.setVisibility(View.VISIBLE);
		viewHold.nowPriceText.setVisibility(View.VISIBLE);
		viewHold.nowPriceValue.setVisibility(View.VISIBLE);
		// Type 0 shows only the red price under an empty label. Type 1 shows labelled original and
		// current prices, the tip icon and a deadline. Any other type hides every price view, the
		// tip icon and the deadline, leaving just the name.
		if (model.type == 0) {
			viewHold.firstPriceText.setText("");
			String htmlString = "￥<font color=\"#FF2900\">"
					+ model.price.toString() + "</font>";
			viewHold.firstPriceValue.setText(Html.fromHtml(htmlString));
			
			viewHold.nowPriceText.setVisibility(View.GONE);
			viewHold.nowPriceValue.setVisibility(View.GONE);
			viewHold.timeTip.setVisibility(View.GONE);
			viewHold.tipIcon.setVisibility(View.GONE);
			
		} else if (model.type == 1) {
			viewHold.nowPriceText.setText("现价:");
			viewHold.nowPriceText.setVisibility(View.VISIBLE);
			viewHold.nowPriceValue.setVisibility(View.VISIBLE);
			viewHold.timeTip.setVisibility(View.VISIBLE);
			viewHold.tipIcon.setVisibility(View.VISIBLE);
			
			viewHold.firstPriceText.setText("原价:");
			// The original price is plain text, while the current price below is wrapped in a red
			// font tag.
			viewHold.firstPriceValue.setText(model.oldPrice.toString());
			viewHold.tipIcon.setBackgroundResource(R.drawable.coupon_price);
			// Only the text before the first space of the trimmed end time is shown, so a value
			// like "A B" displays as "A".
			viewHold.timeTip.setText("截止日期:"+model.endTime.trim().split(" ")[0]);
			String htmlString = "￥<font color=\"#FF2900\">"
					+ model.price.toString() + "</font>";
			viewHold.nowPriceValue.setText(Html.fromHtml(htmlString));
		} else {
			viewHold.tipIcon.setVisibility(View.VISIBLE);
			viewHold.firstPriceText.setVisibility(View.GONE);
			viewHold.firstPriceValue.setVisibility(View.GONE);
			viewHold.tipIcon.setVisibility(View.GONE);
			viewHold.timeTip.setVisibility(View.GONE);
			
			viewHold.nowPriceText.setVisibility(View.GONE);
			viewHold.nowPriceValue.setVisibility(View.GONE);
			
		}
		viewHold.itemText.setText(model.name);
	}

	/**
	 * Child views of one row, cached in the row's tag by getView.
	 */
	class ViewHold {
		LinearLayout iconBgLayout;
		ImageView icon;
		ImageView tipIcon;
		TextView itemText;
		TextView firstPriceText;
		TextView firstPriceValue;
		TextView nowPriceText;
		TextView nowPriceValue;
		TextView timeTip;

	}

}
