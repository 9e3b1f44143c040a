package cn.ixritia.mmi.mbox_mrcz.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {
	public static final int timeValue = 500;
	
	public static void showToast(Context context, String message){
		// All toasts here pass timeValue, 500, as the duration.
		Toast.makeText(context, message, timeValue).show();
	}
}
