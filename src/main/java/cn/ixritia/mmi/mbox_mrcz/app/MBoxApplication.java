/*
 * Sets up the application before the framework's onCreate work. It installs the crash handler,
 * reads cfg.properties from assets into a ConfigModel, creates the AppContent singleton from it
 * and prepares the cache directory. If no model could be loaded it shows a toast and ends the
 * process. Static screen metrics and status bar height live here for other screens to read;
 * WelcomeActivity fills them.
 */
package cn.ixritia.mmi.mbox_mrcz.app;

import android.app.Application;

import cn.ixritia.mmi.mbox_mrcz.err.CrashApplication;
import cn.ixritia.mmi.mbox_mrcz.model.ConfigModel;
import cn.ixritia.mmi.mbox_mrcz.util.FileUtil;
import cn.ixritia.mmi.mbox_mrcz.util.PropertyUtil;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;
import cn.ixritia.mmi.mbox_mrcz.util.ToastUtil;

import java.io.IOException;

public class MBoxApplication extends Application {

	public static final String strKey = "YOUR_MAP_KEY";
	public final static String ROOT_EXTERNAL = "mbox"; // 应用外部资源总目录
	public static final String ROOT_EXTERNAL_CFG = "cfg"; // 系统变更配置文件目录
	public static final String ROOT_EXTERNAL_ERR = "log"; // 异常日志目录
	public ConfigModel model;
	public boolean ROOT_URL_FROM_SD_F = true;
	public static float density;
	public static int screenHeight;
	public static int screenWidth;
	public static int stateBarHeight;

	private void init() {
		registerExceptionHandler();
		loadProperty();
		if (model == null) {
			ToastUtil
					.showToast(getApplicationContext(), "初始化异常");
			System.exit(-1);
		}
	}

	private void loadProperty() {
		// 获取cfg.properties配置文件
		try {
			model = PropertyUtil.loadConfig(getAssets().open("cfg.properties"));

			if (model != null && !StringUtil.isBlank(null)) {
				model.rootUrl = null;
			}
		} catch (IOException e) {
			// A read failure leaves model null, which init() then treats as fatal.
			e.printStackTrace();
		}

		if (ROOT_URL_FROM_SD_F) {
		}

		// Must run before any activity calls AppContent.getInstance(). Without a model init toasts
		// and exits instead.
		if (model != null) {
			AppContent.getInstance(this, model);
		}
		// 获取项目的缩略显示图、静态页面资源图片存放目录
		FileUtil.createAppCacheDir();
	}

	/**
	 * 注册App异常崩溃处理器
	 */
	private void registerExceptionHandler() {
		CrashApplication.getInstance(this).onCreate();
	}

	@Override
	public void onCreate() {
		// Configuration and AppContent are set up here, before any activity is created.
		init();
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
