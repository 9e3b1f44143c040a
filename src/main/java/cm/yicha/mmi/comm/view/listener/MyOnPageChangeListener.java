/*
 * Keeps a caption TextView showing the name of the selected page's ComplexModel, and repaints a
 * container view while pages scroll.
 */
package cm.yicha.mmi.comm.view.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;

import java.util.List;

/**
 * 其它样式下的item展示项目名称移动方法
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private View viewPagerContainer;
	private TextView viewPagerText;
	private List<ComplexModel> mData;

	public MyOnPageChangeListener(View viewPagerContainer,
																TextView viewPagerText, List<ComplexModel> medias) {
		this.viewPagerContainer = viewPagerContainer;
		this.viewPagerText = viewPagerText;
		mData = medias;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (viewPagerContainer != null) {
			// Redraws the container on every scroll frame so that it follows the moving pages.
			viewPagerContainer.invalidate();
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		if (viewPagerText != null) {
			// The position is used directly as the list index, so the pager must not have more
			// pages than mData has items.
			viewPagerText.setText(mData.get(arg0).name);
		}
	}
}
