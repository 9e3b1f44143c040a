/*
 * Lays the tabs from the intent's "tabs" extra out in a vertical ScrollView built by T3TabAdapter.
 * A tap does not switch content in place; it starts the screen that SwitchUtil returns for that
 * tab.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.templete.adapter.T2TabAdapter;
import cn.ixritia.mmi.mbox_mrcz.templete.adapter.T3TabAdapter;

import java.util.List;

/**
 * 纵向滚动
 */
public class T3_Main extends Activity {

    private T3TabAdapter adapter;
    private List<TabModel> tabs;
    private ScrollView scrollView;

    private void initView() {
        adapter = new T3TabAdapter(this, scrollView);
        adapter.setOntabItemClickListener(listener);
        adapter.create(tabs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = getIntent().getParcelableArrayListExtra("tabs");
        scrollView = (ScrollView) getLayoutInflater().inflate(R.layout.mbox_t3_main_layout, null);
        // Pads the list top and bottom by a fifth of the screen height. On a 1920 px screen that
        // is 384 px at each end.
        int pad = (int) (MBoxApplication.screenHeight * 0.2F);
        scrollView.setPadding(0, pad, 0, pad);
        setContentView(scrollView);
        // initView must run after the ScrollView is inflated, because the adapter is built on it.
        initView();
    }

    /******************************** 页脚点击事件 start ***********************************************/
    private T2TabAdapter.TabClickListener listener = new T2TabAdapter.TabClickListener() {
        @Override
        public void itemClick(int position) {
            startActivity(SwitchUtil.categaryIntent(T3_Main.this, tabs.get(position)));
        }
    };
    /******************************** 页脚点击事件 end ***********************************************/
}
