/*
 * Turns a list of ComplexModel rows into views for a styled list, choosing a layout for each row
 * from its styleId. Styles 1 to 9 each go to one ComplexInflaterViewUtil method, given the
 * fragment, the inflater and, where needed, the shared image loader and sizes computed once from
 * the screen width. A row with any other styleId but typeId 8 becomes a divider with an image and
 * a title, and anything else becomes a centered placeholder text. clear and setData change the
 * rows and notify the list so it redraws.
 */
package cn.ixritia.mmi.mbox_mrcz.module.complex;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;

import java.util.ArrayList;

/**
 * <b>功能描述：</b>风格化列表适配器<br>
 */
public class ComplexAdapter extends BaseAdapter {
    /**
     * Ratio passed only to the style 8 builder, together with the screen width.
     */
    private final float aspectRatio_8 = 1.77778F;
    private ArrayList<ComplexModel> data;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ComplexListFragment fragment;
    private ComplexInflaterViewUtil inflaterUtil;
    private int type4ItemWidth;//GridView-2 一项的宽度
    private int type4ItemHeight;//GridView-2 一项的高度
    private int screenWidth;

    public ComplexAdapter(ComplexListFragment fragment, ArrayList<ComplexModel> data) {
        super();
        this.fragment = fragment;
        this.data = data;
        imageLoader = AppContent.getInstance().getImageLoader();
        inflater = fragment.getActivity().getLayoutInflater();
        screenWidth = MBoxApplication.screenWidth;
        // Two columns with 14 taken off the full width; a screen width of 720 gives items 353 wide
        // and, by integer division, 176 high.
        type4ItemWidth = (MBoxApplication.screenWidth - 14) / 2;
        type4ItemHeight = type4ItemWidth / 2;
    }

    private View handleType1(ComplexModel model) {
        // The view helper is created by whichever style handler runs first and then shared by all
        // of them.
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType1(fragment, inflater, imageLoader, model, screenWidth);
    }

    private View handleType2(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType2(fragment, inflater, imageLoader, model, screenWidth);
    }

    private View handleType3(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType3(fragment, inflater, imageLoader, model);
    }

    private View handleType4(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType4(fragment, inflater, imageLoader, model, type4ItemHeight);
    }

    private View handleType5(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType5(fragment, inflater, imageLoader, model);
    }

    private View handleType6(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType6(fragment, inflater, imageLoader, model, screenWidth);
    }

    private View handleType7(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType7(fragment, inflater, model);
    }

    private View handleType8(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType8(fragment, inflater, model, screenWidth, aspectRatio_8);
    }

    private View handleType9(ComplexModel model) {
        if (inflaterUtil == null) {
            inflaterUtil = new ComplexInflaterViewUtil();
        }
        return inflaterUtil.handleType9(fragment, inflater, imageLoader, model, type4ItemWidth, type4ItemHeight);
    }

    public synchronized void clear() {
        // Empties the list object the adapter holds, which is the one given to the constructor or
        // setData, so the caller's list is emptied too.
        data.clear();
        notifyDataSetChanged();
    }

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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view, even for rows scrolled back
        // into sight.
        return getView((ComplexModel) getItem(position));
    }

    public View getView(ComplexModel model) {
        View rootView;

        // styleId is checked before typeId, so a row with styleId 3 and typeId 8 uses style 3, and
        // the divider appears only when styleId is none of 1 to 9.
        if (model.styleId == 1) {
            rootView = handleType1(model);
        } else if (model.styleId == 2) {
            rootView = handleType2(model);
        } else if (model.styleId == 3) {
            rootView = handleType3(model);
        } else if (model.styleId == 4) {
            rootView = handleType4(model);
        } else if (model.styleId == 5) {
            rootView = handleType5(model);
        } else if (model.styleId == 6) {
            rootView = handleType6(model);
        } else if (model.styleId == 7) {
            rootView = handleType7(model);
        } else if (model.styleId == 8) {
            rootView = handleType8(model);
        } else if (model.styleId == 9) {
            rootView = handleType9(model);
        } else if(model.typeId == 8){
        	rootView = inflater.inflate(R.layout.mbox_t_complex_break_line_layout, null);
        	ImageView breakLine = (ImageView)rootView.findViewById(R.id.break_line);
        	// The divider image is loaded from model.url through the shared image loader, and its
        	// title is model.name.
        	imageLoader.DisplayImage(model.url, breakLine);
        	TextView breakLineTitle = (TextView)rootView.findViewById(R.id.break_line_title);
        	breakLineTitle.setText(model.name);
        } else {
            // Fallback for a row matching no style or type, so the list still gets a view rather
            // than null.
            TextView tipsView = new TextView(fragment.getActivity());
            tipsView.setText("what is that?");
            tipsView.setGravity(Gravity.CENTER_HORIZONTAL);
            rootView = tipsView;
        }
        return rootView;
    }

    public synchronized void setData(ArrayList<ComplexModel> data) {
        // Keeps the passed list itself rather than copying its rows, so the adapter and the caller
        // share one list from here on.
        this.data = data;
        notifyDataSetChanged();
    }
}
