/*
 * Shows the tabs passed in the intent's "tabs" extra as a horizontal strip built by T2TabAdapter,
 * with one content fragment per tab below it. Start-up selects tab 0, and each tab click goes
 * through setTabSelection. The fragment for a tab is made by SwitchUtil on its first visit and
 * cached by index in tabsFragment. Later switches hide every cached fragment and show the chosen
 * one, so fragments are not rebuilt. onCreate must set fragmentManager and adapter before the
 * first setTabSelection call, since that call uses both.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.HorizontalScrollView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.templete.adapter.T2TabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * T2 模版
 */
public class T2_Main extends FragmentActivity {

    /**
     * Cached fragments. A fragment's position in this list is its tab index; tabs not visited yet
     * hold null.
     */
    private List<Fragment> tabsFragment;
    private FragmentManager fragmentManager;
    private List<TabModel> tabs;
    private HorizontalScrollView scrollVIew;
    private T2TabAdapter adapter;

    /**
     * Clears the highlight on all tabs, so every switch starts from no selected tab.
     */
    private void clearSelection() {
        adapter.clearSelectedState();
    }

    /**
     * 不同的fragment展示
     */
    private Fragment createFragment(int index) {
        return SwitchUtil.categaryFragment(tabs.get(index));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (tabsFragment != null) {
            for (Fragment fragment : tabsFragment) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every cached fragment is hidden first, so only the chosen tab's fragment stays visible
        // once the transaction commits.
        hideFragments(transaction);
        if (tabsFragment == null) {
            tabsFragment = new ArrayList<Fragment>();
        }
        // Pads the cache with nulls so that set(index) is in range. For example, a first click on
        // tab 3 while the list holds one entry adds nulls at 1, 2 and 3.
        while (tabsFragment.size() <= index) {
            tabsFragment.add(null);
        }
        if (tabsFragment.get(index) != null) {
            transaction.show(tabsFragment.get(index));
        } else {
            Fragment fragment = createFragment(index);
            tabsFragment.set(index, fragment);
            // The new fragment is added, not replaced, so the hidden fragments of other tabs stay
            // attached and keep their views.
            transaction.add(R.id.t2_fragment_content, fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tabs = getIntent().getParcelableArrayListExtra("tabs");
        setContentView(R.layout.mbox_t2_main_layout);
        fragmentManager = getSupportFragmentManager();
        //滚动的区域
        scrollVIew = (HorizontalScrollView) findViewById(R.id.scroll_view);
        adapter = new T2TabAdapter(this, scrollVIew);
        adapter.setOntabItemClickListener(listener);
        adapter.create(tabs);
        // setTabSelection only clears the highlight, so the first tab is marked here after its
        // fragment is shown.
        setTabSelection(0);
        adapter.changeSelectedState(0);
    }

    /******************************** 页脚点击事件 start ***********************************************/
    private T2TabAdapter.TabClickListener listener = new T2TabAdapter.TabClickListener() {
        @Override
        public void itemClick(int position) {
            setTabSelection(position);
        }
    };
    /******************************** 页脚点击事件 end ***********************************************/
}
