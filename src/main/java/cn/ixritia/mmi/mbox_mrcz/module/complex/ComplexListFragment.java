/*
 * Shows a module's items as a list filtered by a row of up to five tag tabs. onCreateView reads
 * the arguments, builds the views and starts TagTask, and tagTaskCallBack stores the tags and has
 * initTagView build the tab bar and load the first tag. Item lists are requested with
 * ComplexModelTask and arrive in complexTaskCallBack with their tag id. Non-empty lists are cached
 * in mappingData, so picking a cached tag again shows its list without a new request. With more
 * than five tags, the fifth tab opens a popup listing the fifth tag onward.
 */
package cn.ixritia.mmi.mbox_mrcz.module.complex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.model.Tag;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.task.ComplexModelTask;
import cn.ixritia.mmi.mbox_mrcz.task.TagTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.view.TypePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class ComplexListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 默认每页总条数 */
	public static final int PAGE_SIZE = 10000;
	// getPageData replaces this with the module_id argument, which reads as 0 if that key is
	// absent. Requests use it only when tab is null.
	public int moduleId = -1;
	public TabModel tab; //tab对象
	public String title ;    //title
	private ListView listview;   //内容list
	private ImageView nodataView;    // 无数据时的view
	private LinearLayout tagLayout;   //tag的父view
	private LoadingView mLoadingView;    //等待中的view
	private RelativeLayout listLayout;    // list替换view的父view
	// One view per shown tab, at most five. A view's id is its 1-based position, and onClick
	// passes that id to tagSelected.
	private TextView[] tagViews;      // tag的view集合
	private ArrayList<Tag> tags;    //tag数据集合
	// Maps tag id to that tag's last non-empty list and is created on the first non-empty result.
	// Key -1 holds one shared empty list, shown while a tag with nothing cached is loading.
	private Map<Integer, ArrayList<ComplexModel>> mappingData;    //列表内容的数据集合
	private ComplexAdapter adapter ;                             //列表内容的适配器
	private TypePopupWindow typePopupWindow;        // tag的点击弹出窗口
	private View layout ;
	// Starts as a blank Tag, so a load made before any tags exist still has a tag id to send.
	// initTagView replaces it with the first tag.
	private Tag currentTag = new Tag(); // 当前选中的tag实体

	/**
	 * 检查是否有数据
	 */
	private void checkHasData() {
		// The no-data image also shows while no adapter exists yet.
		if (adapter != null && adapter.getCount() != 0) {
			nodataView.setVisibility(View.GONE);
		} else {
			nodataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从亲的界面接收数据
	 */
	private void getPageData() {
        // The fragment must have been given arguments before its view is created.
        tab = getArguments().getParcelable("tab");
        moduleId = getArguments().getInt("module_id" );
        title = getArguments().getString("title");
	}

	/**
	 * 初始化tag view
	 */
	private void initTagView() {
		// With no tags the bar stays empty, and the whole module is loaded once under the blank
		// currentTag.
		if (tags == null || tags.size() == 0) {
			loadData(false) ;
			return;
		}
		// At most five tabs share the row equally. For example, 8 tags give five tabs with weight
		// sum 5.
		if (tags.size() > 5) {
			tagViews = new TextView[5]; // 父view
			tagLayout.setWeightSum(5);
		} else {
			tagViews = new TextView[tags.size()]; // 父view
			tagLayout.setWeightSum(tags.size());
		}

		// The break at the fifth tab ends the loop, so with more than five tags nothing is written
		// past tagViews[4].
		for (int i = 0; i < tags.size(); i++) {
			TextView view = new TextView(getActivity());
			// The height of 50 is in pixels. Weight 1 against the weight sum splits the row's
			// width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 50);
			params.weight = 1;
			view.setId(i + 1);    // 设置唯一标识
			view.setGravity(Gravity.CENTER);    
			view.setOnClickListener(this);    // 设置点击事件
			view.setTextSize(14);    
			tagLayout.addView(view, params);   // 添加到父view
			tagViews[i] = view;
			// The first tab starts selected, and its items are requested at once.
			if (i == 0) {   // 第一个子view是选中状态
				view.setTextColor(getResources().getColor(
						R.color.color_tag_name));
				view.setBackgroundResource(R.drawable.type_detial_tab_down);
				currentTag = tags.get(i);
				loadDataByTag();    //加载数据
			} else {
				view.setTextColor(getResources().getColor(R.color.color_black));
				view.setBackgroundResource(R.drawable.type_detial_tab_up);
			}

			// The fifth tab is labelled 更多 and opens the popup when there are more than five tags.
			// With exactly five tags it is an ordinary tab.
			if ((i + 1) != 5) {
				view.setText(tags.get(i).tagName);
			} else {
				if (tags.size() > 5) {
					view.setText("更多");
				} else {
					view.setText(tags.get(i).tagName);
				}
				break;
			}
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param isMore    是否是加载更多
	 *            
	 */
	private void loadData(boolean isMore) {
		// Only a first load shows the loading view.
		if (!isMore) {
			addLoading() ;        // 添加loading动画
		}
		// The arguments are the module id (the tab's when a tab was passed), the tag id, the start
		// offset and the page size, all as strings. A load for more sends a null offset.
		ComplexModelTask task = new ComplexModelTask(this ,
				currentTag == null ? 0 : currentTag.id);
		if (!isMore) {
			task.execute(tab == null ? String.valueOf(moduleId) : String.valueOf(tab.moduleId) ,
					currentTag == null ? String .valueOf(0) : String .valueOf(currentTag.id),
					String.valueOf(0), String.valueOf(PAGE_SIZE));
		} else {
			task.execute(tab == null ? String.valueOf(moduleId) : String.valueOf(tab.moduleId) ,
					currentTag == null ? String .valueOf(0) : String .valueOf(currentTag.id),
					null, String.valueOf(PAGE_SIZE));
		}
	}

	/**
	 * 根据tag加载数据
	 */
	private void loadDataByTag() {
		// No non-empty result has arrived yet, so there is no cache to look in.
		if (mappingData == null) {
			loadData(false);    //请求接口
		} else {
			if (mappingData.containsKey(currentTag.id)) {    //先从缓存中取数据，如果有就展示
				ArrayList<ComplexModel> list = mappingData.get(currentTag.id);
				if (adapter == null) {    // 首次结果到达时已换了tag，列表还没有适配器
					adapter = new ComplexAdapter(this, list);
					listview.setAdapter(adapter);
				} else {
					adapter.setData(list);
				}
			} else {
				// Until the request returns, the shared empty list replaces the previous tag's
				// items on screen.
				if (adapter != null) {        // 如果没有先展示空数据
					ArrayList<ComplexModel> list = mappingData.get(-1);
					if (list == null) {
						list = new ArrayList<ComplexModel>();
						mappingData.put(-1, list);
					}
					adapter.setData(list);
				}
				loadData(false);       //请求接口
			}
			// Skipped when mappingData is null. complexTaskCallBack runs the check once a result
			// arrives.
			checkHasData() ;
		}
	}

	/**
	 * 获取tag
	 */
	private void loadTag() {
		TagTask task = new TagTask(this);
		// Uses the same module id choice as loadData. tagTaskCallBack receives the resulting tag
		// list.
		task.execute(tab == null ? String.valueOf(moduleId) : String.valueOf(tab.moduleId));
	}

	/**
	 * 设置tag 并刷新数据
	 * 
	 * @param tag
	 *            
	 */
	private void setTypeAndRefreshData(Tag tag) {
		// Only the popup calls this, so the fifth tab is the one highlighted. Unlike tagSelected,
		// it does not skip a tag that is already current.
		this.currentTag = tag;
		viewForSelected(5);  // 设置tag样式
		loadDataByTag();   
	}

	/**
	 * 展示更多tag数据
	 */
	private void showMoreTags() {
		// The popup lists tags from the fifth onward, so a row position maps back with +4. For
		// example, 7 tags give rows for indices 4, 5 and 6.
		ArrayAdapter<Tag> typeAdapter = new ArrayAdapter<Tag>(getActivity(),
				android.R.layout.simple_list_item_1, tags.subList(4,
						tags.size())) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Tag tag = tags.get(position + 4);
				TextView view = new TextView(getActivity());
				view.setText(tag.tagName);
				view.setGravity(Gravity.CENTER);
				view.setHeight(50);
				if (currentTag != null) {
					if (currentTag.id == tag.id) {
						view.setBackgroundColor(getResources().getColor(
								R.color.color_progress_bar));
					} else {
						view.setBackgroundColor(getResources().getColor(
								R.color.color_white));
					}
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.color_white));
				}
				return view;
			}
		};
		typePopupWindow.addListView(typeAdapter, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setTypeAndRefreshData(tags.get(position + 4));
				typePopupWindow.dismissPopup();
			}
		});
		// Anchored at the fifth tab, which exists whenever there are more than five tags.
		typePopupWindow.showPopup(tagViews[4]);
	}

	/**
	 * 改变选中的tag的样式
	 * 
	 * @param index
	 *            
	 */
	private void tagSelected(int index) {
		int size = tags.size();
		// index is a tab view id, and ids outside 1 to the tag count are ignored. The fifth id
		// with more than five tags opens the popup, which is created once and then reused.
		if (index >= 1 && index <= size) {
			// 更多
			if (index == 5 && tags.size() > 5) {
				if (typePopupWindow == null) {
					typePopupWindow = new TypePopupWindow(getActivity());
					typePopupWindow.initPopup();
				}
				showMoreTags();
				return;
			}
			Tag tag = tags.get(index - 1);
			// Picking the tag that is already current (by Tag.equals) does nothing, so there is no
			// reload.
			if (!tag.equals(currentTag)) {
				currentTag = tag;
				viewForSelected(index);
				loadDataByTag();
			}
		}
	}

	/**
	 * 改变选中的tag的样式view
	 * 
	 * @param index
	 *            
	 */
	private void viewForSelected(int index) {
		// index is 1-based. Every tab is reset first so only one stays highlighted.
		for (int j = 0; j < tagViews.length; j++) {
			tagViews[j].setTextColor(getResources().getColor(R.color.color_black));
			tagViews[j].setBackgroundResource(R.drawable.type_detial_tab_up);
		}
		tagViews[index - 1].setTextColor(getResources().getColor(
				R.color.color_tag_name));
		tagViews[index - 1].setBackgroundResource(R.drawable.type_detial_tab_down);
	}
	
	
	/**
	 * 添加loading
	 */
	public void addLoading() {
		// Only one loading view is added at a time. Later first loads reuse it until
		// removeLoadingView drops it.
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(getActivity(), getResources()
					.getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			listLayout.addView(mLoadingView, params);
		}
	}



	@Override
	public void complexTaskCallBack(ArrayList<ComplexModel> list, int tagId) {
		// A non-empty result replaces the list cached for that tag: a load asks from offset 0 for
		// up to PAGE_SIZE items, and a tag left and picked again before its load returns is asked
		// twice. The list on screen only changes if the tag is still the current one. Results for
		// other tags are just cached.
		if (list != null && list.size() > 0) {
			if (mappingData == null) {
				mappingData = new HashMap<Integer, ArrayList<ComplexModel>>();
			}
			mappingData.put(tagId, list);
			if (currentTag != null && currentTag.id == tagId) {
				if (adapter == null) {
					// The adapter is made by the first non-empty result for the current tag, or
					// from the cache when a tag is picked again. Until then checkHasData shows
					// the no-data image.
					adapter = new ComplexAdapter(this, list);
					listview.setAdapter(adapter);
				} else {
					adapter.setData(mappingData.get(tagId));
				}
			}
		} else {
			// For the current tag, an empty or null result keeps any cached list on screen and
			// otherwise clears the list.
			if (currentTag.id == tagId) {
				if (mappingData != null && mappingData.containsKey(tagId)) {
					ArrayList<ComplexModel> models = mappingData.get(tagId);
					adapter.setData(models);
				} else {
					if (adapter != null) {
						adapter.setData(new ArrayList<ComplexModel>());
					}
				}
			}
		}
		// The loading view is removed and the no-data check runs for every result, including
		// results for other tags.
		removeLoadingView(); // 移除loading
		checkHasData();	
	}
	
	@Override
	public void onClick(View v) {
		// Every click other than the left button is treated as a tab, by its view id.
		switch (v.getId()) {
		case R.id.show_left:
			// Without a tab, the left button acts as back and closes the hosting activity.
			if (this.tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		default:
			tagSelected(v.getId());    // tag选择
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first, because the tab, moduleId and title used below and in loadTag come from
		// it.
		getPageData();     // 接收传递过来的数据
		// Kept in layout so that updateTitleBg can restyle the title bar later.
		layout = inflater.inflate(R.layout.mbox_t_complex_layout, null);
		tagLayout = (LinearLayout) layout.findViewById(R.id.tag_layout);  // 父view
		listLayout = (RelativeLayout) layout.findViewById(R.id.list_layout);  // 父view
		listview = (ListView) listLayout.findViewById(R.id.complex_list);    // list
		adapter = null;    // a view made again (the fragment kept) gets its own adapter
		listview.setOnItemClickListener(this);
		nodataView = (ImageView) listLayout.findViewById(R.id.nodata_view);   //无数据时的view
		ImageButton showLeft = (ImageButton) layout.findViewById(R.id.show_left);   //返回按钮
		showLeft.setOnClickListener(this);
		if (this.tab == null) {
			showLeft.setBackgroundResource(R.drawable.product_back_selector) ;
            ((TextView)layout.findViewById(R.id.text_title)).setText(title == null ? "" : title);
		}else{
            ((TextView)layout.findViewById(R.id.text_title)).setText(tab.name);
        }
		setLeftMenuVisible(showLeft);
		// Starts the chain of loading the tags and then the first tag's items.
		loadTag();
        super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items with typeId 8 open nothing. Other items open the page SwitchUtil returns, if it
		// returns one.
		ComplexModel model = ((ComplexModel) adapter.getItem(position));
		if (model.typeId != 8) {
			Intent intent = SwitchUtil.selectComplexItemPage(getActivity(), model,
					this.tab ,moduleId) ;
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 移除loading
	 */
	public void removeLoadingView() {
		if (mLoadingView != null) {
			listLayout.removeView(mLoadingView);
			// Cleared so the next addLoading builds a fresh view.
			mLoadingView = null;
		}
	}

	@Override
	public void tagTaskCallBack(ArrayList<Tag> list) {
		// The tab bar is built before the base class receives the list.
		this.tags = list;
		initTagView();   // 初始化
		super.tagTaskCallBack(list);
	}

	@Override
	public void updateTitleBg() {
		super.setTitleBg(layout);
	}
}
