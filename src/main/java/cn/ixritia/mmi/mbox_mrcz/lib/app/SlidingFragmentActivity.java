/*
 * An activity base that makes a SlidingMenu its window content in onCreate. The setContentView
 * variants put views into the menu's above layer and the setBehindContentView variants into the
 * behind layer; layout ids are inflated first and views without params get MATCH_PARENT. Menu
 * movement calls are forwarded to the SlidingMenu. Subclasses must call super.onCreate before any
 * setContentView, because slidingMenu is null until then.
 */
package cn.ixritia.mmi.mbox_mrcz.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import cn.ixritia.mmi.mbox_mrcz.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：内容视图放在上面，菜单视图放在下面，都在本Activity的视图中
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// super.setContentView is used because this class's own override would try to place the
		// SlidingMenu inside itself.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int id) {
		// Inflating with a null parent discards the layout root's own params, so the MATCH_PARENT
		// params below apply.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		slidingMenu.setContent(view, params);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		slidingMenu.setMenu(view, layoutParams);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * 本应用只有左侧一个菜单，显示的就是它
	 */
	@Override
	public void showSecondaryMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * 应用的主题没有ActionBar，整个内容视图本来就随菜单滑动
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
