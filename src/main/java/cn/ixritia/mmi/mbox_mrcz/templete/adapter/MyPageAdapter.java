/*
 * A FragmentPagerAdapter backed by a list the caller owns. Each page is the fragment at that
 * position, and the count is the list's size.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 模版4的分页适配器，每页一个Fragment
 */
public class MyPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for a position yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
