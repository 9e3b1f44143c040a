/*
 * Checks connectivity by asking the system ConnectivityManager for every network it reports,
 * answering true as soon as one is connected; a missing manager or network list counts as offline.
 * Error messages are shown as long toasts.
 */
package cn.ixritia.mmi.mbox_mrcz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络上的工具类，
 */
public class NetWorkUtil {
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (manager == null) {
	        return false;
	    } 
	    NetworkInfo[] networkinfo = manager.getAllNetworkInfo();
	    
	    if (networkinfo == null) {
	        return false;
	    }
	    
	    // Stops at the first connected network; an empty array falls through to false.
	    for (int i = 0; i < networkinfo.length; i++) {
	        if (networkinfo[i].isConnected()) {
	            return true;
	        }
	    }
	    return false;
	}
	/**
	 * 提示
	 * @param context
	 * @param message
	 */
	public static void showErrorHint(Context context,String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
