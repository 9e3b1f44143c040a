/*
 * Shows the startup screen, starts background initialisation, and opens the next screen once
 * initialisation has finished and two seconds have passed. start() launches InitTask with this
 * activity's handler and schedules a delayed step that sets auto. initDone() stores the tabs and
 * sets init. Both call startMain(), which goes on only when both flags are set. It then shows an
 * exit-only dialog if no tabs arrived, or hands the tabs to the guide or main screen and finishes.
 * Screen size, density and status bar height are written to static fields on MBoxApplication along
 * the way.
 */
package cn.ixritia.mmi.mbox_mrcz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.task.InitTask;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;

import java.util.ArrayList;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends Activity {

	/**
	 * Runs on the thread that created the activity. A message with what -1 loads the configured
	 * startup image into welcome_bg, and what 0 is accepted but does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				// 显示配置的启动画面
				AppContent
						.getInstance()
						.getImageLoader()
						.DisplayImage(AppContent.getInstance().configModel.startupImage,
								welcome_bg);
			} else if (msg.what == 0) {

			}
		}
	};

	/**
	 * 开始应用程序运行
	 * 
	 */
	private void start() {

		InitTask task = new InitTask(this, handler);
		task.execute();

		// The status bar height is read inside the delayed step because the window frame is only
		// measured after layout; frame.top is the top inset of the visible area.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Rect frame = new Rect();

				WelcomeActivity.this.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				MBoxApplication.stateBarHeight = frame.top; // 获取状态栏高度
				auto = true;
				startMain();
			}
		}, 2000);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		MBoxApplication.screenWidth = dm.widthPixels;
		MBoxApplication.screenHeight = dm.heightPixels;
		MBoxApplication.density = dm.density;
	}

	private ArrayList<TabModel> tabs;
	private ImageView welcome_bg;

	private boolean auto;
	private boolean init;

	/**
	 * 启动UI
	 * 
	 */
	private synchronized void startMain() {
		// Proceeds only once both the 2-second delay (auto) and initDone (init) have happened, and
		// not after the user has left. Whichever arrives second opens the next screen; the lock
		// keeps the two flags consistent.
		if (!auto || !init || isFinishing())
			return;

		if (tabs == null || tabs.size() == 0) {
			// 没有取到任何数据
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("没有获取到任何数据，无法正常使用该应用")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							WelcomeActivity.this.finish();
						};
					});
			builder.setCancelable(false);
			builder.show();
			return;
		}

		// With guideMode 1 the stored flag decides. Any other mode keeps true, so the guide is
		// shown whenever it is enabled and has at least one image.
		boolean guideHasShow = true;// 是否引导页是显示过了的，初始为true
		if (AppContent.getInstance().configModel.guideMode == 1) {
			// 如果是第一次显示才显示引导页，则需要判断持久化记录
			SharedPreferences setting = getSharedPreferences(
					"guide_model",
					MODE_PRIVATE);
			guideHasShow = setting.getBoolean(
					"guide_has_show", true);
		}

		if (AppContent.getInstance().configModel.guideEnable
				&& AppContent.getInstance().configModel.guideImages != null
				&& AppContent.getInstance().configModel.guideImages.length > 0
				&& guideHasShow) {
			// 显示引导页
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putParcelableArrayListExtra("tabs", tabs);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, R.anim.welcome_anim);
			finish();
		} else {
			// 直接显示主页面
			Class<?> cls = SwitchUtil.initMainActivity();
			Intent intent = new Intent(this, cls);
			intent.putParcelableArrayListExtra("tabs", tabs);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, R.anim.welcome_anim);
			finish();
		}
	}

	/**
	 * 初始化结束回调方法
	 * 
	 * @param tabs
	 */
	public void initDone(ArrayList<TabModel> tabs) {
		this.tabs = tabs;
		this.init = true;
		startMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbox_welcome_layout);
		// welcome_bg must be set before start(), since the handler draws the startup image into
		// it.
		welcome_bg = (ImageView) findViewById(R.id.welcome_bg);
		start();
	}
}
