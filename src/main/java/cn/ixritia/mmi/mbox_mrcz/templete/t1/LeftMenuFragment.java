/*
 * Shows the tabs from the "tabs" argument as the side menu, each row with an icon loaded through
 * the app's ImageLoader and the tab name. currentId holds the moduleId of the selected tab,
 * starting with the first tab, and getView highlights the rows that match it. Tapping the selected
 * tab again only closes the menu; tapping another builds its fragment through SwitchUtil and asks
 * the hosting T1_Main to show it. Tabs are read in onCreateView, and the adapter is created later
 * in onActivityCreated.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t1;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;

import java.util.ArrayList;

/**
 * 左侧菜单面板
 * */
@SuppressLint("ValidFragment")
public class LeftMenuFragment extends ListFragment {

	private ArrayList<TabModel> tabs;

	private LeftMenuAdapter adapter;

	/**
	 * Rows are compared by moduleId, so tabs sharing a moduleId all show as selected and are
	 * treated as the same tab.
	 */
	private int currentId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new LeftMenuAdapter();
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabs = getArguments().getParcelableArrayList("tabs");
		// Requires a non-empty list; an empty or missing one throws here.
		currentId = tabs.get(0).moduleId;
		return inflater.inflate(R.layout.mbox_t1_leftmenu_list, null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TabModel tab = (TabModel) adapter.getItem(position);
		// Tapping the current module only shows the content and does not rebuild its fragment.
		if (currentId == tab.moduleId) {
			switchFragment();
		} else {
			// currentId changes even when SwitchUtil returns null, so the highlight moves while
			// the content stays unchanged.
			currentId = tab.moduleId;
			BaseFragment fragment = SwitchUtil.categaryFragment(tab);
			if (fragment != null)
				switchFragment(fragment);
			// Redraws the rows so the highlight follows the new selection.
			adapter.notifyDataSetChanged();
		}
	}

	private void switchFragment(Fragment fragment) {
		// Clicks are dropped while the fragment is detached, and hosts other than T1_Main are
		// ignored.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof T1_Main) {
			T1_Main ral = (T1_Main) getActivity();
			ral.switchContent(fragment);
		}
	}

	private void switchFragment() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof T1_Main) {
			T1_Main ral = (T1_Main) getActivity();
			ral.switchContent();
		}
	}

	/**
	 * 左侧栏适配器
	 * */
	class LeftMenuAdapter extends BaseAdapter {

		private ImageLoader imgLoader;

		public LeftMenuAdapter() {
			imgLoader = AppContent.getInstance().getImageLoader();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Object getItem(int position) {
			return tabs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; items are looked up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHold hold = null;
			// Recycled rows keep their child views in a ViewHold tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.mbox_t1_leftmenu_list_item, null);
				hold = new ViewHold();
				hold.icon = (ImageView) convertView.findViewById(R.id.icon);
				hold.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}

			TabModel tab = (TabModel) getItem(position);

			imgLoader.DisplayImage(tab.icon, hold.icon,
					R.drawable.left_menu_default_icon);

			hold.name.setText(tab.name);
			// Both branches set a background because a recycled row may still carry the other one.
			if (currentId == tab.moduleId)
				convertView.setBackgroundResource(R.drawable.left_menu_down);
			else
				convertView.setBackgroundResource(R.drawable.left_menu_selector);
			return convertView;
		}

	}

	class ViewHold {
		ImageView icon;
		TextView name;
	}
}
