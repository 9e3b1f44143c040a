package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.cache.DBManager;
import cn.ixritia.mmi.mbox_mrcz.err.CrashApplication;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;
import stubs.ContentServer;

/**
 * Base of the app's tests: runs the content server stand-in on the port that cfg.properties names,
 * waits for the app's own threads, and clears the app's process-wide singletons after each test
 * (Robolectric makes a new Application for each test in the same class loader).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private ContentServer server;

	/** The site of stubs/site.json, to change before serving it. */
	protected static JSONObject site() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/site.json").toPath()),
				StandardCharsets.UTF_8));
	}

	protected void serve(JSONObject site) throws Exception {
		File file = File.createTempFile("site", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), site.toString().getBytes(StandardCharsets.UTF_8));
		if (server != null) {
			server.stop();
		}
		server = new ContentServer(file).start(ContentServer.PORT);
	}

	protected void serve() throws Exception {
		serve(site());
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		clear(AppContent.class, "appContent");
		clear(DBManager.class, "instance");
		// Hands the uncaught exceptions back to the handler from before the app's.
		Field handler = CrashApplication.class.getDeclaredField("defaultHandler");
		handler.setAccessible(true);
		Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) handler
				.get(CrashApplication.getInstance(null)));
		clear(CrashApplication.class, "instance");
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Idles the main looper while the app's threads work, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Gives a request that may have been sent the time to be answered. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			waitFor(() -> true);
			Thread.sleep(100);
		}
	}

	/** Starts the app at WelcomeActivity and returns the intent of the screen it opens. */
	protected static Intent startApp() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = app().getNextStartedActivity()) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the tab at this place of template 1's menu and returns the main activity. */
	protected static T1_Main openTab(int position) throws Exception {
		T1_Main main = open(startApp());
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		menu.performItemClick(menu.getChildAt(position), position, 0);
		return main;
	}

	/** Makes the view of the fragment in that frame again, the fragment itself kept; returns the fragment. */
	protected static Fragment remakeView(FragmentActivity activity, int frame) {
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(frame);
		fm.beginTransaction().detach(fragment).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
		return fragment;
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}
}
