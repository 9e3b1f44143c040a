/*
 * Lists a module's products a page at a time and lets the user filter them by product type.
 * onCreateView reads the tab, module id and title arguments, builds the title bar and the list,
 * and calls loadData(false). ProductTask results return through productTaskCallBack, which builds
 * the adapter from the first non-empty page; when that page is full, it also installs a scroll
 * listener that calls loadData(true) at the bottom. isLoadingMore, shared by loadData, the
 * callback, type changes and onDestroyView, keeps one page request running at a time. Tapping a
 * row starts ProductInfoTask with the product id.
 */
package cn.ixritia.mmi.mbox_mrcz.module.product;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.ProductModel;
import cn.ixritia.mmi.mbox_mrcz.model.ProductType;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_mrcz.task.ProductTask;
import cn.ixritia.mmi.mbox_mrcz.task.ProductTypeTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.view.TypePopupWindow;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ProductListFragment extends BaseFragment implements View.OnClickListener {

	private ImageButton left;

	/**
	 * Rows requested per page; a page shorter than this marks the end of the data.
	 */
	public static final int PAGE_SIZE = 100;

	private ListView listview;

	/**
	 * 页面标题
	 */
	private String title;
	/**
	 * 页面 参数
	 */
	private TabModel tab;
	/**
	 * 模块ID
	 */
	private int moduleId;

	/**
	 * 适配器设置
	 */
	private ProductListAdapter adapter;

	/**
	 * 是否正在加载数据
	 */
	private boolean isLoadingMore = false;
	private ProductTask productTask;

	/**
	 * 列表中最后一个可见项的位置
	 */
	private int lastVisibileItem;

	private RelativeLayout layout;

	/**
	 * 页面加载loading
	 */
	private LoadingView mLoadingView;

	private void getPageData() {
		tab = (TabModel) getArguments().getParcelable("tab");
		moduleId = getArguments().getInt("module_id");
		title = getArguments().getString("title");
	}

	/**
	 * isLoad false fetches the first page behind a full-page loading view, and isLoad true fetches
	 * the page after the last row shown.
	 */
	private void loadData(boolean isLoad) {
		if (!isLoad) {
			// 首次加载数据
			addLoading();
		} else {
			// A row count that is not a whole number of pages means the last page came back short,
			// e.g. 250 rows stop here while 200 rows go on.
			if (adapter.getCount() % PAGE_SIZE != 0) {
				// 页面没有多余的数据
				return;
			}
		}
		if (isLoadingMore) {
			// 返回，防止多次加载 某一页数据
			return;
		}
		// Set before the task runs and cleared in productTaskCallBack (or when a type change cancels
		// the task), so repeated scroll events cannot request the same page twice.
		isLoadingMore = true;
		productTask = new ProductTask(this);
		String params[] = new String[4];
		// The parameters are the module id (from the tab when present), the type id (0 when no
		// type is chosen), the position to continue from and the page size.
		params[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
		if (currentType != null) {
			params[1] = String.valueOf(currentType.id);
		} else {
			params[1] = String.valueOf(0);
		}

		params[3] = String.valueOf(PAGE_SIZE);
		if (!isLoad) {
			// -1 marks the first page; later pages pass the sequence value of the adapter's last
			// row as the position to continue from.
			params[2] = String.valueOf(-1);
			productTask.execute(params);
		} else {
			params[2] = String.valueOf(adapter.getItem(adapter.getCount()-1).sequence);
			productTask.execute(params);
		}
	}

	/**
	 * Adds a centered no-data image beside the list in its parent and registers it as the
	 * ListView's empty view, so the ListView shows it only while its adapter is missing or empty;
	 * it starts GONE for that reason.
	 */
	private void setNoDataView() {
		ImageView view = new ImageView(getActivity());
		view.setBackgroundColor(getResources().getColor(R.color.color_white));
		view.setImageResource(R.drawable.nodata_bg);
		LinearLayout nodata = new LinearLayout(getActivity());
		nodata.setGravity(Gravity.CENTER);
		nodata.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setVisibility(View.GONE);
		ViewGroup group = (ViewGroup) listview.getParent();
		group.addView(nodata, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listview.setEmptyView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			// Without a tab, the left button, which gets a back icon in onCreateView, closes the
			// activity; with a tab, the click goes to SwitchUtil.
			if (tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		case R.id.show_right:
			showProductTypes();
			break;

		default:
			break;
		}
	}

	/**
	 * 数据分类
	 */
	private ProductType currentType;
	private ArrayList<ProductType> productTypes;
	private ImageButton right;
	private TypePopupWindow typePopupWindow;

	/**
	 * 设置分类，并刷新数据
	 */
	private void setTypeAndRefreshData(ProductType type) {
		// No recorded type already means every type (loadData sends 0), as 全部 (-1) does. Choosing
		// a different type clears the rows, cancels a load still running for the old type and
		// reloads from the first page.
		if (currentType == null && type.id == -1) {
			currentType = type;
		} else {
			if (!type.equals(currentType)) {
				currentType = type;
				if (adapter != null)
					adapter.clear();
				if (isLoadingMore) {
					productTask.cancel(true);
					isLoadingMore = false;
					removeLoadingView();
				}
				loadData(false);
				// Refreshes at once so the rows cleared above disappear before the new first page
				// arrives.
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 类别显示
	 */
	private void showProductTypes() {
		if (typePopupWindow == null) {
			typePopupWindow = new TypePopupWindow(getActivity());
			typePopupWindow.initPopup();
		}
		// When no types are loaded yet, the popup opens with a loading view, and ProductTypeTask's
		// result re-enters this method through productTypeTaskCallBack to fill it.
		if (productTypes == null || productTypes.size() == 0) {
			typePopupWindow.addLoading();
			new ProductTypeTask(this).execute(String.valueOf(tab == null ? moduleId : tab.moduleId));
		} else {
			typePopupWindow.removeLoadingView();
			ArrayAdapter<ProductType> typeAdapter = new ArrayAdapter<ProductType>(
					getActivity(), android.R.layout.simple_list_item_1,
					productTypes) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ProductType proType = productTypes.get(position);
					TextView textView = new TextView(getActivity());
					textView.setText(proType.name);
					textView.setGravity(Gravity.CENTER);
					textView.setHeight(50);
					textView.setTextColor(Color.parseColor("#3A3A3A"));
					// The chosen type's row gets a grey background; with no type chosen, the row
					// with id -1 is highlighted, as that case is treated as every type.
					if (currentType != null) {
						if (proType.id == currentType.id) {
							textView.setBackgroundColor(Color.parseColor("#E8E8E8"));
						} else {
							textView.setBackgroundColor(getResources().getColor(R.color.color_white));
						}
					} else {
						if (proType.id == -1) {
							textView.setBackgroundColor(Color.parseColor("#E8E8E8"));
						} else {
							textView.setBackgroundColor(getResources().getColor(R.color.color_white));
						}
					}
					return textView;
				}
			};
			typePopupWindow.addListView(typeAdapter,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							setTypeAndRefreshData(productTypes.get(position));
							// 隐藏弹出窗
							typePopupWindow.dismissPopup();
						}
					});
		}
		typePopupWindow.showPopup(right);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row position is used directly as the adapter index, since the list adds no
			// header rows.
			new ProductInfoTask(getActivity()).execute(String
					.valueOf(adapter.getItem(position).id));
		}
	};

	public void addLoading() {
		mLoadingView = new LoadingView(getActivity(), getResources()
				.getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Centered over the whole page in the root RelativeLayout, so layout must already be
		// inflated.
		layout.addView(mLoadingView, params);
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			layout.removeView(mLoadingView);
			// Nulling the field makes a second call do nothing.
			mLoadingView = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageData();
		layout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_product_list_layout, null);
		TextView titleText = (TextView) layout.findViewById(R.id.text_title);
		titleText.setText(tab == null ? title : tab.name);
		// 获取listview
		listview = (ListView) layout.findViewById(R.id.listview);
		listview.setOnItemClickListener(itemClick);

		left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		right = (ImageButton) layout.findViewById(R.id.show_right);
		right.setOnClickListener(this);
		if (tab == null) {
			left.setBackgroundResource(R.drawable.product_back_selector);
		}
		setLeftMenuVisible(left);
		// Runs after layout is assigned, because the first load adds its loading view to it.
		loadData(false);
		super.setTitleBg(layout);
		return layout;
	}

	/**
	 * A load still running is cancelled, as its rows have no view to go to; onCreateView loads again.
	 */
	@Override
	public void onDestroyView() {
		productTask.cancel(true);
		isLoadingMore = false;
		super.onDestroyView();
	}

	private void setlistViewLoadListener() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last row on screen, e.g. a first visible row of 95 with 5 rows
				// visible gives 99.
				lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops with the last row visible; with 100 rows, a
				// last visible index of 99 calls loadData(true).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibileItem + 1 == adapter.getCount()) {
					loadData(true);
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void productTaskCallBack(ArrayList<ProductModel> result) {
		// Cleared first so the next scroll to the bottom can request another page.
		isLoadingMore = false;
		if (result != null && result.size() > 0) {
			// The first non-empty page creates the adapter around the result list. The scroll
			// listener is installed only if that page was full, because a short first page means
			// there is no more data.
			if (adapter == null) {
				adapter = new ProductListAdapter(this, result);
				listview.setAdapter(adapter);
				if (result.size() % PAGE_SIZE == 0) {
					setlistViewLoadListener();
				}
			} else {
				adapter.addData(result);
			}
		}
		// Runs for empty or null results too, so the loading view goes away and the no-data view
		// is installed exactly once.
		removeLoadingView();
		if (listview.getEmptyView() == null)
			setNoDataView();
	}
	
	@Override
	public void productTypeTaskCallBack(ArrayList<ProductType> productTypes) {
		// Storing the list first makes the re-entered showProductTypes take the branch that fills
		// the popup when the list is non-empty.
		this.productTypes = productTypes;
		showProductTypes();
		super.productTypeTaskCallBack(productTypes);
	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}
}
