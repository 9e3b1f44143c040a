/*
 * A WebView preset with default caching, app cache, JavaScript, file access, DOM storage and UTF-8
 * text. It forwards every scroll change to one optional listener.
 */
package cm.yicha.mmi.comm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Suppresses the lint warning raised because JavaScript is enabled below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends WebView {

	private OnScrollChangedListener onScrollChangeListener;

	// 构造方法 初始化WebView
	public MyWebView(Context context) {
		super(context);
		// Both constructors apply the same settings, so a change to one must also be made in the
		// other.
		WebSettings ws = getSettings();
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 启用应用缓存
		ws.setAppCacheEnabled(true);
		// 启用JavaScript
		ws.setJavaScriptEnabled(true);
		// 设置可以访问文件
		ws.setAllowFileAccess(true);
		// 启用DOM存储
		ws.setDomStorageEnabled(true);
		//设置字符集
		ws.setDefaultTextEncodingName("utf-8");

		setHorizontalScrollBarEnabled(false);
		// 设置滚动条的样式
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	// 构造方法 初始化WebView
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings ws = getSettings();
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 启用应用缓存
		ws.setAppCacheEnabled(true);
		// 启用JavaScript
		ws.setJavaScriptEnabled(true);
		// 设置可以访问文件
		ws.setAllowFileAccess(true);
		// 启用DOM存储
		ws.setDomStorageEnabled(true);
		//设置字符集
		ws.setDefaultTextEncodingName("utf-8");
		
		setHorizontalScrollBarEnabled(false);
		// 设置滚动条的样式
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	// 该函数是web页面滚动时调用
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class handles the scroll first; the listener is told afterwards.
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling produces no callback.
		if (onScrollChangeListener != null) {
			onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	// 滚动时调用的函数
	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollChangeListener(
			OnScrollChangedListener onScrollChangeListener) {
		// Only one listener is kept; a new one replaces the old, and null detaches it.
		this.onScrollChangeListener = onScrollChangeListener;
	}

}
