/*
 * The register page. The submit button only shows a toast saying the feature is coming, and the
 * to-login link switches to page 1, which is also where LoginPage's own page is reached.
 */
package cn.ixritia.mmi.mbox_mrcz.module.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_mrcz.util.ToastUtil;

/**
 * 注册
 */
public class RegistPage extends BaseBlankFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// 暂无账户服务，与商品页的按钮一样只作提示
			ToastUtil.showToast(getActivity(), "新功能即将开放");
			break;
		case R.id.to_login:
			// Index 1 matches the one PersonalInfo uses for its exit-login button.
			switchPage(1);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflatePage(inflater, R.layout.mbox_t_regist_layout, "注册");
		rootView.findViewById(R.id.submit).setOnClickListener(this);
		rootView.findViewById(R.id.to_login).setOnClickListener(this);
		return rootView;
	}
}
