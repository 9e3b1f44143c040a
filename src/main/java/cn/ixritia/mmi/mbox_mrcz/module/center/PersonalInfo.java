/*
 * The personal center page. The my-orders row switches to page 4, and the exit-login button
 * switches to page 1, the index that RegistPage also uses for login.
 */
package cn.ixritia.mmi.mbox_mrcz.module.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;

/**
 * 个人中心
 */
public class PersonalInfo extends BaseBlankFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_layout:
			switchPage(4);
			break;
		case R.id.exit_login:
			// This only changes the page; nothing here clears any stored login state.
			switchPage(1);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflatePage(inflater, R.layout.mbox_t_persional_center_layout, "个人中心");
		rootView.findViewById(R.id.my_order_layout).setOnClickListener(this);
		rootView.findViewById(R.id.exit_login).setOnClickListener(this);
		return rootView;
	}
}
