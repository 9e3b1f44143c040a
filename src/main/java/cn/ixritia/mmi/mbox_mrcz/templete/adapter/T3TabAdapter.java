/*
 * Fills a vertical ScrollView's container with one TextView per tab, each with a right-hand arrow
 * and a selector background, and keeps one item selected. Widths come from each name's length plus
 * a random amount, so the layout differs between runs. A click selects the tapped item, passes its
 * index to a listener of the T2TabAdapter.TabClickListener type, and stores it as the current
 * position.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.templete.t3.T3_Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class T3TabAdapter implements OnClickListener {

	private T3_Main context;

	private ScrollView scrollView;

	private LinearLayout container;

	private List<TextView> itemViews;

	private int currentPosition = 0;

	private T2TabAdapter.TabClickListener itemClick;

	/**
	 * On ACTION_UP it calls validate and consumes the event; other actions return false.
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

	public T3TabAdapter(T3_Main context, ScrollView scrollView) {
		this.scrollView = scrollView;
		this.context = context;
		// create adds every item to this container, so the id must exist inside the scroll view's
		// layout.
		container = (LinearLayout) scrollView
				.findViewById(R.id.t3_scrollview_container);
	}

	private void validate() {
	}

	private void scrollToPosition(final int position) {
	}

	public void create(List<TabModel> tabLists) {
		if (itemViews == null) {
			itemViews = new ArrayList<TextView>();
		} else
			itemViews.clear();
		Random rd = new Random();
		// One Drawable with fixed 11x19 bounds is shared by all items; setCompoundDrawables draws
		// with the bounds already set, which is why they are given here.
		Drawable d = context.getResources().getDrawable(
				R.drawable.t3_item_arrow);
		d.setBounds(0, 0, 11, 19);
		for (int i = 0; i < tabLists.size(); i++) {
			String name = tabLists.get(i).name;
			TextView textView = new TextView(context);
			textView.setText(name);
			textView.setCompoundDrawables(null, null, d, null);
			textView.setBackgroundResource(R.drawable.t3_item_selector);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(50, 0, 30, 0);
			itemViews.add(textView);
			textView.setTag(i);
			textView.setOnClickListener(this);
			// nextInt(3) yields 0, 1 or 2.
			int random = rd.nextInt(3);
			// 宽度随名称长度加随机量变化
			int wid = (int) ((random + name.length()) * 0.1F * MBoxApplication.screenWidth);
			LayoutParams params = new LayoutParams(wid,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			container.addView(textView, params);
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a listener is registered.
		if (itemClick != null) {
			Integer tag = (Integer) v.getTag();
			changeSelectedState(tag);
			itemClick.itemClick(tag);
			// Updated only after the listener has run.
			currentPosition = tag;
		}
	}

	public void changeSelectedState(int position) {
		for (TextView model : itemViews) {
			model.setSelected(false);
		}
		// position must be an index produced by create, or get throws.
		itemViews.get(position).setSelected(true);
	}

	/**
	 * 清除侧边选择项的状态
	 */
	public void clearSelectedState() {

	}

	public void setOntabItemClickListener(T2TabAdapter.TabClickListener itemClick) {
		this.itemClick = itemClick;
	}
}
