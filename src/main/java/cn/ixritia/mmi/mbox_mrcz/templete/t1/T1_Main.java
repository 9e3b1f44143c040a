/*
 * Hosts the main content and a sliding side menu built from the "tabs" intent extra. onCreate
 * makes the menu slide or stay fixed depending on whether the layout has menu_frame. It shows the
 * restored content fragment, or the first tab's fragment, in content_frame, and puts a
 * LeftMenuFragment with the same tabs in menu_frame. switchContent and toggle, called from the
 * menu, move the menu 50 ms later and reset the back-press tip, so a back press after navigating
 * shows the tip again instead of leaving.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t1;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.lib.SlidingMenu;
import cn.ixritia.mmi.mbox_mrcz.lib.app.SlidingFragmentActivity;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;

import java.util.ArrayList;

public class T1_Main extends SlidingFragmentActivity {

	private Fragment mContent;
	/**
	 * Set by the first back press and cleared by switchContent and toggle; it never expires on its
	 * own.
	 */
	private boolean hadFinishTip; // 是否已提示再按一次退出

	@Override
	public void onBackPressed() {
		// The first press only shows a toast; a second press with no navigation in between goes to
		// the default back handling.
		if (!hadFinishTip) {
			Toast.makeText(this, "再按一次退出" + getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
			hadFinishTip = true;
		} else
			super.onBackPressed();
	}

	private ArrayList<TabModel> tabs;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must hold at least one tab, since tabs.get(0) is read below when nothing is restored.
		tabs = getIntent().getParcelableArrayListExtra("tabs");
		// set the Above View
		setContentView(R.layout.mbox_t1_main_content_layout);

		//判断一下是否是平板
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.mbox_t1_left_menu_layout);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a blank space over the content
			setBehindContentView(new View(this));
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// set the Above View Fragment
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		if (mContent == null) {
			mContent = SwitchUtil.categaryFragment(tabs.get(0));
		}

		// set the Above View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		Bundle data = new Bundle();
		data.putParcelableArrayList("tabs", tabs);
		// set the Behind View
		Fragment	mFrag = new LeftMenuFragment();
		mFrag.setArguments(data);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mFrag).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Example: on a 720-pixel screen the menu is 432 pixels wide and the shadow 184.
		sm.setBehindWidth((int) (MBoxApplication.screenWidth * 0.6F));
		sm.setShadowWidth((int) (MBoxApplication.screenWidth * 0.256f));
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		// Publishes this activity through the shared AppContent instance.
		AppContent.getInstance().t1_main = this;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		// Posted on a new Handler, so the menu closes 50 ms after this method returns and the
		// replace has been committed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		hadFinishTip = false;
	}

	public void switchContent() {
		// Same delayed close without changing the fragment; LeftMenuFragment calls it when the
		// tapped tab is already showing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		hadFinishTip = false;
	}

	/**
	 * 展开或收起菜单
	 * */
	@Override
	public void toggle() {
		// Toggles 50 ms later; clearing hadFinishTip means opening or closing the menu also
		// re-arms the exit tip.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().toggle();
			}
		}, 50);
		hadFinishTip = false;
	}
}
