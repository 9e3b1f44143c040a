/*
 * Tests the custom-article module 14. It covers the list that CommContainerFramgentActivity shows
 * for type 0, sub_type 5 with its type popup, the paging by sequence cursor, and the article page
 * (type 5) drawn in a WebView with its window.android interface for share, next and previous. The
 * helpers open a screen and wait until served data reaches it. The expected counts, addresses and
 * toasts follow the content server's answers for /custominfo. Some tests serve an altered site
 * partway through, so that the next request fails or succeeds.
 */
package cn.ixritia.mmi.mbox_mrcz.module.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ixritia.mmi.mbox_mrcz.AppTest;
import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.CustomModel;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;

public class CustomTest extends AppTest {

	/**
	 * The content server answers a share request with this prefix followed by the article id.
	 */
	private static final String PAGE = "http://127.0.0.1:8123/demo/custominfo/page/";

	/** The module-14 list, opened as a composite entry opens it, once its first answer is shown. */
	private static ListView list(int count) throws Exception {
		ListView list = openList();
		// Waiting for an exact count means the first answer has been shown, not just that some
		// adapter is set.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static ListView openList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("type", 0).putExtra("sub_type", 5).putExtra("module_id", 14).putExtra("title_str", "公司动态");
		return (ListView) open(intent).findViewById(R.id.cutome_list);
	}

	private static String name(ListView list, int position) {
		// getView with a null convertView builds a fresh row, so rows that are not on screen can
		// be read as well.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	/** Opens the type popup with show_right and picks a type. */
	private static void pickType(ListView list, int position) throws Exception {
		// show_right sits in the list's parent, and tapping it opens the type popup.
		click((View) list.getParent(), R.id.show_right);
		waitFor(() -> ((ViewGroup) app().getLatestPopupWindow().getContentView()).getChildAt(0) instanceof ListView);
		ListView types = (ListView) ((ViewGroup) app().getLatestPopupWindow().getContentView()).getChildAt(0);
		// Entry 0 is the entry for all types, so type positions start at 1.
		assertEquals("全部", types.getAdapter().getItem(0).toString());
		types.performItemClick(null, position, 0);
	}

	/** The article page, opened as a tap in the list opens it, once the article is shown. */
	private static CustomDetialActivity article(Intent intent) throws Exception {
		FragmentActivity activity = open(intent);
		// The article is a fragment inside the container's fragment_content, not an activity of
		// its own.
		CustomDetialActivity page = (CustomDetialActivity) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		// loadDataWithBaseURL is the call that puts the article HTML in the WebView. Until it is
		// made, there is nothing to read.
		waitFor(() -> shadowOf(webView(page)).getLastLoadDataWithBaseURL() != null);
		return page;
	}

	private static CustomDetialActivity article(int id) throws Exception {
		return article(new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("type", 5).putExtra("id", id).putExtra("module_id", 14));
	}

	private static WebView webView(CustomDetialActivity page) {
		return (WebView) page.getView().findViewById(R.id.news_detial);
	}

	private static String shown(CustomDetialActivity page) {
		return shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
	}

	/** The page's script interface, as window.android reaches it. */
	private static CustomDetialActivity.JsInterface android(CustomDetialActivity page) {
		return (CustomDetialActivity.JsInterface) shadowOf(webView(page)).getJavascriptInterface("android");
	}

	private static void share(CustomDetialActivity page) {
		android(page).share();
	}

	/** Shares and returns the text the share chooser got. */
	private static String shared(CustomDetialActivity page) throws Exception {
		share(page);
		// A one-element array lets the lambda store the intent it found, since captured locals
		// must be effectively final.
		Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = app().getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the share intent, and its text carries the article's title and
		// address.
		return ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The article a tap on this row of the list opens. */
	private static CustomDetialActivity tap(ListView list, int position) throws Exception {
		list.performItemClick(null, position, 0);
		return article(app().getNextStartedActivity());
	}

	@Test
	public void listShowsTheModulesArticlesAndAnotherTypeReloadsIt() throws Exception {
		JSONObject site = site();
		// A copy of the first type with id 3 and no articles; it becomes popup position 3.
		site.getJSONArray("customTypes").put(new JSONObject(site.getJSONArray("customTypes").getJSONObject(0).toString())
				.put("id", 3).put("typeName", "空栏目"));
		serve(site);
		ListView list = list(4);
		assertEquals("公司乔迁", name(list, 0));
		assertEquals("移动建站市场报告",
				((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.summary)).getText());

		pickType(list, 1);
		// Type 1 holds two of the module's four articles.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("新品发布", name(list, 1));
		// A type picked while another one still loads: only the last pick's articles show.
		for (int position : new int[] { 2, 0 }) {
			click((View) list.getParent(), R.id.show_right);
			((ListView) ((ViewGroup) app().getLatestPopupWindow().getContentView()).getChildAt(0)).performItemClick(null, position, 0);
		}
		waitFor(() -> list.getAdapter().getCount() == 4);

		pickType(list, 3);
		// The empty type shows the empty view and no rows.
		waitFor(() -> list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aTypePickedAfterAnEmptyFirstLoadShowsItsArticles() throws Exception {
		JSONObject site = site();
		site.put("customs", new JSONArray());
		serve(site);
		ListView list = openList();
		waitFor(() -> list.getEmptyView() != null);
		// The full site is served again before the pick, so the type's articles can arrive after
		// an empty first load.
		serve();
		pickType(list, 2);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("行业展会", name(list, 0));
	}

	@Test
	public void anotherColumnPickedWhileTheListLoadsIsShown() throws Exception {
		serve();
		T1_Main main = openTab(3);
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		// The products, then the articles again, each picked while the list before it loads.
		menu.performItemClick(menu.getChildAt(4), 4, 0);
		menu.performItemClick(menu.getChildAt(3), 3, 0);
		settle();
		// content_frame must hold the articles list picked last, even though the products load was
		// still running when it was picked.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomListFragment);
	}

	@Test
	public void aFullPageScrolledToItsEndAsksForTheItemsAfterTheLastSequence() throws Exception {
		JSONObject site = site();
		JSONArray customs = site.getJSONArray("customs");
		// Articles with sequences 5 to 150 are added. If the first four hold 1 to 4, the first
		// page is sequences 1 to 100.
		for (int i = 5; i <= 150; i++) {
			customs.put(new JSONObject(customs.getJSONObject(0).toString()).put("id", 1000 + i).put("sequence", i)
					.put("title", "文章" + i));
		}
		serve(site);
		ListView list = list(100);
		list.setSelection(99);
		waitFor(() -> list.getLastVisiblePosition() == 99);
		// setSelection does not report a scroll state, so the list's own scroll listener is read
		// from AbsListView's field and told the scroll went idle.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 150);
		// The next request takes cursor 100, the last sequence shown, so the rows that follow
		// start at 101 and end at 150: 100 + 50 = 150.
		assertEquals(101, ((CustomModel) list.getAdapter().getItem(100)).sequence);
		assertEquals("文章150", name(list, 149));
	}

	@Test
	public void aTapOpensTheArticlePageWithTheDecodedDescription() throws Exception {
		serve();
		ListView list = list(4);
		list.performItemClick(null, 1, 0);
		Intent intent = app().getNextStartedActivity();
		assertEquals(5, intent.getIntExtra("type", 0));
		// The server sends the description Base64-encoded. Finding its paragraph in the shown HTML
		// proves the page decoded it.
		String html = shown(article(intent));
		assertTrue(html.contains("行业展会") && html.contains("参加年度展会"));
		assertTrue(html.contains("<p>我们参加了今年的移动互联网展会。</p>"));
		assertTrue(html.contains("http://127.0.0.1:8123/demo/images/custom301.png"));
		for (String asset : new String[] { "shadow_bottom.png", "share3.png" }) {
			assertTrue(html.contains("file:///android_asset/" + asset));
			// open throws if the asset is missing, so the page's asset links point at files that
			// ship with the app.
			RuntimeEnvironment.getApplication().getAssets().open(asset).close();
		}
	}

	@Test
	public void shareAsksForTheAddressKeepsItAndToastsAFailure() throws Exception {
		serve();
		CustomDetialActivity page = article(300);
		JSONObject site = site();
		// Without its first article, the site has no share answer for id 300 and answers with
		// success false.
		site.getJSONArray("customs").remove(0);
		serve(site);
		share(page);
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed share, no chooser is started.
		assertNull(app().getNextStartedActivity());

		serve();
		String text = shared(page);
		assertTrue(text.contains("公司乔迁") && text.endsWith(PAGE + "300"));
		serve(site);
		// The address fetched before is kept for this article. Serving the site without it again
		// still shares id 300.
		assertTrue(shared(page).endsWith(PAGE + "300"));
	}

	@Test
	public void nextAndPreviousOfTheListsArticleShowTheNeighbourInTheOpenPage() throws Exception {
		serve();
		// Row 1 is article 301, whose next is 302.
		CustomDetialActivity page = tap(list(4), 1);
		assertTrue(shown(page).contains("<a href=\"javascript:next()\">下一条</a>"));
		assertTrue(shared(page).endsWith(PAGE + "301"));
		android(page).next();
		waitFor(() -> shown(page).contains("新品发布"));
		// Another article: its own address is asked for, not the one kept.
		assertTrue(shared(page).endsWith(PAGE + "302"));
		android(page).pre();
		waitFor(() -> shown(page).contains("行业展会"));
	}

	@Test
	public void neighboursKeepToThePickedTypeAndNoneToastsAndKeepsTheArticle() throws Exception {
		serve();
		ListView list = list(4);
		pickType(list, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		CustomDetialActivity page = tap(list, 0);
		android(page).next();
		waitFor(() -> shown(page).contains("市场报告"));
		android(page).next();
		waitFor(() -> "没有下一条了".equals(ShadowToast.getTextOfLatestToast()));
		// With no next article, the toast shows and the page keeps its article.
		assertTrue(shown(page).contains("市场报告"));
		android(page).pre();
		waitFor(() -> shown(page).contains("行业展会"));
		android(page).pre();
		waitFor(() -> "没有上一条了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(page).contains("行业展会"));
		// Share, next and previous at once: each of the two asks for its own neighbour.
		share(page);
		android(page).next();
		android(page).pre();
		waitFor(() -> shown(page).contains("市场报告"));
	}
}
