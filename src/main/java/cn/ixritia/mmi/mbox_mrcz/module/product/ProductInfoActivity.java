/*
 * Shows one product's details in a fragment. onCreateView takes the ProductInfo parcel from the
 * arguments, inflates the layout and fetches the shared image loader, and only then calls
 * initProductImage and initProductInfo, which read all three. initProductImage fills a square
 * image pager with a thin page-progress bar, and initProductInfo fills the name, the summary and
 * the price block chosen by productInfo.type. The store, cart and buy buttons all answer with the
 * same placeholder toast.
 */
package cn.ixritia.mmi.mbox_mrcz.module.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.listener.PageViewProgressListener;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ProductInfo;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_mrcz.util.BeanUtils;
import cn.ixritia.mmi.mbox_mrcz.util.ToastUtil;

@SuppressLint("ValidFragment")
public class ProductInfoActivity extends BaseBlankFragment implements
		View.OnClickListener {

	private View rootView;

	private ViewPager viewPager;

	private TextView summary;

	private ProductInfo productInfo;

	private ImageLoader imageLoader;

	private RelativeLayout propertyLayout;

	private void initProductImage() {
		// With no detail images, the pager never gets an adapter, so MyPagerAdapter never sees an
		// empty array.
		if (productInfo.detailImgs == null || productInfo.detailImgs.length == 0)
			return;
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		viewPager.setAdapter(new MyPagerAdapter());
		// Setting the height to the screen width makes each image page square.
		viewPager.getLayoutParams().height = MBoxApplication.screenWidth;
		
		ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.viewpager_progress);
		// Clears the bar's internal mOnlyIndeterminate field by name before it is switched to
		// determinate mode, so the bar can hold the progress values set below.
		BeanUtils.setFieldValue(bar, "mOnlyIndeterminate", false);
		bar.setIndeterminate(false);
		// Three density-independent pixels converted to pixels, e.g. a density of 2.0 gives 6.
		bar.getLayoutParams().height = (int) (3*MBoxApplication.density);
		bar.setMax(1000);
		// Starts at one image's share of the 1000 range, matching the first page on screen, e.g. 4
		// images give 250; integer division drops any remainder.
		bar.setProgress(bar.getMax()/productInfo.detailImgs.length);
		viewPager.setOnPageChangeListener(new PageViewProgressListener(bar, productInfo.detailImgs.length));
	}

	private void initProductInfo() {
		propertyLayout = (RelativeLayout) rootView.findViewById(R.id.property_layout);
		propertyLayout.setOnClickListener(this);
		TextView name =(TextView) propertyLayout.findViewById(R.id.product_name);
		TextView nowPrice =(TextView)  propertyLayout.findViewById(R.id.price);
		TextView firstPrice = (TextView) propertyLayout.findViewById(R.id.old_price);
		TextView endDate = (TextView) propertyLayout.findViewById(R.id.end_time);

		// 简介
		summary = (TextView) rootView.findViewById(R.id.summary);
		name.setText(productInfo.name);
		summary.setText(productInfo.description);
		// Type 0 shows a single price in the old-price view and hides the rest. Type 1 shows the
		// current price, the struck-through original price and the end time. Any other type hides
		// all prices, the end time and the store, cart and buy buttons.
		if (productInfo.type == 0) {
			firstPrice.setText(Html.fromHtml("价格："+"<font color=\"#B0272C\">" +"￥ "+ productInfo.price.toString()
					+ "</font>"));
			nowPrice.setVisibility(View.GONE);
			endDate.setVisibility(View.GONE);
		} else if (productInfo.type == 1) {
			nowPrice.setText(Html
					.fromHtml("现价："+"<font color=\"#B0272C\">" +"￥ "+ productInfo.price.toString()
							+ "</font>"));
			firstPrice.setText(Html
					.fromHtml("原价："+"<font color=\"#B0272C\"><strike>"+"￥ "
							+ productInfo.oldPrice.toString() + "</strike></font>"));
			endDate.setText("结束时间：" + productInfo.endTime);
		} else {
			firstPrice.setVisibility(View.GONE);
			nowPrice.setVisibility(View.GONE);
			endDate.setVisibility(View.GONE);
			rootView.findViewById(R.id.store).setVisibility(View.GONE);
			rootView.findViewById(R.id.shoping_car).setVisibility(View.GONE);
			rootView.findViewById(R.id.buy_rightNow).setVisibility(View.GONE);
			endDate.setVisibility(View.GONE);
		}
		// Listeners are attached for every type, including the one whose buttons were hidden
		// above.
		rootView.findViewById(R.id.store).setOnClickListener(this);
		rootView.findViewById(R.id.shoping_car).setOnClickListener(this);
		rootView.findViewById(R.id.buy_rightNow).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store:
		case R.id.shoping_car:
		case R.id.buy_rightNow:
			ToastUtil.showToast(getActivity(), "新功能即将开放");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The caller must pass a ProductInfo under the key productInfo, since both init methods
		// read it.
		productInfo = (ProductInfo) getArguments().getParcelable("productInfo");
		rootView = inflater.inflate(R.layout.mbox_t_product_info_layout, null);
		imageLoader = AppContent.getInstance().getImageLoader();
		initProductImage();
		initProductInfo();
		return rootView;
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Only reached when detailImgs is non-empty, because initProductImage sets this
			// adapter only then.
			return productInfo.detailImgs.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is freshly inflated, and the page view itself is returned as the key
			// object, which is why isViewFromObject compares by identity and destroyItem removes
			// that same view.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.mbox_t_product_image_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.product_img);
			view.setTag(imageView);
			imageLoader.DisplayImage(productInfo.detailImgs[position], imageView);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}
}
