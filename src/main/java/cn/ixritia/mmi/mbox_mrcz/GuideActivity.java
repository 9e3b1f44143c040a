/*
 * Shows full-screen guide pages in a ViewPager, one page per URL in configModel.guideImages. Each
 * page inflates a layout and hands its ImageView to the shared image loader. skipGuide saves a
 * flag in the "guide_model" preferences, starts the main activity reusing the incoming intent, and
 * finishes.
 */
package cn.ixritia.mmi.mbox_mrcz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;

// 引导页
public class GuideActivity extends Activity {

	private ImageLoader imageLoader;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		// The loader must be set before the adapter, because instantiateItem uses it.
		imageLoader = AppContent.getInstance().getImageLoader();
		pager.setAdapter(new MyPagerAdapter());
		setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Read from config on every call; instantiateItem indexes the same array, so the two
			// stay in step.
			return AppContent.getInstance().configModel.guideImages.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without a parent and then added to the pager by hand. The view
			// itself is returned as the page key, which destroyItem removes and isViewFromObject
			// matches by identity.
			View view = getLayoutInflater().inflate(
					R.layout.mbox_t_guide_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.guide_img);
			imageLoader.DisplayImage(
					AppContent.getInstance().configModel.guideImages[position],
					img);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public void skipGuide(View view) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"guide_model", MODE_PRIVATE);
		// guideMode 1 stores false under "guide_has_show"; any other mode stores true.
		if (AppContent.getInstance().configModel.guideMode == 1) {
			sharedPreferences.edit().putBoolean("guide_has_show", false)
					.commit();
		} else {
			sharedPreferences.edit().putBoolean("guide_has_show", true)
					.commit();
		}
		// The incoming intent is reused, so its extras carry through; only the target class
		// changes.
		Intent intent = getIntent();
		// 跳转到主界面
		intent.setClass(GuideActivity.this, SwitchUtil.initMainActivity());
		startActivity(intent);
		// Finishing removes the guide from the back stack.
		this.finish();
	}
}
