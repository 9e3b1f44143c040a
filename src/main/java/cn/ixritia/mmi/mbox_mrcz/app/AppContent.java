/*
 * Process-wide holder for the loaded configuration, the data server root URL, a lazily created
 * image loader, the title bar background and references to the template main screens. The
 * no-argument getInstance() returns null until getInstance(context, configModel) has run once.
 * Later calls with another config return the first instance unchanged.
 */
package cn.ixritia.mmi.mbox_mrcz.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ConfigModel;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t3.T3_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t4.T4_Main;

public class AppContent {

	private static AppContent appContent;
	public ConfigModel configModel; // 配置
	private String RootURL; // 数据服务器地址
	private ImageLoader imageLoader;
	private Context context;
	
	private Drawable title_bg; // title栏背景
	
	public T1_Main t1_main;
	public T2_Main t2_main;
	public T3_Main t3_main;
	public T4_Main t4_main;
	
	private AppContent(Context context,ConfigModel configModel) {
		this.configModel = configModel;
		this.context = context;
		// Plain string concatenation, so rootUrl "a/" and name "b" give "a/b", and a null part
		// becomes the text "null".
		RootURL = this.configModel.rootUrl + this.configModel.name;
	}

	public synchronized static AppContent getInstance() {
		return appContent;
	}

	public synchronized static AppContent getInstance(Context context,
			ConfigModel configModel) {
		if (appContent == null) {
			appContent = new AppContent(context,configModel);
		}
		return appContent;
	}

	public synchronized ImageLoader getImageLoader() {
		// Created on first use under the instance lock with the context given at construction,
		// then reused.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);

		}
		return imageLoader;
	}

	public String getRootURL() {
		return RootURL;
	}
	
	/**
	 * 获取Title栏背景
	 * 
	 * @return
	 */
	public Drawable getTitleBg() {
		if (title_bg != null) {
			return title_bg;
		}
		return null;
	}

	/**
	 * 设置title栏背景
	 * 
	 * @param title_bg
	 */
	public void setTitleBg(Drawable title_bg) {
		this.title_bg = title_bg;
	}
}
