/*
 * Base for the account pages: inflatePage builds a page with its title, a back button that
 * finishes the host activity and the shared title-bar background, and switchPage asks the host to
 * swap in another account page.
 */
package cn.ixritia.mmi.mbox_mrcz.module;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;

/**
 * 无数据空白界面
 */
public class BaseBlankFragment extends Fragment {
	/**
	 * When AppContent has no background yet the layout's own one stays; the view must contain a
	 * RelativeLayout with id title_bar.
	 */
	public void setTitleBg(View view) {
		// 替换标题栏背景色
		Drawable bg = AppContent.getInstance().getTitleBg();
		if (bg != null) {
			RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
			titleBar.setBackgroundDrawable(bg);
		}
	}

	/**
	 * 在当前界面中切换到from对应的账户页面
	 */
	protected void switchPage(int from) {
		// No type extra is set, so switchFragment reads -1 and picks the page by from; the host
		// must be CommContainerFramgentActivity or the cast fails.
		Intent intent = new Intent();
		intent.putExtra("from", from);
		((CommContainerFramgentActivity) getActivity()).switchFragment(intent);
	}

	/**
	 * 账户页面：填充布局并设置标题，返回按钮关闭页面，替换标题栏背景
	 */
	protected View inflatePage(LayoutInflater inflater, int layoutId, String title) {
		View rootView = inflater.inflate(layoutId, null);
		((TextView) rootView.findViewById(R.id.text_title)).setText(title);
		View back = rootView.findViewById(R.id.show_left);
		back.setBackgroundResource(R.drawable.product_back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setTitleBg(rootView);
		return rootView;
	}
}
