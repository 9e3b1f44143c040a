/*
 * Builds a horizontal row of tab views inside a HorizontalScrollView and keeps one tab selected.
 * create fills the row with tabs one fifth of the screen wide, each tagged with its index. A click
 * marks that tab selected, reports its index to the registered TabClickListener and records it as
 * the current position. When the finger lifts, the scroll offset is rounded to the nearest tab
 * boundary, and scrollToPosition picks where to settle relative to the current position.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_mrcz.view.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平tab列表控制器
 * */
public class T2TabAdapter implements OnClickListener {

	/**
	 * Receives the zero-based index of the tapped tab, taken from the view's tag.
	 */
	public static interface TabClickListener {
		public void itemClick(int position);
	};

	private T2_Main context;

	private HorizontalScrollView scrollView;

	private LinearLayout container;

	private List<TabView> itemViews;

	private int currentPosition = 0;

	private int everyWidth; // 每项宽度

	private int itemHalf; // 半个子项

	private TabClickListener itemClick;

	/**
	 * On ACTION_UP it snaps the scroll position and consumes that event; every other action
	 * returns false, so the scroll view handles it as usual.
	 */
	private OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				validate();
				handled = true;
				break;
			}
			return handled;
		}
	};

	public T2TabAdapter(T2_Main context, HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
		this.context = context;
		container = (LinearLayout) scrollView.findViewById(R.id.tab_container);
	}

	/**
	 * 校验选项。选择大于一定数值的按钮，则选择下一个
	 * */
	private void validate() {
		int scrollX = scrollView.getScrollX();
		// Example: with everyWidth 144 (a 720-pixel screen) and scrollX 400, currIndex is 2 and
		// differentX is 112, which is above itemHalf 72, so the target becomes index 3.
		int currIndex = scrollX / everyWidth;
		int differentX = scrollX - currIndex * everyWidth;
		int finalIndex = 0;
		if (differentX > itemHalf) {
			finalIndex = currIndex + 1;
		} else {
			finalIndex = currIndex;
		}
		scrollToPosition(finalIndex);
	}

	private void scrollToPosition(final int position) {
		// The snapped position is used only if it lies between five tabs before the current tab
		// and the current tab itself; in every other case the view scrolls back to the current
		// tab's left edge. Example: with current 3 and snapped 4 it scrolls to 3*everyWidth, and
		// with current 8 and snapped 1 it also returns to tab 8.
		if (position <= currentPosition && position + 5 >= currentPosition) {
			scrollView.smoothScrollTo(position * everyWidth, 0);
		} else if (currentPosition < position) {
			scrollView.smoothScrollTo(currentPosition * everyWidth, 0);
		} else if (currentPosition > position + 4) {
			scrollView.smoothScrollTo(currentPosition * everyWidth, 0);
		}
	}

	/**
	 * 初始化加载水平tab项
	 * */
	public void create(List<TabModel> tabLists) {
		// Until this method runs, everyWidth is 0 and validate would divide by zero; installing
		// the touch listener here means touches reach validate only after the width is set.
		scrollView.setOnTouchListener(onTouch);
		// A later call reuses the same list, emptying it first.
		if (itemViews == null) {
			itemViews = new ArrayList<TabView>();
		} else
			itemViews.clear();

		// Example: a 720-pixel screen gives tabs 144 wide and itemHalf 72; integer division drops
		// any remainder.
		everyWidth = MBoxApplication.screenWidth / 5; // 每项占整个宽度的1/5；
		itemHalf = everyWidth / 2;

		for (int i = 0; i < tabLists.size(); i++) {
			// The same drawable resource is decoded again for each tab.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.t2_tab_first_page_icon);
			// TODO 这里要设置图标显示
			String name = tabLists.get(i).name;
			TabView textView = new TabView(context);
			textView.setWidth(everyWidth);
			textView.setHeight(60);
			textView.setTabName(name);
			textView.setBmp(bitmap);
			itemViews.add(textView);
			// onClick reads this Integer tag back, so it must match the tab's index in itemViews.
			textView.setTag(i);
			textView.setOnClickListener(this);
			LayoutParams params = new LayoutParams(everyWidth,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			container.addView(textView, params);
		}

	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing, not even the selection change.
		if (itemClick != null) {
			Integer tag = (Integer) v.getTag();
			changeSelectedState(tag);
			itemClick.itemClick(tag);
			// Updated after the callback, so currentPosition still holds the previous tab while
			// itemClick runs; the next finger lift reads the new value in scrollToPosition.
			currentPosition = tag;
		}
	}

	/**
	 * 改变选中状态
	 * */
	public void changeSelectedState(int position) {
		// Clears every tab, then selects one; a position outside 0..size-1 throws from get.
		for (TabView model : itemViews) {
			model.setSelected(false);
		}
		itemViews.get(position).setSelected(true);
	}

	/**
	 * 清除侧边选择项的状态
	 */
	public void clearSelectedState() {

	}

	/**
	 * 设置tab子项点击监听器
	 * */
	public void setOntabItemClickListener(TabClickListener itemClick) {
		// Clicks take effect only once this is set, as onClick checks for null first.
		this.itemClick = itemClick;
	}
}
