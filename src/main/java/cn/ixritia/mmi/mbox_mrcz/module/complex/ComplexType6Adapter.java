/*
 * A pager adapter with one image page per item, in list order. instantiateItem creates an
 * ImageView for the item, loads its picture through the app's shared ImageLoader and adds it to
 * the pager. It returns the view itself as the page key, which isViewFromObject matches by
 * identity and destroyItem removes.
 */
package cn.ixritia.mmi.mbox_mrcz.module.complex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;

import java.util.ArrayList;

public class ComplexType6Adapter extends PagerAdapter{
	private ArrayList<ComplexModel> data ;
	private ComplexListFragment baseFragment ;
    private ImageLoader imageLoader ;
	public ComplexType6Adapter(ComplexListFragment baseFragment ,  ArrayList<ComplexModel> data){
		// The caller's list is kept rather than copied, so getCount follows any later changes to
		// it.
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
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ComplexModel model = data.get(position);
		ImageView view = new ImageView(baseFragment.getActivity());
		view.setBackgroundColor(baseFragment.getResources().getColor(R.color.color_goods_price));
        view.setScaleType(ImageView.ScaleType.FIT_XY );
        // Items with styleType 3 go through DisplayImageRound, and all others through
        // DisplayImage.
        if (model.styleType == 3){
            imageLoader.DisplayImageRound(model.img, view);
        } else {
            imageLoader.DisplayImage(model.img, view);
        }
		((ViewPager)container).addView(view);
		return view ;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
