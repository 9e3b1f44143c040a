/*
 * Lists a module's links, each with an icon, title and description, loaded from LinkTask 100 at a
 * time. onCreateView resets the list and starts the first load. linkTaskCallBack appends each page
 * and creates or refreshes the adapter. When the first page is full, a scroll listener asks for
 * further pages each time the list comes to rest on its last row. Tapping a row whose url starts
 * with "http" opens it in MyBrowser under the link's title.
 */
package cn.ixritia.mmi.mbox_mrcz.module.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.LinkModel;
import cn.ixritia.mmi.mbox_mrcz.model.LinkTypeModel;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.task.LinkTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.util.ArrayList;

public class LinkListFragment extends BaseFragment implements View.OnClickListener {

	private int moduleId;
	private String title;

	private RelativeLayout layout;
	private ImageButton left;

	private MyListViewAdapter adapter;

	private TabModel tab;
	private ArrayList<LinkModel> links;

	private LoadingView mLoadingView;
	private ListView listview;
	private boolean isLoadingMore;
	/**
	 * Position of the last row on screen. It is updated on every scroll step and checked when
	 * scrolling stops.
	 */
	private int lastVisibileItem;

	/**
	 * Rows per request. A list size that is a multiple of it means more pages may follow.
	 */
	public static final int PAGE_SIZE = 100;
	private LinkTypeModel currentType;

	private void getPageData() {

		tab = (TabModel) getArguments().getParcelable("tab");

		moduleId = getArguments().getInt("module_id");
		title = getArguments().getString("title");

	}

	/**
	 * Sends module id, type id (-1 when no type is set), page number and page size to LinkTask. A
	 * load-more continues only when links holds whole pages: 100 links asks for page 2, while 130
	 * links stops because the last page was short. isLoadingMore, cleared in linkTaskCallBack,
	 * allows one request at a time.
	 */
	private void loadData(boolean isLoadMore) {
		if (!isLoadMore) {
			addLoading();
		} else if (links.size() % PAGE_SIZE != 0) {
			return;
		}
		if (!isLoadingMore) {
			isLoadingMore = true;
			LinkTask task = new LinkTask(this);
			String[] args = new String[4];
			args[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
			if (currentType != null) {
				args[1] = String.valueOf(currentType.id);
			} else {
				args[1] = String.valueOf(-1);
			}
			args[3] = String.valueOf(PAGE_SIZE);
			if (!isLoadMore) {
				args[2] = String.valueOf(1);
				task.execute(args);
			} else {
				args[2] = String.valueOf((links.size() / PAGE_SIZE + 1));
				task.execute(args);
			}
		}
	}

	/**
	 * Adds a full-size, centred container to the list's parent, holding a hidden placeholder
	 * image. setEmptyView then makes the list show that image while its adapter is absent or empty
	 * and hide it otherwise.
	 */
	private void setNoDataView() {
		ImageView nodataImage = new ImageView(getActivity());
		nodataImage.setBackgroundColor(getResources().getColor(R.color.color_white));
		nodataImage.setImageResource(R.drawable.nodata_bg);
		LinearLayout nodataView = new LinearLayout(getActivity());
		nodataView.setGravity(Gravity.CENTER);
		nodataView.addView(nodataImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nodataImage.setVisibility(View.GONE);
		((ViewGroup) listview.getParent()).addView(nodataView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listview.setEmptyView(nodataImage);
	}

	/**
	 * Registered only when the first page came back full. When scrolling stops with the last row
	 * visible (for example lastVisibileItem 99 of 100 rows), loadData(true) asks for the next
	 * page.
	 */
	private void setlistViewLoadListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LinkListFragment.this.lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibileItem + 1 == adapter.getCount()) {
					loadData(true);
				}
			}
		});
	}

	/**
	 * Only links whose url is not blank and starts with "http" open; any other tap is ignored.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LinkModel model = (LinkModel) adapter.getItem(position);
			if (StringUtil.isNotBlank(model.url) && model.url.startsWith("http")) {
				Intent intent = new Intent(getActivity(), MyBrowser.class);
				intent.putExtra("link_url", model.url);
				intent.putExtra("title", model.title);
				startActivity(intent);
			}
		}
	};

	public void addLoading() {
		mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mLoadingView, params);
	}

	@Override
	public void linkTaskCallBack(ArrayList<LinkModel> linkModels) {
		isLoadingMore = false;

		if (linkModels != null && linkModels.size() > 0) {
			if (links == null) {
				links = linkModels;
			} else {
				links.addAll(linkModels);
			}

			if (adapter == null) {
				adapter = new MyListViewAdapter();
				listview.setAdapter(adapter);
				if (linkModels.size() % PAGE_SIZE == 0) {//刷新数据量达到100，须继续监听滚动
					setlistViewLoadListener();
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		removeLoadingView();
		setNoDataView();
		super.linkTaskCallBack(linkModels);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_left:
				if (tab == null) {
					getActivity().finish();
				} else {
					SwitchUtil.showLeftClick();
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getPageData();

		layout = (RelativeLayout) inflater.inflate(R.layout.mbox_t_link_list_layout, null);
		listview = (ListView) layout.findViewById(R.id.website_list);
		// A view made again (the fragment kept) reloads from the first page into a new adapter.
		links = null;
		adapter = null;
		TextView text_title = (TextView) layout.findViewById(R.id.text_title);
		text_title.setText(tab == null ? title : tab.name);

		left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		// Without a tab, the left button shows the back image and finishes the activity when
		// pressed.
		if (tab == null) {
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		setLeftMenuVisible(left);

		listview.setOnItemClickListener(itemClick);

		loadData(false);
		super.setTitleBg(layout);
		return layout;
	}

	/**
	 * Holds a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHold {

		ImageView icon;
		TextView name;
		TextView summary;
	}

	class MyListViewAdapter extends BaseAdapter {

		private ImageLoader imageLoader;

		public MyListViewAdapter() {
			imageLoader = AppContent.getInstance().getImageLoader();
		}

		@Override
		public int getCount() {
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given; otherwise it inflates the row and attaches a
			// new holder. Either way, the icon, title and description are bound again for this
			// position.
			View itemview = null;
			ViewHold hold = null;
			if (convertView == null) {
				itemview = getActivity().getLayoutInflater()
						.inflate(R.layout.layout_website_list_type_item_0, null);
				hold = new ViewHold();
				hold.icon = (ImageView) itemview.findViewById(R.id.icon);
				hold.name = (TextView) itemview.findViewById(R.id.name);
				hold.summary = (TextView) itemview.findViewById(R.id.summary);
				itemview.setTag(hold);
			} else {
				itemview = convertView;
				hold = (ViewHold) itemview.getTag();
			}

			LinkModel link = (LinkModel) getItem(position);
			imageLoader.DisplayImage(link.img, hold.icon);
			hold.name.setText(link.title);
			hold.summary.setText(link.description);

			return itemview;
		}
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

}
