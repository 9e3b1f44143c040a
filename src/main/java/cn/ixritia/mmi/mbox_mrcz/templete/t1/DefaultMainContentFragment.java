/*
 * Shows a blank placeholder page for a tab whose layout type is not yet known, titled with the
 * tab's name. The "tab" argument decides the left button's role: with no tab it becomes a back
 * button that finishes the activity, otherwise it opens the side menu through SwitchUtil.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t1;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;

/**
 * 还未确认的布局类型，显示空白内容
 * */
@SuppressLint("ValidFragment")
public class DefaultMainContentFragment extends BaseFragment implements
		OnClickListener {

	TabModel tab;
	/**
	 * Used as the title only when no tab argument was given.
	 */
	String title = "未知类型";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			// Matches the choice made in onCreateView, so the button's look and its action agree.
			if (null == tab) {
				getActivity().finish();
			} else
				SwitchUtil.showLeftClick();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments must be non-null here, but the tab inside it may be missing.
		tab = getArguments().getParcelable("tab");
		View view = inflater.inflate(R.layout.mbox_t_nuknow_layout, null);

		ImageButton show_left = (ImageButton) view.findViewById(R.id.show_left);
		show_left.setOnClickListener(this);
		if (null == tab) {
			show_left.setBackgroundResource(R.drawable.product_back_selector);
			((TextView) view.findViewById(R.id.text_title))
					.setText(title == null ? "" : title);
		} else
			((TextView) view.findViewById(R.id.text_title)).setText(tab.name);

		setLeftMenuVisible(show_left);
		super.setTitleBg(view);
		return view;
	}

	@Override
	public void updateTitleBg() {
		// Reapplies the title background to the view created in onCreateView; getView returns null
		// before that view exists or after it is destroyed.
		super.setTitleBg(getView());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
