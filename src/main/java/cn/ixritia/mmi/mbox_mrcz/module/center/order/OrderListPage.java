/*
 * Shows an order list as three swipeable ListView pages under a row of three tabs, with an image
 * cursor that slides beneath the selected tab. onCreateView builds the views, sizes the cursor to
 * a third of the screen width, installs the pager adapter and queues a load for page 0. Selecting
 * a page, by swipe or by tab tap, moves the cursor and, if that page's adapter reports no rows,
 * sends the page index to the handler, which shows a centered loading view while it fills the
 * page. The pager adapter creates each page's list and adapter once and keeps them in mapData and
 * adapters, where the handler finds them by index.
 */
package cn.ixritia.mmi.mbox_mrcz.module.center.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Title: 订单列表<br>
 */
public class OrderListPage extends BaseBlankFragment implements View.OnClickListener {
    private ImageView tabCusror;//图片游标
    private ViewPager order_pager;//订单显示viewpager
    /**
     * Also read by onClick to skip taps on the tab already shown, and by moveCursor as the start
     * offset of the slide.
     */
    private int currentIndex = 0;//当前viewpager 显示页
    /**
     * Set in onCreateView to a third of the screen width, so one cursor width per tab; a screen
     * width of 1080 gives 360.
     */
    private int tabBgWidth;// 游标宽度
    private LinearLayout tagLayout;
    /**
     * Keys are page indexes as strings, "0" to "2"; each value is the list passed to that page's
     * OrderAdapter, and the handler adds its rows to that list.
     */
    private Map<String, ArrayList<String>> mapData = new HashMap<String, ArrayList<String>>();
    /**
     * Filled lazily by instantiateItem and never cleared, so a page the pager destroys and
     * recreates gets its old adapter back with its rows.
     */
    private OrderAdapter[] adapters = new OrderAdapter[3];//订单列表适配器数组
    private MyPagerAdapter pageAdapter;
    private RelativeLayout mainPage;
    /**
     * Null whenever no loading view is shown, which lets addLoading add at most one and
     * removeLoadingView remove it only once.
     */
    private LoadingView mLoadingView;
    /**
     * msg.what is the page index 0..2. After a 3000 ms delay the runnable puts ten rows in that
     * page's list if it is still empty, e.g. page 1 gets "10" to "19". It needs that page's list
     * already in mapData, which only instantiateItem puts there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            final int position = msg.what;
            addLoading();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> list = mapData.get(String.valueOf(position));
                    // A page left and shown again within the delay queues a second load; only the
                    // first fills the list.
                    if (list.isEmpty()) {
                        for (int i=position*10+0;i<position*10+10;i++) {
                            list.add(String.valueOf(i));
                        }
                    }
                    adapters[position].notifyDataSetChanged();

                    removeLoadingView();
                }
            }, 3000);
        };
    };

    /**
     * 生成游标
     */
    private void addCursor() {
        tabCusror = new ImageView(getActivity());
        tabCusror.setBackgroundResource(R.drawable.order_tab_selected);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabBgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayout.addView(tabCusror, params);
    }

    /**
     * 游标移动动画
     */
    private void moveCursor(int index) {
        // Returning on the same index keeps a repeated selection from restarting the animation.
        if (currentIndex == index) {
            return;
        }

        tabCusror.clearAnimation();
        // Slides from the old tab's offset to the new one; with tabBgWidth 360, going from page 0
        // to page 2 moves from x 0 to x 720.
        TranslateAnimation animation = new TranslateAnimation(currentIndex
                * tabBgWidth, tabBgWidth * index, 0, 0);
        animation.setDuration(400);
        // The animation does not move the view's layout, so fillAfter is what keeps the cursor
        // under the new tab once it ends.
        animation.setFillAfter(true);
        tabCusror.setAnimation(animation);
        animation.startNow();

        // Updated only after the animation is built, because the old value is its start offset.
        currentIndex = index;
    }


    private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            moveCursor(arg0);
            // Only a page whose adapter reports no rows is loaded, so revisiting a filled page
            // shows its rows at once.
            if (adapters[arg0].getCount() == 0) {
                handler.sendEmptyMessage(arg0);
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * 设置主页面adapter
     */
    private void setAdapter() {
        // Reuses the existing pager adapter when the view is built again, so the adapters and
        // lists it created are kept.
        if (pageAdapter == null) {
            pageAdapter = new MyPagerAdapter();
        }
        order_pager.setAdapter(pageAdapter);
        order_pager.setOnPageChangeListener(pageChange);
    }

    /**
     * Adds the loading view centered over main_layout; a second call while one is shown does
     * nothing.
     */
    public void addLoading() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this.getActivity(), getResources().getColor(R.color.color_progress_bar));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mainPage.addView(mLoadingView, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_left:
                getActivity().finish();
                break;
            // A tab tap turns the pager; its page listener moves the cursor and loads the page.
            case R.id.undone:
                if (currentIndex != 0) {
                    order_pager.setCurrentItem(0);
                }
                break;
            case R.id.canceled:
                if (currentIndex != 1) {
                    order_pager.setCurrentItem(1);
                }
                break;
            case R.id.done:
                if (currentIndex != 2) {
                    order_pager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mbox_t_order_list, null);
        ImageButton mBack = (ImageButton) rootView.findViewById(R.id.show_left);
        TextView showTitle = (TextView) rootView.findViewById(R.id.text_title);
        showTitle.setText("我的订单");
        mBack.setOnClickListener(this);
        mBack.setBackgroundResource(R.drawable.product_back_selector);
        tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_layout);
        rootView.findViewById(R.id.undone).setOnClickListener(this);
        rootView.findViewById(R.id.canceled).setOnClickListener(this);
        rootView.findViewById(R.id.done).setOnClickListener(this);

        mainPage = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        order_pager = (ViewPager) mainPage.findViewById(R.id.order_pager);

        // Must be set before addCursor, which sizes the cursor by it, and before any cursor move.
        tabBgWidth = MBoxApplication.screenWidth / 3;
        addCursor();
        setAdapter();

        // Queues the first page's load; it depends on the pager laying out page 0 before the
        // handler's delay ends, since only instantiateItem puts that page's list in mapData.
        handler.sendEmptyMessage(0);

        super.setTitleBg(rootView);
        return rootView;
    }

    public void removeLoadingView() {
        if (mLoadingView != null) {
            mainPage.removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is the ListView itself, which isViewFromObject matches by identity.
            container.removeView((ListView) object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ListView is built on every call, but its adapter is taken from adapters when
            // one exists, so the rows survive.
            ListView view = new ListView(getActivity());
            OrderAdapter adapter = adapters[position];
            if (adapter == null) {
                ArrayList<String> list = new ArrayList<String>();
                adapter = new OrderAdapter(getActivity(), list);
                adapters[position] = adapter;
                // Registering the list under the page index is what lets the handler find and fill
                // it later.
                mapData.put(String.valueOf(position), list);
            }
            view.setAdapter(adapter);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
