/*
 * Splits the tabs from the intent's "tabs" extra into pages of eight and shows them in a
 * ViewPager. Each page is an ItemFragment built with the current type, and a CircleFlowIndicator
 * below the pager is given the page count. A tap on any grid item reaches onClick through the
 * item's tag and opens the screen SwitchUtil returns for that tab.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.templete.adapter.MyPageAdapter;
import cn.ixritia.mmi.mbox_mrcz.view.CircleFlowIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、底导航按钮居中 <br>
 * 2、显示的内容（分类的名字和图片）
 */
public class T4_Main extends FragmentActivity implements View.OnClickListener {
    public static final int TYPE_CUBE_4 = 1;//钻石模式
    public static final int TYPE_OVAL_5 = 2;//椭圆模式
    public static final int TYPE_OVAL_6 = 3;// 椭圆模式（换了ui）
    private List<TabModel> tabs;
    private ViewPager viewPager;
    private MyPageAdapter adapter;
    private List<Fragment> fragments;
    /**
     * Pages read this value when initView builds them, so a change must happen before then to take
     * effect.
     */
    public int type = TYPE_CUBE_4;
    private LinearLayout lineLayout;
    private CircleFlowIndicator indexView;

    /**
     * Works out the slice of tabs for one page. Fewer than eight tabs give a single page with all
     * of them. Otherwise page p covers tabs 8p up to 8p+8, cut off at the end of the list. For 19
     * tabs, page 2 covers indices 16 to 18.
     */
    private void addFragment(int pageIndex) {
        int index = 0;
        int size = 8;
        int frSize = tabs.size();
        int newsize = frSize / 8;
        if (newsize == 0) {
            index = 0;
            size = frSize;
        } else {
            index = pageIndex * 8;
            size = (pageIndex + 1) * 8;
            size = size <= frSize ? size : frSize;
        }
        // subList is a view of tabs. ItemFragment copies it into its arguments, and it also keeps
        // this view as data until onCreate replaces it.
        List<TabModel> data = tabs.subList(index, size);
        ItemFragment fr = new ItemFragment(this, data, type);
        // Inserting at pageIndex keeps the list order only because initFragment adds pages in
        // ascending order.
        fragments.add(pageIndex, fr);
    }

    private void initData() {
        initFragment();
    }

    private void initFragment() {
        // Rounds up, so 19 tabs give three pages and zero tabs give no pages.
        int pageSize = tabs.size() / 8;
        if (tabs.size() % 8 != 0) {
            pageSize++;
        }
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < pageSize; i++) {
            addFragment(i);
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        initData();
        adapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        lineLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // The indicator is created after the adapter so it gets the final page count.
        indexView = new CircleFlowIndicator(this, adapter.getCount());
        lineLayout.addView(indexView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = getIntent().getParcelableArrayListExtra("tabs");
        setContentView(R.layout.mbox_t4_main_layout);
        initView();
    }

    public int getViewPagerHeight() {
        // The height is zero until the pager has been laid out.
        return viewPager.getHeight();
    }

    public int getViewPagerWidth() {
        return viewPager.getWidth();
    }

    @Override
    public void onClick(View v) {
        // tag为ItemFragment设置的栏目
        startActivity(SwitchUtil.categaryIntent(this, (TabModel) v.getTag()));
    }

}
