/*
 * Shows a module's image sets as a swipeable strip of covers, with the current cover's name as a
 * caption. The covers come from ImgSetTask 100 at a time and can be narrowed to one category
 * chosen in a popup. onCreateView reads the arguments and starts the first load.
 * imgSetTaskCallBack appends each page to mData and creates or refreshes the pager adapter.
 * MyOnPageChangeListener updates the caption and asks for the next page near the end of a full
 * list. Picking a category in the popup clears mData and reloads from page one, and tapping a
 * cover opens CommContainerFramgentActivity with that image set.
 */
package cn.ixritia.mmi.mbox_mrcz.module.imgset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyViewPager;
import cm.yicha.mmi.comm.view.listener.ItemClickListener;
import cm.yicha.mmi.comm.view.listener.ViewPagerOnTouchListener;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetModel;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetType;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.task.ImgSetTask;
import cn.ixritia.mmi.mbox_mrcz.task.ImgSetTypeTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.view.TypePopupWindow;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImgSetGalleryFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Number of items asked for per request. If mData's size is a multiple of it, more pages are
	 * assumed to exist; any other size means the last page came back short and loading stops.
	 */
	public static final int PAGE_SIZE = 100;
	private int moduleId;
	private String title;
	
	private View layout;
	private LoadingView mLoadingView;
	private TabModel tab;
	private MyViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private TextView viewPagerText;
	private List<ImgSetModel> mData;
	private MyPagerAdapter adapter;
	/* 从复合模块跳转过来 */
	private boolean isFromComplex = false;
	private ImageButton left;
	private ImageButton right;
	private TypePopupWindow typePopupWindow;
	/**
	 * Set while an ImgSetTask is outstanding; loadData starts no new request until it is cleared.
	 */
	private boolean isLoadingMore;
	/**
	 * The latest ImgSetTask, kept so that a category change or onDestroyView can cancel it.
	 */
	private ImgSetTask task;
	/**
	 * Categories for the popup. While null or empty, showImageSetTypes fetches them instead of
	 * showing a list.
	 */
	private ArrayList<ImgSetType> imgSetTypes;
	/**
	 * Selected category. It stays null until the user picks one, and loadData sends -1 in that
	 * case.
	 */
	private ImgSetType currentType;
	
	/**
	 * Must run before any other setup: when tab is present, its moduleId and name are used in
	 * place of the module_id and title arguments.
	 */
	private void getPageData() {
		tab = (TabModel) getArguments().getParcelable("tab");
		moduleId = getArguments().getInt("module_id");
		title = getArguments().getString("title");
		isFromComplex = getArguments().getBoolean("isFromComplex");
	}
	
	/**
	 * Sends module id, category id, page number and page size to ImgSetTask. A fresh load shows
	 * the spinner and asks for page 1. A load-more goes ahead only when mData holds whole pages
	 * and asks for the page after them: 200 covers gives 200/100+1 = page 3, while 150 covers
	 * returns at once.
	 */
	private void loadData(boolean isLoadMore)
	{
		if (!isLoadMore)
		{
			addLoading();
		}
		else if (mData.size() % PAGE_SIZE != 0)
		{
			return;
		}
		
		// Only one request at a time; the flag is cleared in imgSetTaskCallBack whatever the
		// result, or when a type change cancels the request.
		if (!isLoadingMore)
		{
			isLoadingMore = true;
			task = new ImgSetTask(this);
			String[] args = new String[4];
			// The tab's module id is used when a tab was passed in; otherwise the module_id
			// argument is used.
			args[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
			if (currentType != null)
			{
				args[1] = String.valueOf(currentType.id);
			}
			else
			{
				args[1] = String.valueOf(-1);
			}
			args[3] = String.valueOf(PAGE_SIZE);
			if (!isLoadMore)
			{
				args[2] = String.valueOf(1);
				task.execute(args);
			}
			else
			{
				args[2] = String.valueOf((mData.size() / PAGE_SIZE + 1));
				task.execute(args);
			}
		}
	}
	
	/*
	 * 每次点击类型时刷新数据
	 */
	private void setTypeAndRefreshData(ImgSetType type)
	{
		// No recorded type stands for 全部 (-1), as loadData sends. The list is cleared and reloaded
		// only when the pick differs from it; a load still running for the old type is cancelled,
		// and the adapter is set again so that the old covers' pages go and the pager starts at
		// the first cover.
		if (currentType == null && type.id == -1)
		{
			currentType = type;
		}
		else if (currentType == null || !currentType.equals(type))
		{
			currentType = type;
			if (mData != null)
			{
				mData.clear();
			}
			if (isLoadingMore)
			{
				task.cancel(true);
				isLoadingMore = false;
				removeLoadingView();
			}
			loadData(false);
			viewPager.setAdapter(adapter);
		}
	}
	
	/**
	 * 显示类目列表，先加载菊花，然后异步获取列表后。刷新适配器。
	 */
	private void showImageSetTypes()
	{
		// The popup is built once and reused on every later tap.
		if (typePopupWindow == null)
		{
			typePopupWindow = new TypePopupWindow(getActivity());
			typePopupWindow.initPopup();
		}
		// With no categories yet, the popup shows a spinner and ImgSetTypeTask is started. Its
		// callback stores the result and calls this method again, and that call fills the list.
		if (imgSetTypes == null || imgSetTypes.size() == 0)
		{
			typePopupWindow.addLoading();
			ImgSetTypeTask task = new ImgSetTypeTask(this);
			task.execute(String.valueOf(tab == null ? moduleId : tab.moduleId));
		}
		else
		{
			typePopupWindow.removeLoadingView();
			ArrayAdapter<ImgSetType> typeAdapter = new ArrayAdapter<ImgSetType>(
					getActivity(), android.R.layout.simple_list_item_1,
					imgSetTypes)
			{
				
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent)
				{
					ImgSetType type = ImgSetGalleryFragment.this.imgSetTypes
							.get(position);
					// A new centred TextView is made for every row; convertView is not reused.
					TextView typeText = new TextView(getActivity());
					typeText.setText(type.name);
					typeText.setGravity(Gravity.CENTER);
					typeText.setHeight(50);
					typeText.setTextColor(Color.parseColor("#3A3A3A"));
					// The row for the selected category gets the grey highlight. With nothing
					// selected, the row with id -1 is highlighted instead, matching the -1 that
					// loadData sends.
					if (currentType != null)
					{
						if (type.id == currentType.id)
						{
							typeText.setBackgroundColor(Color
									.parseColor("#E8E8E8"));
						}
						else
						{
							typeText.setBackgroundColor(getResources()
									.getColor(R.color.color_white));
						}
					}
					else
					{
						if (type.id == -1)
						{
							typeText.setBackgroundColor(Color
									.parseColor("#E8E8E8"));
						}
						else
						{
							typeText.setBackgroundColor(getResources()
									.getColor(R.color.color_white));
						}
					}
					return typeText;
				}
			};
			
			typePopupWindow.addListView(typeAdapter,
					new AdapterView.OnItemClickListener()
					{
						
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{
							// The pick is applied before the popup closes. Picking the already
							// selected category reloads nothing.
							ImgSetType type = ImgSetGalleryFragment.this.imgSetTypes
									.get(position);
							ImgSetGalleryFragment.this
									.setTypeAndRefreshData(type);
							typePopupWindow.dismissPopup();
						}
					});
		}
		// The popup is anchored to the right title-bar button in both branches.
		typePopupWindow.showPopup(right);
	}
	
	/**
	 * Puts a LoadingView in the centre of the pager container; removeLoadingView takes it off.
	 */
	public void addLoading()
	{
		mLoadingView = new LoadingView(getActivity(),
				getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		viewPagerContainer.addView(mLoadingView, params);
	}
	
	/**
	 * Receives each page from ImgSetTask. A null or empty result leaves the data and the pager as
	 * they are, but the busy flag and spinner are still cleared.
	 */
	@Override
	public void imgSetTaskCallBack(ArrayList<ImgSetModel> imgSets)
	{
		isLoadingMore = false;
		if (imgSets != null && imgSets.size() > 0)
		{
			if (mData == null)
			{
				// The task's own list becomes mData, so later pages are appended into it.
				mData = imgSets;
			}
			else
			{
				mData.addAll(imgSets);
			}
			if (adapter == null)
			{
				adapter = new MyPagerAdapter();
				// The offscreen limit is set only here, from the first page's count, which keeps
				// every cover of that page instantiated. Pages appended later do not raise the
				// limit.
				viewPager.setOffscreenPageLimit(adapter.getCount());
				viewPager.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
			// onPageSelected does not fire for the initial page, nor for the first cover after a
			// catalog's reload, so the current cover's caption is set here.
			viewPagerText.setText(mData.get(viewPager.getCurrentItem()).name);
		}
		removeLoadingView();
		super.imgSetTaskCallBack(imgSets);
	}
	
	@Override
	public void imgSetTypeTaskCallBack(ArrayList<ImgSetType> types)
	{
		// The categories are stored first, so the call to showImageSetTypes takes its list-filling
		// branch.
		imgSetTypes = types;
		showImageSetTypes();
		super.imgSetTypeTaskCallBack(types);
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.show_left:
				// Without a tab, the left button finishes the host activity; with a tab,
				// SwitchUtil.showLeftClick handles the press.
				if (tab == null)
				{
					
					getActivity().finish();
				}
				else
				{
					SwitchUtil.showLeftClick();
				}
				break;
			case R.id.show_right:
				showImageSetTypes();
				break;
			default:
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Must run first, because tab, moduleId, title and isFromComplex feed the title bar and
		// the first request below.
		getPageData();
		layout = inflater.inflate(R.layout.activity_images_gallery_style, null);
		left = (ImageButton) layout.findViewById(R.id.show_left);
		right = (ImageButton) layout.findViewById(R.id.show_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		if (isFromComplex)
		{
			// When the screen was opened from a composite module, the left button shows the back
			// image.
			left.setBackgroundResource(R.drawable.back_selector);
		}
		setLeftMenuVisible(left);
		
		viewPagerContainer = (RelativeLayout) layout
				.findViewById(R.id.pager_layout);
		
		TextView text_title = (TextView) layout.findViewById(R.id.text_title);
		text_title.setText(tab == null ? title : tab.name);
		
		viewPager = (MyViewPager) viewPagerContainer
				.findViewById(R.id.view_pager);
		viewPager.setPageMargin(10);
		MyOnPageChangeListener changeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(changeListener);
		ViewPagerOnTouchListener onTouchListener = new ViewPagerOnTouchListener(3);
		onTouchListener.setListener(new ItemClickListener()
		{
			@Override
			public void itemClick()
			{
				// Taps that arrive before any cover has loaded are ignored.
				if (mData == null || mData.size() == 0)
				{
					return;
				}
				int currIndex = viewPager.getCurrentItem();
				Intent intent = new Intent(getActivity(),
						CommContainerFramgentActivity.class);
				intent.putExtra("type", TabModel.TYPE_IMAGE_SET);
				// The selected ImgSetModel itself is passed as the "imgset" extra.
				intent.putExtra("imgset", mData.get(currIndex));
				startActivity(intent);
			}
		});
		viewPager.setOnTouchListener(onTouchListener);
		viewPagerText = (TextView) viewPagerContainer
				.findViewById(R.id.view_pager_index);
		// The first load runs only after the pager, its listeners and the caption view exist,
		// because the callback uses all of them.
		loadData(false);
		super.setTitleBg(layout);
		return layout;
	}
	
	/**
	 * A load still running is cancelled, as its covers have no view to go to; onCreateView loads
	 * again.
	 */
	@Override
	public void onDestroyView()
	{
		task.cancel(true);
		isLoadingMore = false;
		super.onDestroyView();
	}
	
	/**
	 * Each page is a plain ImageView made on demand, one per ImgSetModel, stretched to fill the
	 * page. getCount reads mData directly, so notifyDataSetChanged after an append adds the new
	 * pages.
	 */
	class MyPagerAdapter extends PagerAdapter
	{
		
		private ImageLoader imgaeLoader;
		
		public MyPagerAdapter() {
			imgaeLoader = AppContent.getInstance().getImageLoader();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView((ImageView) object);
		}
		
		@Override
		public int getCount()
		{
			return mData.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int index)
		{
			ImgSetModel imgSetModel = mData.get(index);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The cover image is loaded into the new view through the shared ImageLoader.
			imgaeLoader.DisplayImage(imgSetModel.surface, imageView);
			((ViewPager) container).addView(imageView);
			return imageView;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// The ImageView returned by instantiateItem is itself the page key, so identity is
			// enough to match a page.
			return arg0 == arg1;
		}
	}
	
	/**
	 * ViewPager changeListener
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
		
		/**
		 * 
		 * @param arg0 当前页数
		 * @param arg1 偏移百分比
		 * @param arg2 像素
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			if (viewPagerContainer != null)
			{
				// The container is redrawn on every scroll step while the pager moves.
				viewPagerContainer.invalidate();
			}
		}
		
		@Override
		public void onPageSelected(int arg0)
		{
			// The caption follows the cover being selected.
			viewPagerText.setText(mData.get(arg0).name);
			
			// 当前页数据已满一页且滑到倒数第5张时加载下一页
			if (mData.size() % PAGE_SIZE == 0
					&& arg0 == mData.size() - 5)
			{
				loadData(true);
			}
		}
	}
	
	public void removeLoadingView()
	{
		// Does nothing when no spinner is shown. Clearing the field makes a second call skip as
		// well.
		if (mLoadingView != null)
		{
			viewPagerContainer.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
	
	@Override
	public void updateTitleBg()
	{
		// Reapplies the current title-bar background to this fragment's layout.
		super.setTitleBg(layout);
	}
	
}
