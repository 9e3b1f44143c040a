/*
 * Builds one page of the T4 grid from up to eight tabs. The tabs go into two vertical columns of
 * square items, with even positions on the left and odd positions on the right. MyGridViewAdapter
 * makes each item's view in one of three styles, chosen by type. Each item is tagged with its
 * TabModel and clicks are sent to the hosting T4_Main. Both constructors estimate the page size
 * from screen metrics. onCreate reloads the tabs and type from the arguments, and onCreateView
 * depends on them.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t4;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ValidFragment")
public class ItemFragment extends Fragment {

    private GridView gridView;
    private LinearLayout td_1_layout;
    private LinearLayout td_2_layout;
    int viewPagerW;
    int itemW;
    int type;
    private MyGridViewAdapter adapter;
    int viewPagerH;
    int itemH;
    private T4_Main context;
    List<TabModel> data;

    /**
     * The system re-creates a page (after a rotation, say) with this constructor; onCreate takes its
     * tabs and type back from the arguments.
     */
    public ItemFragment() {
        // The page size is fixed here from screen metrics, not measured from the pager, so the
        // cells do not follow the pager's real size.
        viewPagerH = (int) (MBoxApplication.screenHeight - MBoxApplication.stateBarHeight - 70 * MBoxApplication.density);
        viewPagerW = (int) (MBoxApplication.screenWidth - 80 * MBoxApplication.density);
    }

    /**
     * The tabs and type are kept in the arguments too, so that a re-created page shows them. An
     * empty list returns at once: data, context and type stay unset until onCreate.
     */
    public ItemFragment(T4_Main context, List<TabModel> data, int type) {
        this();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", new ArrayList<TabModel>(data));
        args.putInt("type", type);
        setArguments(args);
        if (data.size() == 0) {
            return;
        }
        this.data = data;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this page can only be hosted by T4_Main, which also serves as the item
        // click listener.
        context = (T4_Main) getActivity();
        data = getArguments().getParcelableArrayList("data");
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.mbox_t4_main_item_layout, container,
                false);
        td_1_layout = (LinearLayout) root.findViewById(R.id.td_1);
        td_2_layout = (LinearLayout) root.findViewById(R.id.td_2);
        // Cell width is half the page width after 10 units, and cell height is a quarter of the
        // page height after 30 units. density is cut to an int before it is multiplied.
        int wCol = (viewPagerW - (int) MBoxApplication.density * 10) / 2;
        int hCol = (viewPagerH - (int) MBoxApplication.density * 30) / 4;
        int margin = 0;
        if (wCol > hCol) {
            int wSum = viewPagerW - hCol * 2;
        } else if (wCol < hCol) {
            // When the column is narrower than the row, items are wCol squares. The height left
            // over is split into three gaps between four rows. For example, with height 1000, wCol
            // 200 and density 1, hSum is 200 and the margin is 66.
            int hSum = viewPagerH - wCol * 4;
            margin = hSum / 3;
        }
        // 每行两项，左边放td_1，右边放td_2；每项为正方形，点击交给T4_Main
        int side = Math.min(wCol, hCol);
        adapter = new MyGridViewAdapter();
        // getCount reads data, so this loop depends on onCreate having loaded it from the
        // arguments.
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout td = i % 2 == 0 ? td_1_layout : td_2_layout;
            View item = adapter.getView(i, null, td);
            item.setTag(adapter.getItem(i));
            item.setOnClickListener(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            // The first two items form the top row and get no top margin. Each later row is pushed
            // down by the computed gap.
            params.topMargin = i < 2 ? 0 : margin;
            td.addView(item, params);
        }
        return root;
    }

    /**
     * Serves as a view factory: onCreateView calls getView directly, once per tab, with a null
     * convertView.
     */
    class MyGridViewAdapter extends BaseAdapter {
        Random random = new Random();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold vh = null;
            if (convertView == null) {
                // Only the TYPE_OVAL_6 layout fills t6_icon_container; the other layout leaves it
                // null.
                if (type == T4_Main.TYPE_OVAL_6) {
                    convertView = context.getLayoutInflater().inflate(R.layout.mbox_t6_gridview_item_layout, null);
                    vh = new ViewHold();
                    vh.t6_icon_container = (LinearLayout) convertView.findViewById(R.id.item_container);
                    vh.layout = (LinearLayout) convertView.findViewById(R.id.t6_item_bg);
                    vh.img = (ImageView) convertView.findViewById(R.id.item_icon);
                    vh.tx = (TextView) convertView.findViewById(R.id.item_text);
                    convertView.setTag(vh);
                } else {
                    convertView = context.getLayoutInflater().inflate(R.layout.mbox_t4_gridview_item_layout, null);
                    vh = new ViewHold();
                    vh.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                    vh.img = (ImageView) convertView.findViewById(R.id.item_icon);
                    vh.tx = (TextView) convertView.findViewById(R.id.item_text);
                    convertView.setTag(vh);
                }
            } else {
                vh = (ViewHold) convertView.getTag();
            }
            TabModel item = (TabModel) getItem(position);
            // TYPE_CUBE_4 gives every item one fixed colour. TYPE_OVAL_5 picks a random oval
            // background per item. Every other type takes the t6 path, which sets a random
            // drawable on the inner layout and a selector on the container.
            if (type == T4_Main.TYPE_CUBE_4) {
                int color = context.getResources().getColor(R.color.random_color_0);
                convertView.setBackgroundColor(color);
            } else if (type == T4_Main.TYPE_OVAL_5) {
                // 三个连续的背景资源中随机取一个
                convertView.setBackgroundResource(random.nextInt(3) + R.drawable.oval_color_0);
            } else {
                // 三个连续的背景资源中随机取一个
                int resId = random.nextInt(3) + R.drawable.h_oval_color_0;
                vh.layout.setBackgroundDrawable(ItemFragment.this.getResources().getDrawable(resId));
                vh.t6_icon_container.setBackgroundResource(R.drawable.t6_item_selector);
            }
            vh.img.setImageResource(R.drawable.t2_tab_first_page_icon);
            vh.tx.setText(item.name);
            return convertView;
        }

    }

    /**
     * Holds the views of one item so a reused convertView need not search for them again.
     */
    static class ViewHold {
        LinearLayout layout;
        LinearLayout t6_icon_container;
        ImageView img;
        TextView tx;
    }

}
