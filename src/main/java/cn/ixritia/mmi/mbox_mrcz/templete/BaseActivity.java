package cn.ixritia.mmi.mbox_mrcz.templete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Toast;

/**
 * 基础activity
 * <p>封装常用方法：Toast
 */
@SuppressLint("ShowToast")
public class BaseActivity extends Activity {
	
	/**
	 * 根据ID显示toast消息
	 * @param id String 资源中的id
	 */
	public void showToast(int id){
		// id must be a string resource of this activity's package.
		Toast.makeText(this, getString(id), 500).show();
	}
	
	/**
	 * 显示toast
	 * @param str 消息内容
	 */
	public void showToast(String str) {
		Toast.makeText(this, str, 500).show();
	}
}
