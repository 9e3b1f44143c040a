/*
 * Shows a company profile screen. onCreateView inflates the layout, hides the scroll area, shows a
 * centered spinner and starts an AboutTask. The task reports back through aboutTaskCallBack, which
 * removes the spinner and either shows a no-data image or builds a looping logo pager, its
 * progress bar and one row for each non-blank contact field. Rows carry ids 1 to 7, and onClick
 * switches on those ids to open a browser, the map activity, the dialer or an email chooser. The
 * optional "tab" argument sets the title and decides whether the back button finishes the activity
 * or calls SwitchUtil.
 */
package cn.ixritia.mmi.mbox_mrcz.module.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.listener.AboutPageViewProgressListener;
import cm.yicha.mmi.comm.view.listener.ViewPagerOnTouchListener;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.About;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.task.AboutTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.util.BeanUtils;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

/**
 * The fragment keeps the fetched About and the views built from it. It is its own click listener
 * for the back button and for every contact row.
 */
@SuppressLint("ValidFragment")
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Vertical container that refreshData appends to. Nothing here removes rows from it.
     */
    private LinearLayout items;
    /**
     * Root view inflated in onCreateView. The loading and no-data views are added to it, centered,
     * and it is also passed to setTitleBg.
     */
    private RelativeLayout layout;
    /**
     * Non-null only while the spinner is attached, which lets removeLoadingView run more than
     * once.
     */
    private LoadingView mLoadingView;
    private ScrollView scrollLayout;

    /**
     * Stays null until the task calls back. onClick and the pager adapter read it without null
     * checks.
     */
    private About about;
    /**
     * Kept so that onDestroy can cancel a request that is still pending.
     */
    private AboutTask task;
    /**
     * Null when the fragment is opened without a tab. That case changes the title, the back button
     * style and what the back click does.
     */
    private TabModel tab;

    /**
     * These values become the ids of the contact rows. onClick matches them with the literals 1 to
     * 7, so changing a value here means changing its case too.
     */
    int id_web = 1;
    int id_wap = 2;
    int id_address = 3;
    int id_tel = 4;
    int id_mobile = 5;
    int id_email = 6;
    int id_weibo = 7;

    private ImageLoader imageLoader;
    private MyPageAdapter adapter;

    private ViewPager viewPager;
    ProgressBar progressBar;

    /**
     * Must run before anything reads tab or imageLoader. getArguments() must be non-null, so the
     * fragment needs an arguments bundle.
     */
    private void getpageData() {
        tab = (TabModel) this.getArguments().getParcelable("tab");
        imageLoader = AppContent.getInstance().getImageLoader();
    }

    /**
     * 加载中标识
     */
    public void addLoading() {
        mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centers the spinner over the whole root layout, on top of the hidden scroll area.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(mLoadingView, layoutParams);
    }

    /**
     * 添加无数据标识
     */
    public void addNoDataView() {
        ImageView noDataView = new ImageView(getActivity());
        noDataView.setImageResource(R.drawable.nodata_bg);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(noDataView, layoutParams);
    }

    /**
     * Called by the AboutTask that loadData creates with this fragment. A null result means there
     * is nothing to show, and in that case the superclass callback is not reached.
     */
    @Override
    public void aboutTaskCallBack(About about) {
        this.about = about;

        // The spinner is removed in both branches, before either the no-data image or the content
        // appears.
        removeLoadingView();

        //如果没有数据，加载无数据view
        if (about == null) {
            addNoDataView();
        } else {
            initViewData();

            super.aboutTaskCallBack(about);
        }
    }

    /**
     * Requires a non-null about with at least one logo, because the adapter and the progress bar
     * both divide by logos.length.
     */
    private void initViewData() {
        viewPager = (ViewPager) layout.findViewById(R.id.view_pager);

        adapter = new MyPageAdapter();

        viewPager.setAdapter(adapter);
        // Starts on the first logo, 100 rounds in, so that the pager also scrolls backwards.
        viewPager.setCurrentItem(about.logos.length * 100);  //设置当前值，使能无限滚动

        LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager height is derived from screen width, for example 720 px / 1.8 = 400 px.
        layoutParams.height = (int) (MBoxApplication.screenWidth / 1.8f);

        ViewPagerOnTouchListener listener = new ViewPagerOnTouchListener(3);
        viewPager.setOnTouchListener(listener);

        progressBar = (ProgressBar) layout.findViewById(R.id.viewpager_progress);
        // Must come after viewPager is assigned, because initProgressBar attaches the page-change
        // listener to it.
        initProgressBar();

        // The contact rows are built last, after the pager is ready.
        refreshData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        addLoading();

        task = new AboutTask(this);
        task.execute();
    }

    /**
     * 刷新数据
     */
    private synchronized void refreshData() {
        if (about != null) {
            scrollLayout.setVisibility(View.VISIBLE);

            //开始刷新数据

            View brief = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

            ((TextView) brief.findViewById(R.id.item_title)).setText(about.companyName);
            ((TextView) brief.findViewById(R.id.item_content)).setText(about.description);
            // The description row hides its icon and gets no id or listener, so tapping it does
            // nothing.
            brief.findViewById(R.id.item_icon).setVisibility(View.GONE);

            items.addView(brief);

            // Rows appear only for fields that StringUtil.isNotBlank accepts, so onClick sees only
            // those rows.
            if (StringUtil.isNotBlank(about.weburl)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                // Each optional row is preceded by a full-width 1 px separator, so separators
                // only ever sit between rows and never trail the list.
                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("网站");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.weburl);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_web);

                // Id 1 routes taps on this row to the website case in onClick.
                itemView.setId(id_web);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }

            if (StringUtil.isNotBlank(about.wapurl)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("微博");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.wapurl);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_wap);

                // Id 2 routes taps to the case that opens wapurl in a browser.
                itemView.setId(id_wap);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }

            if (StringUtil.isNotBlank(about.companyAddress)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("地址");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.companyAddress);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_address);

                // Id 3 routes taps to the map case, which also needs about.lat and about.lng.
                itemView.setId(id_address);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }

            if (StringUtil.isNotBlank(about.telphone)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("电话");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.telphone);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_tel);

                // Ids 4 and 5 both open the dialer, with the landline and mobile numbers
                // respectively.
                itemView.setId(id_tel);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }

            if (StringUtil.isNotBlank(about.mobile)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("手机");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.mobile);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_mobile);

                itemView.setId(id_mobile);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }

            if (StringUtil.isNotBlank(about.email)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("邮件");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.email);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_email);

                // Id 6 routes taps to the email chooser.
                itemView.setId(id_email);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }

            if (StringUtil.isNotBlank(about.weibo)) {
                ImageView sp = new ImageView(getActivity());

                sp.setScaleType(ScaleType.FIT_XY);
                sp.setImageResource(R.drawable.list_separator);

                items.addView(sp, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

                View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.about_item, null);

                ((TextView) itemView.findViewById(R.id.item_title)).setText("微博");
                ((TextView) itemView.findViewById(R.id.item_content)).setText(about.weibo);
                itemView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.ic_right_web);

                itemView.setId(id_weibo);
                itemView.setOnClickListener(this);

                items.addView(itemView);
            }
        }
    }


    /**
     * 移除加载中标志
     */
    public void removeLoadingView() {
        // The null guard makes repeated calls harmless, and nulling the field records that the
        // spinner is gone.
        if (mLoadingView != null) {
            layout.removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    /**
     * The back button is matched by its resource id and the contact rows by their numeric ids. Any
     * other view falls through to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        Uri uri;
        switch (v.getId()) {

            case R.id.show_left:
                // Without a tab the fragment stands alone, so back closes the activity. With a
                // tab, SwitchUtil handles the click instead.
                if (tab == null) {
                    getActivity().finish();
                } else {
                    SwitchUtil.showLeftClick();
                }

                break;
            case 1://网站
                if (!(about.weburl.startsWith("http://") || about.weburl.startsWith("https://"))) {
                    uri = Uri.parse("http://" + about.weburl);
                } else {
                    uri = Uri.parse(about.weburl);
                }

                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                break;
            case 2://微博
                if (!(about.wapurl.startsWith("http://") || about.wapurl.startsWith("https://"))) {
                    uri = Uri.parse("http://" + about.wapurl);
                } else {
                    uri = Uri.parse(about.wapurl);
                }

                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                break;
            case 3://地址&地图
                // MyFullMapActivity reads lat and lng with getStringExtra and Double.parseDouble,
                // so these extras must arrive as numeric strings.
                Intent intent = new Intent(getActivity(), MyFullMapActivity.class);
                intent.putExtra("name", about.companyName)
                        .putExtra("address", about.companyAddress)
                        .putExtra("lat", about.lat)
                        .putExtra("lng", about.lng);
                // If a MyFullMapActivity already exists in the task, the activities above it are
                // cleared instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);

                break;
            case 4://电话
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                uri = Uri.parse("tel:" + about.telphone);
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;
            case 5://手机
                uri = Uri.parse("tel:" + about.mobile);
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;
            case 6: //邮件
                // The message/rfc822 type limits the chooser to apps that handle email.
                // EXTRA_EMAIL takes an array of recipients.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{about.email});
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_email_client)));
                break;
            case 7: //微博
                if (!(about.weibo.startsWith("http://") || about.weibo.startsWith("https://"))) {
                    uri = Uri.parse("http://" + about.weibo);
                } else {
                    uri = Uri.parse(about.weibo);
                }

                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: arguments are read first because tab drives the title and the back
     * button, and the root views are found before loadData adds the spinner to layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getpageData();

        layout = (RelativeLayout) inflater.inflate(R.layout.mbox_t_about, container, false);
        String title = "关于";

        if (tab != null) {
            title = tab.name;
        }

        ((TextView) layout.findViewById(R.id.text_title)).setText(title);

        scrollLayout = (ScrollView) layout.findViewById(R.id.scroll_layout);
        // Hidden until refreshData has content to show.
        scrollLayout.setVisibility(View.GONE);

        items = (LinearLayout) layout.findViewById(R.id.items);

        View backBtn = layout.findViewById(R.id.show_left);
        if (tab == null) {
            // Standalone mode swaps in the back-arrow background.
            backBtn.setBackgroundResource(R.drawable.product_back_selector);
        }
        backBtn.setOnClickListener(this);

        loadData();

        super.setTitleBg(layout);

        return layout;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending request, allowing interruption, when the fragment is destroyed.
        if (task != null && (!task.isCancelled())) {
            task.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void updateTitleBg() {
        // Reapplies the title background to the same root layout that onCreateView styled.
        super.setTitleBg(layout);
    }

    /**
     * Maps virtual page positions onto logos modulo their count, so swiping wraps around endlessly
     * in both directions.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // With one logo there is a single page and no looping. Otherwise the page count is
            // Integer.MAX_VALUE, and instantiateItem folds each position back into range.
            return (about.logos.length == 1) ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout parentView = new LinearLayout(getActivity());
            parentView.setOrientation(LinearLayout.VERTICAL);

            // With 3 logos, the start position 300 maps to index 0, 301 to 1 and 299 to 2.
            String url = about.logos[position % about.logos.length];

            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ScaleType.FIT_XY);
            imageLoader.DisplayImage(url, imageView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    (int) (MBoxApplication.screenWidth / 1.7778f));
            parentView.addView(imageView, layoutParams);

            ((ViewPager) container).addView(parentView);

            return parentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the LinearLayout that instantiateItem returns.
            return view == object;
        }

    }

    /**
     * Turns the bar into a thin determinate indicator of one page's share. BeanUtils sets the
     * field named mOnlyIndeterminate to false before setIndeterminate(false) is called.
     */
    private void initProgressBar() {
        BeanUtils.setFieldValue(progressBar, "mOnlyIndeterminate", false);
        progressBar.setIndeterminate(false);
        progressBar.getLayoutParams().width = MBoxApplication.screenWidth;
        // Three density units tall, for example 6 px at density 2.
        progressBar.getLayoutParams().height = (int) (3 * MBoxApplication.density);
        progressBar.setMax(1000);
        // Starts filled by one logo's share, using integer division: 4 logos gives 250 of 1000,
        // and 3 logos gives 333.
        progressBar.setProgress(progressBar.getMax() / about.logos.length);

        // Hands the bar and the logo count to AboutPageViewProgressListener, which becomes the
        // pager's page-change listener.
        viewPager.setOnPageChangeListener(new AboutPageViewProgressListener(progressBar, about.logos.length));
    }
}
