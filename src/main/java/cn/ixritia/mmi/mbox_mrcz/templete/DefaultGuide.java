/*
 * A fallback activity for unknown templates. It hosts a DefaultMainContentFragment with empty
 * arguments in fragment_content.
 */
package cn.ixritia.mmi.mbox_mrcz.templete;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DefaultMainContentFragment;

/**
 * 未知模版：显示"未知类型"页面
 */
public class DefaultGuide extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mbox_detial_main_layout);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = new DefaultMainContentFragment();
			// 没有tab参数时，页面显示"未知类型"，返回按钮关闭页面
			fragment.setArguments(new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
		}
	}
}
