/*
 * Runs the app's template screens under Robolectric: each test serves a site JSON whose config
 * carries a chosen voType, starts the app and checks which main screen opens and how its tabs
 * behave. voType 2 gives a tab bar over a frame of pages, 3 a scrolling list, 4 a ViewPager of tab
 * grids, and 7 the unknown-type guide. A tap that leaves the template starts
 * CommContainerFramgentActivity, which the shared assertOpensRssColumn consumes and checks. Other
 * tests follow the title image through ConfigService and its file cache, including a download cut
 * off midway, and check the pages rebuilt by recreate().
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.ConfigService;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.templete.DefaultGuide;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DetialActivity;
import cn.ixritia.mmi.mbox_mrcz.templete.t2.FirstFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t3.T3_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t4.T4_Main;
import cn.ixritia.mmi.mbox_mrcz.view.CircleFlowIndicator;
import cn.ixritia.mmi.mbox_mrcz.view.TabView;

public class TemplatesTest extends AppTest {

	/** Serves the site with that voType (and the change given) and opens the screen the start opens. */
	private <T extends Activity> T start(int voType, JSONObject site) throws Exception {
		// The voType is written into the config object before serving, so the served config names
		// the template. T is inferred from the caller's variable, so a different screen fails with
		// a ClassCastException at that assignment.
		site.getJSONObject("config").put("voType", voType);
		serve(site);
		return open(startApp());
	}

	/** The title shown by the one visible page in a frame of pages. */
	private static String visibleTitle(ViewGroup frame) {
		// Starts as null, and the assertNull inside the loop fails on a second visible page, so
		// the helper also checks that at most one page shows. It returns null when none is
		// visible.
		String title = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			View page = frame.getChildAt(i);
			if (page.getVisibility() == View.VISIBLE) {
				assertNull(title);
				title = ((TextView) page.findViewById(R.id.text_title)).getText().toString();
			}
		}
		return title;
	}

	/** The tab opened as a column from the intent the template started: an RSS page of module 11. */
	private static void assertOpensRssColumn(String title) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each call checks a newly
		// started column and not an older one.
		Intent intent = app().getNextStartedActivity();
		assertEquals(CommContainerFramgentActivity.class.getName(), intent.getComponent().getClassName());
		CommContainerFramgentActivity page = open(intent);
		waitFor(() -> true);
		assertEquals(title, ((TextView) page.findViewById(R.id.text_title)).getText());
		// The query gives view, moduleId 11 and templateId 1. The path /demo/rss/11 is the RSS
		// page of module 11, with demo as the site name in front.
		assertEquals("http://127.0.0.1:8123/demo/rss/11?view=1&moduleId=11&templateId=1",
				shadowOf((WebView) page.findViewById(R.id.rss_webview)).getLastLoadedUrl());
	}

	/** TabView keeps its selected state in a field of its own, which its drawing reads. */
	private static boolean selected(View tab) throws Exception {
		// Reading View.isSelected would not see this state. getDeclaredField throws
		// NoSuchFieldException if TabView's field is renamed.
		Field field = TabView.class.getDeclaredField("isSelected");
		field.setAccessible(true);
		return field.getBoolean(tab);
	}

	@Test
	public void template2ShowsEachPickedTabsOwnColumnMarkedSelected() throws Exception {
		JSONObject site = site();
		T2_Main main = start(2, site);
		waitFor(() -> true);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_container);
		// The served site has eight tabs. The first one's page is visible and its tab is selected
		// as soon as the screen opens.
		assertEquals(8, tabs.getChildCount());
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.t2_fragment_content);
		assertEquals("最新资讯", visibleTitle(frame));
		assertTrue(selected(tabs.getChildAt(0)));

		// Tabs picked out of order each show their own column; a page is built on the first visit only.
		for (int tab : new int[] { 3, 1, 3, 7, 0 }) {
			tabs.getChildAt(tab).performClick();
			// The expected title is the picked tab's name as served, read from the same JSON.
			String name = site.getJSONArray("tabs").getJSONObject(tab).getString("name");
			waitFor(() -> name.equals(visibleTitle(frame)));
			assertTrue(selected(tabs.getChildAt(tab)));
		}
		// Tab 0 was picked last, so tab 3, picked twice before, must have lost its mark.
		assertFalse(selected(tabs.getChildAt(3)));
		// findViewById searches the whole frame and returns the first list with this id among its
		// pages.
		ListView articles = (ListView) frame.findViewById(R.id.cutome_list);
		waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 4);
		assertEquals(4, frame.getChildCount());
	}

	@Test
	public void template3ListsTheTabsAndATapOpensTheColumn() throws Exception {
		T3_Main main = start(3, site());
		ViewGroup list = (ViewGroup) main.findViewById(R.id.t3_scrollview_container);
		// One row per tab: the same eight tabs as template 2.
		assertEquals(8, list.getChildCount());
		assertEquals("友情链接", ((TextView) list.getChildAt(2)).getText());
		list.getChildAt(0).performClick();
		// peek leaves the intent queued for assertOpensRssColumn, and the same intent is reused
		// below to build a column that gets recreated.
		Intent column = app().peekNextStartedActivity();
		assertOpensRssColumn("最新资讯");

		// Re-created after a rotation, the column shows its restored page alone.
		CommContainerFramgentActivity page = Robolectric.buildActivity(CommContainerFramgentActivity.class, column)
				.setup().recreate().get();
		// After recreate(), a page added on top of the restored one would make this count 2.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.fragment_content)).getChildCount());
	}

	@Test
	public void template4PagesTheTabsEightAtATimeAndATapOpensTheColumn() throws Exception {
		JSONObject site = site();
		// Two copies of tab 0 with new names bring the site to ten tabs. At eight per page that
		// makes two pages: eight tabs, then two.
		for (int i = 0; i < 2; i++) {
			site.getJSONArray("tabs").put(new JSONObject(site.getJSONArray("tabs").getJSONObject(0).toString())
					.put("name", "资讯" + i));
		}
		site.getJSONObject("config").put("voType", 4);
		serve(site);
		// The ActivityController is kept so that the same activity can be recreated at the end.
		ActivityController<T4_Main> controller = Robolectric.buildActivity(T4_Main.class, startApp()).setup();
		T4_Main main = controller.get();
		waitFor(() -> true);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		ViewGroup bottom = (ViewGroup) main.findViewById(R.id.bottom_layout);
		assertTrue(bottom.getChildAt(0) instanceof CircleFlowIndicator);

		View page = pager.getChildAt(0);
		LinearLayout left = (LinearLayout) page.findViewById(R.id.td_1);
		LinearLayout right = (LinearLayout) page.findViewById(R.id.td_2);
		// The eight tabs of the first page are split four and four between the two columns.
		assertEquals(4, left.getChildCount());
		assertEquals(4, right.getChildCount());
		View item = right.getChildAt(0);
		assertEquals("图片欣赏", ((TextView) item.findViewById(R.id.item_text)).getText());
		assertNotNull(((ImageView) item.findViewById(R.id.item_icon)).getDrawable());
		// Each item's width equals its height, so the grid cells are square.
		assertEquals(item.getLayoutParams().width, item.getLayoutParams().height);

		pager.setCurrentItem(1);
		// The test waits until the pager holds a view for the second page before reading it.
		waitFor(() -> pager.getChildCount() == 2);
		View second = pager.getChildAt(1);
		// The second page's two tabs sit one per column, and the right one is the last added copy.
		assertEquals(1, ((ViewGroup) second.findViewById(R.id.td_1)).getChildCount());
		View last = ((ViewGroup) second.findViewById(R.id.td_2)).getChildAt(0);
		assertEquals("资讯1", ((TextView) last.findViewById(R.id.item_text)).getText());
		last.performClick();
		// The copy keeps tab 0's target, so the column loads the same module-11 RSS address but
		// shows the copy's name as its title.
		assertOpensRssColumn("资讯1");

		// Re-created after a rotation, the pages come back with their tabs.
		ViewPager restored = (ViewPager) controller.recreate().get().findViewById(R.id.view_pager);
		waitFor(() -> true);
		// The restored pager again shows the last copy in the right column of its second page.
		assertEquals("资讯1", ((TextView) ((ViewGroup) restored.getChildAt(1).findViewById(R.id.td_2)).getChildAt(0)
				.findViewById(R.id.item_text)).getText());
	}

	@Test
	public void anotherVoTypeShowsTheUnknownTypePageWhoseBackFinishes() throws Exception {
		// voType 7 matches none of the templates, so start opens DefaultGuide.
		DefaultGuide guide = start(7, site());
		assertEquals("未知类型", ((TextView) guide.findViewById(R.id.text_title)).getText());
		// The back button is show_left inside the title bar.
		click(guide.findViewById(R.id.title_bar), R.id.show_left);
		assertTrue(guide.isFinishing());

		// Re-created after a rotation, it shows its restored page alone.
		DefaultGuide restored = Robolectric.buildActivity(DefaultGuide.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) restored.findViewById(R.id.fragment_content)).getChildCount());
	}

	@Test
	public void theTitleImageIsCachedAndReachesTheOpenPagesTitleBar() throws Exception {
		JSONObject site = site();
		site.getJSONObject("config").put("imageCustomTitle", "~/images/custom_title.png");
		DefaultGuide guide = start(7, site);
		View titleBar = guide.findViewById(R.id.title_bar);
		// Nothing is set until ConfigService runs.
		assertNull(AppContent.getInstance().getTitleBg());

		Intent service = app().getNextStartedService();
		String url = "http://127.0.0.1:8123/demo/images/custom_title.png";
		assertEquals(url, service.getStringExtra("title_image_url"));
		// Robolectric does not run a started service by itself, so the test builds one from the
		// recorded intent and delivers the command by hand.
		Robolectric.buildService(ConfigService.class, service).create().startCommand(0, 1);
		waitFor(() -> AppContent.getInstance().getTitleBg() != null);
		// The title bar of the page already open gets the image once it has loaded, with no
		// restart.
		waitFor(() -> titleBar.getBackground() == AppContent.getInstance().getTitleBg());
		assertTrue(AppContent.getInstance().getImageLoader().getFileCache().getFile(url).exists());

		// With the image already in the cache, the next start sets it without a download.
		AppContent.getInstance().setTitleBg(null);
		Robolectric.buildService(ConfigService.class, service).create().startCommand(0, 1);
		waitFor(() -> AppContent.getInstance().getTitleBg() != null);
		// A page created after the image is set reads the same drawable at once: assertSame, with
		// no wait.
		DefaultGuide next = open(new Intent(guide, DefaultGuide.class));
		assertSame(AppContent.getInstance().getTitleBg(), next.findViewById(R.id.title_bar).getBackground());
	}

	@Test
	public void aTitleImageCutOffMidwayIsNotCachedAndIsFetchedAgain() throws Exception {
		serve();
		// The real image bytes, taken from the content server, so that both answers below carry a
		// valid PNG.
		byte[] png = new URL("http://127.0.0.1:8123/demo/images/title.png").openStream().readAllBytes();
		// The first answer breaks off halfway through the image, the second is whole.
		ServerSocket images = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread server = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket socket = images.accept()) {
					// A single read of up to 4096 bytes takes the request headers. The body of a
					// GET is empty.
					socket.getInputStream().read(new byte[4096]);
					OutputStream out = socket.getOutputStream();
					// The first answer is chunked and announces one chunk of the full length, but
					// only half is written before the socket closes. The client therefore gets a
					// truncated body: a 1000-byte PNG announces 3e8 and sends 500 bytes. The
					// second answer has a Content-Length and the whole image.
					out.write(("HTTP/1.1 200 OK\r\n" + (i == 0 ? "Transfer-Encoding: chunked\r\n\r\n"
							+ Integer.toHexString(png.length) + "\r\n" : "Content-Length: " + png.length + "\r\n\r\n"))
							.getBytes(StandardCharsets.US_ASCII));
					out.write(png, 0, i == 0 ? png.length / 2 : png.length);
				} catch (IOException e) {
					// The lambda cannot throw a checked IOException, so it is wrapped.
					throw new UncheckedIOException(e);
				}
			}
		});
		// As a daemon, the thread does not keep the JVM alive if the second request never comes.
		server.setDaemon(true);
		server.start();
		String url = "http://127.0.0.1:" + images.getLocalPort() + "/title.png";
		JSONObject site = site();
		site.getJSONObject("config").put("imageCustomTitle", url);
		start(7, site);
		Intent service = app().getNextStartedService();
		Robolectric.buildService(ConfigService.class, service).create().startCommand(0, 1);
		settle();
		// The broken download leaves no title image and no cache file, so the next run has to
		// fetch it again.
		assertNull(AppContent.getInstance().getTitleBg());
		assertFalse(AppContent.getInstance().getImageLoader().getFileCache().getFile(url).exists());

		// The second accept of the server thread answers this run with the whole image.
		Robolectric.buildService(ConfigService.class, service).create().startCommand(0, 1);
		waitFor(() -> AppContent.getInstance().getTitleBg() != null);
		images.close();
	}

	@Test
	public void smallScreensShowTheirContent() throws Exception {
		DefaultGuide guide = Robolectric.buildActivity(DefaultGuide.class).setup().get();
		// newInstance builds the intent for item 3. The page's title and its single image are
		// fixed.
		DetialActivity detial = open(DetialActivity.newInstance(guide, 3));
		assertEquals("item", detial.getTitle());
		ImageView image = (ImageView) ((ViewGroup) detial.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId());

		// A null container and a null saved state are enough for this fragment to build its view.
		assertNotNull(new FirstFragment().onCreateView(LayoutInflater.from(guide), null, null));
	}
}
