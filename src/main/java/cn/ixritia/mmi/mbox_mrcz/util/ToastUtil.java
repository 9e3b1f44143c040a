package cn.ixritia.mmi.mbox_mrcz.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {
	public static final int timeValue = Toast.LENGTH_SHORT;
	
	public static void showToast(Context context, String message){
		// All toasts here pass timeValue, the short length, as the duration.
		Toast.makeText(context, message, timeValue).show();
	}
}
