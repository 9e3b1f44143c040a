/*
 * Lists one module's custom articles in pages of PAGE_SIZE, with an optional type filter chosen
 * from a popup. loadData starts a CustomModelTask, and customTaskCallBack appends its rows and
 * builds or refreshes the adapter. Scrolling to the end asks for the page after the last row's
 * sequence. Types are fetched on first use through CustomTypeTask. Picking a type clears the rows,
 * drops any running load and reloads. Tapping a row opens the detail screen with the article,
 * module and type ids.
 */
package cn.ixritia.mmi.mbox_mrcz.module.custom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.CustomModel;
import cn.ixritia.mmi.mbox_mrcz.model.CustomType;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.task.CustomModelTask;
import cn.ixritia.mmi.mbox_mrcz.task.CustomTypeTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.view.TypePopupWindow;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CustomListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listview;
	private RelativeLayout layout;
	private TabModel tab;
	private ArrayList<CustomModel> customModels;
	private CustomeAdapter adapter;
	/**
	 * True while a CustomModelTask runs; blocks a second load until customTaskCallBack or a type
	 * change resets it.
	 */
	private boolean isLoadingMore;
	private CustomModelTask task;
	private LoadingView mLoadingView;
	private int moduleId;
	private ImageView left;
	private ImageView right;
	private String title;
	private ArrayList<CustomType> customTypes;
	private TypePopupWindow typePopupWindow;
	/**
	 * Null means no type chosen, which loads and highlights the all type, id -1.
	 */
	private CustomType currentType;
	/**
	 * Kept by onScroll for the idle check below.
	 */
	private int lastVisibileItem;
	public static final int PAGE_SIZE = 100;

	public CustomListFragment() {
		super();
	}

	/**
	 * With a tab, module id and title come from it; without one the title and module_id arguments
	 * are used, and the back button finishes the activity.
	 */
	private void getPageData() {
		tab = (TabModel) getArguments().getParcelable("tab");
		title = getArguments().getString("title");
		moduleId = getArguments().getInt("module_id");
	}

	/**
	 * Only a fresh load shows the spinner. A load-more stops when the count is not a multiple of
	 * PAGE_SIZE, since the last page came back short: 250 rows stop, while 200 ask for more.
	 */
	private void loadData(boolean loadMore) {
		if (!loadMore) {
			addLoading();
		} else if (customModels.size() % PAGE_SIZE != 0) {
			return;
		}
		if (!isLoadingMore) {
			isLoadingMore = true;
			task = new CustomModelTask(this);
			// Parameters are module id, type id (-1 for all), the sequence to continue after (-1
			// for the first page) and the page size.
			String[] params = new String[4];
			params[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
			if (currentType != null) {
				params[1] = String.valueOf(currentType.id);
			} else {
				params[1] = String.valueOf(-1);
			}
			params[3] = String.valueOf(PAGE_SIZE);
			if (!loadMore) {
				params[2] = String.valueOf(-1);
				task.execute(params);
			} else {
				params[2] = String.valueOf(customModels.get(customModels.size() - 1).sequence);
				task.execute(params);
			}
		}
	}

	/**
	 * The image sits in a centred layout beside the list and becomes its empty view, so ListView
	 * shows it only while there are no rows.
	 */
	private void setNoDataView() {
		ImageView view = new ImageView(getActivity());
		view.setBackgroundColor(getResources().getColor(R.color.color_white));
		view.setImageResource(R.drawable.nodata_bg);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);
		layout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setVisibility(View.GONE);
		((ViewGroup) listview.getParent()).addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listview.setEmptyView(view);
	}

	/**
	 * A first pick of the all type only records it, because the initial load already used -1. Any
	 * other pick not equal to the current type clears the rows, cancels an unfinished load so its
	 * rows do not mix in, and reloads the first page.
	 */
	private void setTypeAndRefreshData(CustomType type) {
		// 未选过类型时即为全部(-1)
		if (currentType == null && type.id == -1) {
			currentType = type;
		} else {
			if (!type.equals(currentType)) {
				// 更换类型重新取数据初始化ui
				currentType = type;
				if (customModels != null) {
					customModels.clear();
				}
				// 旧类型未完成的加载作废
				if (isLoadingMore) {
					task.cancel(true);
					isLoadingMore = false;
					removeLoadingView();
				}
				loadData(false);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Loads more when scrolling stops with the last row in view; e.g. first visible 3 and 5
	 * visible give last index 7, matching a count of 8.
	 */
	private void setlistViewLoadListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == adapter.getCount()) {
					loadData(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	/**
	 * With no types yet, a spinner shows in the popup while they are fetched;
	 * customTypeTaskCallBack then calls back here to fill the list.
	 */
	private void showCustomTypes() {
		if (typePopupWindow == null) {
			typePopupWindow = new TypePopupWindow(getActivity());
			typePopupWindow.initPopup();
		}
		if (customTypes == null || customTypes.size() == 0) {
			typePopupWindow.addLoading();
			new CustomTypeTask(this).execute(String.valueOf(tab == null ? moduleId : tab.moduleId));
		} else {
			typePopupWindow.removeLoadingView();
			ArrayAdapter<CustomType> typeAdapter = new ArrayAdapter<CustomType>(getActivity(), android.R.layout.simple_list_item_1, customTypes) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					CustomType customType = customTypes.get(position);
					TextView ret = new TextView(getActivity());
					ret.setText(customType.typeName);
					ret.setGravity(Gravity.CENTER);
					ret.setHeight(50);
					ret.setTextColor(Color.parseColor("#3A3A3A"));
					// Highlights the current type, or the all type when none is chosen.
					if (currentType != null) {
						if (customType.id == currentType.id) {
							ret.setBackgroundColor(Color.parseColor("#E8E8E8"));
						} else {
							ret.setBackgroundColor(getResources().getColor(R.color.color_white));
						}
					} else {
						if (customType.id == -1) {
							ret.setBackgroundColor(Color.parseColor("#E8E8E8"));
						} else
							ret.setBackgroundColor(getResources().getColor(R.color.color_white));
					}
					return ret;
				}

			};
			typePopupWindow.addListView(typeAdapter, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setTypeAndRefreshData(customTypes.get(position));
					typePopupWindow.dismissPopup();
				}
			});
		}
		typePopupWindow.showPopup(right);
	}

	public void addLoading() {
		mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mLoadingView, params);
	}

	@Override
	public void customTaskCallBack(ArrayList<CustomModel> models) {
		isLoadingMore = false;
		if (models != null && models.size() > 0) {
			if (customModels == null) {
				// The first page's list becomes the backing list, and later pages are appended to
				// it.
				customModels = models;
			} else {
				customModels.addAll(models);
			}
			if (adapter == null) {// 第一次加载
				adapter = new CustomeAdapter();
				listview.setAdapter(adapter);
				// Paging is wired only when the first page comes back full; a shorter first page
				// means there is nothing more to load.
				if (models.size() % PAGE_SIZE == 0) {
					setlistViewLoadListener();
				}
			} else {// 刷新数据
				adapter.notifyDataSetChanged();
			}
		}
		// The empty view is attached once, after the first result.
		if (listview.getEmptyView() == null) {
			setNoDataView();
		}
		removeLoadingView();
		super.customTaskCallBack(models);
	}

	@Override
	public void customTypeTaskCallBack(ArrayList<CustomType> types) {
		customTypes = types;
		showCustomTypes();
		super.customTypeTaskCallBack(types);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_left:
			if (tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		case R.id.show_right:
			showCustomTypes();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		getPageData();
		layout = (RelativeLayout) inflater.inflate(R.layout.activity_custom_type_list, null);
		listview = (ListView) layout.findViewById(R.id.cutome_list);
		listview.setOnItemClickListener(this);
		left = (ImageView) layout.findViewById(R.id.show_left);
		right = (ImageView) layout.findViewById(R.id.show_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// 设置图片
		if (tab == null) {
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		setLeftMenuVisible(left);
		// 设置标题
		TextView title = (TextView) layout.findViewById(R.id.text_title);
		title.setText(tab == null ? this.title : tab.name);
		loadData(false);
		super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onDestroyView() {
		// 页面移除后不再接收列表数据，重建时onCreateView重新加载
		task.cancel(true);
		isLoadingMore = false;
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomModel model = (CustomModel) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), CommContainerFramgentActivity.class);
		intent.putExtra("custome_model", model);
		intent.putExtra("id", model.id);
		intent.putExtra("type", TabModel.TYPE_CUSTOM);
		// type_id is sent only once a type was chosen; module_id follows the same tab rule as
		// loading.
		if (currentType != null) {
			intent.putExtra("type_id", currentType.id);
		}
		intent.putExtra("module_id", tab == null ? moduleId : tab.moduleId);
		startActivity(intent);
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	/**
	 * Kept in a row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHold {
		public ImageView icon;
		TextView name;
		TextView summary;
	}

	class CustomeAdapter extends BaseAdapter {
		float screenWidth = MBoxApplication.screenWidth;
		ImageLoader imageLoader = AppContent.getInstance().getImageLoader();

		public CustomeAdapter() {
		}

		@Override
		public int getCount() {
			return customModels.size();
		}

		@Override
		public Object getItem(int position) {
			return customModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_custome_list_type_item_0, null);
				hold = new ViewHold();
				hold.icon = (ImageView) convertView.findViewById(R.id.icon);
				hold.name = (TextView) convertView.findViewById(R.id.name);
				hold.summary = (TextView) convertView.findViewById(R.id.summary);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			CustomModel customModel = (CustomModel) getItem(position);
			imageLoader.DisplayImage(customModel.img, hold.icon);
			hold.name.setText(customModel.title);
			hold.summary.setText(customModel.summary);
			return convertView;
		}

	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

}
