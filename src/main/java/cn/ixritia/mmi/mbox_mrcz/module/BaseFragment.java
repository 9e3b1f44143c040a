/*
 * Base for content fragments: it applies the shared title-bar background, hides a side-menu view
 * for one configuration, and offers empty callbacks that data-loading tasks call with their
 * results, so subclasses override only the ones they need. When the background is not loaded at
 * creation, it listens for an update broadcast until destroyed and forwards it to updateTitleBg.
 */
package cn.ixritia.mmi.mbox_mrcz.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.About;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
import cn.ixritia.mmi.mbox_mrcz.model.CustomModel;
import cn.ixritia.mmi.mbox_mrcz.model.CustomType;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetModel;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetType;
import cn.ixritia.mmi.mbox_mrcz.model.LinkModel;
import cn.ixritia.mmi.mbox_mrcz.model.ProductModel;
import cn.ixritia.mmi.mbox_mrcz.model.ProductType;
import cn.ixritia.mmi.mbox_mrcz.model.Tag;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
	private UpdateTitleBarReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 标题栏背景尚未加载时，等待更新广播
		if (AppContent.getInstance().getTitleBg() == null) {
			// Registered only when no background exists yet, so a fragment created after loading
			// never listens.
			receiver = new UpdateTitleBarReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.ixritia.mbox.update_title_bg");
			// The receiver is tied to the host activity, so it has to be unregistered in onDestroy
			// while getActivity still returns it.
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// receiver is null when it was never registered; clearing it keeps a second call from
		// unregistering twice.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	// 通知修改标题栏背景色
	public void updateTitleBg() {

	}

	public void setTitleBg(View view) {
		// 替换标题栏背景色
		Drawable bg = AppContent.getInstance().getTitleBg();
		if (bg != null) {
			RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
			titleBar.setBackgroundDrawable(bg);
		}
	}

	/**
	 * 更新标题背景
	 */
	class UpdateTitleBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// updateTitleBg does nothing in this class, so only a subclass override gives the
			// broadcast any effect.
			updateTitleBg();
		}
	}

	/**
	 * Hides the view when configModel.voType is 2; for any other value its visibility is left as
	 * it is.
	 */
	public void setLeftMenuVisible(View view) {
		// 是否有侧边栏
		if (AppContent.getInstance().configModel.voType == 2) {
			view.setVisibility(View.GONE);
		}
	}

	public void imgSetTypeTaskCallBack(ArrayList<ImgSetType> imgSetTypes) {
	}

	public void imgSetTaskCallBack(ArrayList<ImgSetModel> imgSets) {
	}

	public void aboutTaskCallBack(About about) {
	}

	public void customTypeTaskCallBack(ArrayList<CustomType> customTypes) {
	}

	public void customTaskCallBack(ArrayList<CustomModel> customs) {
	}

	public void tagTaskCallBack(ArrayList<Tag> tags) {
	}

	public void productTypeTaskCallBack(ArrayList<ProductType> productTypes) {
	}

	public void productTaskCallBack(ArrayList<ProductModel> products) {
	}

	public void linkTaskCallBack(ArrayList<LinkModel> linkModels) {
	}
	
	public void complexTaskCallBack(ArrayList<ComplexModel> complexModels,
			int tag) {
		
	}
}
