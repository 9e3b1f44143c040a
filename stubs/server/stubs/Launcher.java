/*
 * The start: Robolectric stands in for the Android device that hosts the app. This launcher does
 * the host's part and no more: it starts the content server stand-in on 127.0.0.1:8123 with the
 * site file (stubs/site.json, or the one the "site" property names), builds WelcomeActivity, lets
 * the main looper run, then builds each activity the app starts in turn (and ConfigService when it
 * is started), printing each screen's class and visible texts.
 *
 * Run: mvn test -Dtest=Launcher [-Dsite=path/to/site.json]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import cn.ixritia.mmi.mbox_mrcz.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(new File(ContentServer.SITE_FILE)).start(ContentServer.PORT);
		try {
			ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
			Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			while (activity != null) {
				Intent next = null;
				// The app's own threads run for real; the main looper is idled until the screen
				// opens the next one, shows a dialog, or 20 seconds pass.
				for (int i = 0; i < 200 && next == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(100);
					Intent service;
					while ((service = app.getNextStartedService()) != null) {
						startService(service);
					}
					next = app.getNextStartedActivity();
					if (ShadowAlertDialog.getLatestAlertDialog() != null) {
						break;
					}
				}
				print(activity);
				activity = next == null || next.getComponent() == null ? null : open(next);
			}
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) throws ClassNotFoundException {
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		System.out.println("== service " + type.getName());
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	private static void print(Activity activity) {
		System.out.println("== screen " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
