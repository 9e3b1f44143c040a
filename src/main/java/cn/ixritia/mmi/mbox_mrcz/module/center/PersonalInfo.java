package cn.ixritia.mmi.mbox_mrcz.module.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;

/**
 * 个人中心
 */
public class PersonalInfo extends BaseBlankFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.my_order_layout:
			switchPage(4);
			break;
		case R.id.exit_login:
			switchPage(1);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mbox_t_persional_center_layout, null);
		ImageButton mBack = (ImageButton) rootView.findViewById(R.id.show_left);
		TextView showTitle = (TextView) rootView.findViewById(R.id.text_title);
		showTitle.setText("个人中心");
		mBack.setOnClickListener(this);
		mBack.setBackgroundResource(R.drawable.product_back_selector);
		rootView.findViewById(R.id.my_order_layout).setOnClickListener(this);
		rootView.findViewById(R.id.exit_login).setOnClickListener(this);

		super.setTitleBg(rootView);
		return rootView;
	}
}
