/*
 * Lists strings in the platform's one-line simple_list_item_1 row; ArrayAdapter sets each row's
 * text from toString.
 */
package cn.ixritia.mmi.mbox_mrcz.module.center.order;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 订单列表适配器：每行显示一个字符串
 */
public class OrderAdapter extends ArrayAdapter<String> {

	public OrderAdapter(Context context, ArrayList<String> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}
}
