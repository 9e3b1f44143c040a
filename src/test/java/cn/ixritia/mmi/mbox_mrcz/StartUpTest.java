/*
 * Robolectric tests of start-up. They cover: WelcomeActivity loading the config and tabs, keeping
 * them in SharedPreferences and DBManager, and opening T1_Main or GuideActivity with the tabs;
 * tabs taken from the cache when the server has none or the network is down; the dialog when there
 * are no tabs at all; pressing back during the welcome delay; the guide; the template's menu, its
 * page switching and its back press twice to leave; and the crash log. Tests that call startApp
 * more than once depend on the cache that the earlier starts filled.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.ixritia.mmi.mbox_mrcz.app.cache.DBManager;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.rss.RssFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;

public class StartUpTest extends AppTest {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void startUpKeepsConfigAndTabsThenOpensTheTemplate() throws Exception {
		serve();
		// startApp returns the intent of the activity that start-up opened.
		Intent intent = startApp();
		assertEquals(T1_Main.class.getName(), intent.getComponent().getClassName());
		ArrayList<TabModel> tabs = intent.getParcelableArrayListExtra("tabs");
		assertEquals(8, tabs.size());
		assertEquals("最新资讯", tabs.get(0).name);
		assertEquals("http://127.0.0.1:8123/demo/rss/11", tabs.get(0).link);
		// The eight tabs are also kept in the database, and the config is kept under the key
		// config in the preferences file of the same name.
		assertEquals(8, DBManager.getInstance(context()).getAllTabs().size());
		String config = context().getSharedPreferences("config", Context.MODE_PRIVATE).getString("config", null);
		assertEquals(1, new JSONObject(config).getInt("voType"));

		// The next start shows the startup image of the kept config.
		final ImageView welcome = (ImageView) Robolectric.buildActivity(WelcomeActivity.class).setup().get()
				.findViewById(R.id.welcome_bg);
		waitFor(() -> welcome.getDrawable() != null);
	}

	@Test
	public void cachedTabsAreUsedWhenTheServerGivesNone() throws Exception {
		serve();
		// The first start fills the cache, and the later starts fall back on it.
		startApp();
		JSONObject site = site();
		site.remove("tabs");
		serve(site);
		ArrayList<TabModel> tabs = startApp().getParcelableArrayListExtra("tabs");
		assertEquals(8, tabs.size());
		assertEquals("敬请期待", tabs.get(7).name);

		// So is a server that refuses the config.
		site.remove("config");
		serve(site);
		assertEquals(8, startApp().getParcelableArrayListExtra("tabs").size());

		// Without a network the server is not asked at all.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both mobile and wifi are marked as disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals(8, startApp().getParcelableArrayListExtra("tabs").size());
	}

	@Test
	public void noTabsAtAllShowsTheDialogThatFinishes() throws Exception {
		JSONObject site = site();
		// A fresh test has no cache, so without tabs from the server there are no tabs anywhere.
		site.remove("tabs");
		serve(site);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有获取到任何数据，无法正常使用该应用", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button finishes the welcome screen and opens no other activity.
		waitFor(() -> welcome.isFinishing());
		assertTrue(app().getNextStartedActivity() == null);
	}

	@Test
	public void leavingTheWelcomeScreenBeforeItsDelayOpensNothing() throws Exception {
		serve();
		Robolectric.buildActivity(WelcomeActivity.class).setup().get().onBackPressed();
		// settle runs the queued work, and the two seconds of idle let any delayed start come due;
		// after the back press, neither an activity nor a dialog may appear.
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(app().getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void guideSkipsToTheTemplateAndWithMode1IsNotShownAgain() throws Exception {
		JSONObject site = site();
		// guideMode 1 shows the guide only on the first start, as the final assertion checks.
		site.getJSONObject("config").put("guideEnable", true).put("guideMode", 1);
		serve(site);
		Intent intent = startApp();
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		GuideActivity guide = open(intent);
		// The guide's pager is the first child of the content view.
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// Clicks the first Button that a depth-first search of the pager finds.
		button(pager).performClick();
		Intent main = app().getNextStartedActivity();
		assertEquals(T1_Main.class.getName(), main.getComponent().getClassName());
		assertEquals(8, main.getParcelableArrayListExtra("tabs").size());
		assertTrue(guide.isFinishing());

		// A second start goes straight to the template.
		assertEquals(T1_Main.class.getName(), startApp().getComponent().getClassName());
	}

	private static Button button(View view) {
		// Depth-first search in child order; returns null when no Button is found.
		if (view instanceof Button) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void template1ShowsTabsInTheMenuSwitchesPagesTogglesAndLeavesOnSecondBack() throws Exception {
		serve();
		T1_Main main = open(startApp());
		waitFor(() -> true);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RssFragment);
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		assertEquals(8, menu.getAdapter().getCount());
		// Row 6 of the menu is the seventh tab.
		assertEquals("关于我们", ((TextView) menu.getAdapter().getView(6, null, menu).findViewById(R.id.name)).getText());

		View content = (View) main.findViewById(R.id.content_frame).getParent();
		// show_left opens the menu, which moves the content to the right.
		click(main.findViewById(R.id.content_frame), R.id.show_left);
		waitFor(() -> content.getTranslationX() > 0);

		// Picking row 7 closes the menu and shows that tab's default page, titled with the tab's
		// name.
		menu.performItemClick(menu.getChildAt(7), 7, 0);
		waitFor(() -> content.getTranslationX() == 0);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DefaultMainContentFragment);
		assertEquals("敬请期待", ((TextView) main.findViewById(R.id.text_title)).getText());

		main.onBackPressed();
		// The first back press only shows a toast.
		assertEquals("再按一次退出示例云盒", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void anUncaughtExceptionLeavesItsStackTraceInTheLogFolder() throws Exception {
		// The thread ends with an uncaught exception, and the app's log folder is then expected to
		// hold its stack trace.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash for the log");
		});
		thread.start();
		// join returns after the thread has died, and an uncaught exception is handled on that
		// thread before it dies, so the log is complete by then.
		thread.join();
		File[] logs = new File(Environment.getExternalStorageDirectory(), "mbox/log").listFiles();
		assertNotNull(logs);
		// Exactly one log file, because this test causes one crash.
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log.contains("IllegalStateException: crash for the log"));
	}
}
