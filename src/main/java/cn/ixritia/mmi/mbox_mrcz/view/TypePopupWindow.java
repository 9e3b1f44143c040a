/*
 * Wraps a PopupWindow whose content is one RelativeLayout that is switched between a centred
 * loading spinner and a list of types. initPopup creates the layout and window, and showPopup
 * calls it lazily, so addLoading and addListView need layout to exist first. Each content method
 * clears the layout before adding its view. dismissPopup and isShowing tolerate a window that was
 * never created.
 */
package cn.ixritia.mmi.mbox_mrcz.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;

/**
 * 类型选择的PopupWindow封装
 */
public class TypePopupWindow{
	
	
	private PopupWindow popupWindow;
	
	/**
	 * Container for the popup content; null until initPopup runs.
	 */
	public RelativeLayout layout;
	
	private Context context;
	/** 对应的listView布局 */
	private ListView typesListView;
	/** 对应的显示适配器*/
	private BaseAdapter adapter;

	/** 转圈的加载条 */
	private LoadingView mLoadingView;
	
	public TypePopupWindow(Context context){
		this.context = context;
	}
	
	public void addLoading(){
		mLoadingView = new LoadingView(context,context.getResources().getColor(R.color.color_progress_bar));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Clearing first leaves only the spinner in the popup, replacing any list.
		layout.removeAllViews();
		layout.addView(mLoadingView, params);
	}
	
	/**
	 *  初始化布局
	 */
	public void initPopup(){
			layout = new RelativeLayout(context);
			layout.setBackgroundColor(context.getResources().getColor(R.color.color_white));
			// Width is half the screen width held by MBoxApplication; height wraps the content.
			popupWindow =new PopupWindow(layout, MBoxApplication.screenWidth/2,RelativeLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.PopDownMenu_Right);
	}
	
	/**
	 * 弹出PopupWindow
	 * @param view
	 */
	public void showPopup(View view){
		if(popupWindow == null){
			initPopup();
		}
		if(!popupWindow.isShowing()){
			// Focusable and outside-touchable are set on each show, so a tap outside the window
			// closes it.
			popupWindow.setFocusable(true);
			//需要设置该空Drawable 否则点击返回键无法消除PopupWindow
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(view);
		}
	}
	
	/**
	 * 给popuWindow添加主要listvIew
	 * @param adapter
	 * @param onClickListener
	 */
	public void addListView(BaseAdapter adapter,AdapterView.OnItemClickListener onClickListener){
		typesListView = new ListView(context);
		typesListView.setAdapter(adapter);
		layout.removeAllViews();
		// Height is fixed at 50 px per item, e.g. 4 items give 200 px.
		int height = adapter.getCount() * 50;
		layout.addView(typesListView, RelativeLayout.LayoutParams.MATCH_PARENT, height);
		// The listener is optional; with null, no item click handler is set.
		if(onClickListener != null)
			typesListView.setOnItemClickListener(onClickListener);
	}
	/**
	 * 取消popupWindow
	 */
	public void dismissPopup(){
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	/**
	 * popupWindow是否在显示
	 * @return
	 */
	public boolean isShowing(){
		if(popupWindow != null){
			return popupWindow.isShowing();
		}
		return false;
	}
	/**
	 * 去除LoadingView
	 */
	public void removeLoadingView(){
		if(mLoadingView != null){
			// Clearing the reference makes a repeated call do nothing until addLoading runs again.
			layout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}
}
