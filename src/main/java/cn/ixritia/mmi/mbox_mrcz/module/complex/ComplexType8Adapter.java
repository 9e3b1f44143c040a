/*
 * A pager adapter that shows item images in a loop that can be swiped without end. Each page is a
 * vertical LinearLayout holding one ImageView as wide as the screen at a 16:9 ratio, and the page
 * position wraps around the item list. The layout is the page key, removed in destroyItem and
 * matched by identity in isViewFromObject.
 */
package cn.ixritia.mmi.mbox_mrcz.module.complex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;

import java.util.ArrayList;

public class ComplexType8Adapter extends PagerAdapter{
	private ArrayList<ComplexModel> data ;
	private ComplexListFragment baseFragment ;
    private ImageLoader imageLoader ;
    /**
     * Read once when the adapter is built, so later changes to the static value are not seen.
     */
    private int screenWidth = MBoxApplication.screenWidth ;
	public ComplexType8Adapter(ComplexListFragment baseFragment ,  ArrayList<ComplexModel> data){
		this.data = data ;	
		this.baseFragment = baseFragment ;
		 imageLoader = AppContent.getInstance().getImageLoader();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView(((View)object));
	}

	@Override
	public int getCount() {
		// With more than one item the count is Integer.MAX_VALUE, so paging appears endless. A
		// single item gives one page that cannot be swiped, and no item no page.
		return data.size() > 1 ? Integer.MAX_VALUE : data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout = new LinearLayout(baseFragment.getActivity());
		layout.setOrientation(LinearLayout.VERTICAL) ;
		// The position wraps onto the list. For example, with 3 items, position 7 shows item 7 % 3
		// = 1. An empty list gives a count of 0, so the pager asks for no page and the modulo
		// never has a zero divisor.
		ComplexModel model = data.get(position % data.size());
		ImageView view = new ImageView(baseFragment.getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.DisplayImage(model.img, view);
		// A 16:9 height at full width. For example, a width of 1080 pixels gives 1080 / 1.7778 =
		// 607.49, cut to 607.
		int height = (int) (screenWidth / 1.7778f) ;
		layout.addView(view ,new LinearLayout.LayoutParams(screenWidth , height));
		((ViewPager)container).addView(layout);
		return layout ;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
