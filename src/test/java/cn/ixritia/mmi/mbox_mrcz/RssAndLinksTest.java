/*
 * Robolectric tests of the RSS and links columns. For RSS, they check the URL the column's WebView
 * loads, the LoadingView added while a page loads, which URLs start the detail activity, how the
 * detail page shares its address, and how its back button walks the history before it finishes.
 * For links, they check the list and its paging by hundreds, that only http links open MyBrowser,
 * how the browser's back button works, and the no-data image of a module without links. Every
 * expected URL is built from ROOT.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyWebView;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.module.link.MyBrowser;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;

public class RssAndLinksTest extends AppTest {

	/**
	 * Each URL the tests expect is built on this base, so it must match the address the served
	 * data uses.
	 */
	private static final String ROOT = "http://127.0.0.1:8123/demo";

	private static ListView linkList(View root) throws Exception {
		// Waits for the list and for its adapter, because the adapter is only set once the links
		// have loaded.
		waitFor(() -> root.findViewById(R.id.website_list) != null
				&& ((ListView) root.findViewById(R.id.website_list)).getAdapter() != null);
		return (ListView) root.findViewById(R.id.website_list);
	}

	@Test
	public void rssColumnOpensALinkedItemWhichSharesItsAddressAndWalksBackThenFinishes() throws Exception {
		serve();
		T1_Main main = open(startApp());
		WebView web = (WebView) main.findViewById(R.id.rss_webview);
		// The query names module 11 and template 1, the module and template of the first tab.
		String url = ROOT + "/rss/11?view=1&moduleId=11&templateId=1";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		ViewGroup root = (ViewGroup) web.getParent();
		client.onPageStarted(web, url, null);
		// While a page loads, a LoadingView sits on top of the WebView's parent as its last child;
		// onPageFinished removes it.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof LoadingView);
		client.onPageFinished(web, url);
		assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof LoadingView);

		// A tap on one of the column's items opens it in RssDetailActivity.
		String item = ROOT + "/rss/11/0";
		// The column's own URL is taken over by the client, but it starts no activity.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		assertNull(app().getNextStartedActivity());
		// An item URL under the column starts the detail screen, which has type 2.
		assertTrue(client.shouldOverrideUrlLoading(web, item));
		Intent intent = app().getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("type", -1));
		CommContainerFramgentActivity detail = open(intent);
		WebView detailWeb = (WebView) detail.findViewById(R.id.rss_detail_webview);
		ShadowWebView shadow = shadowOf(detailWeb);
		// The detail screen loads the item URL unchanged.
		assertEquals(item, shadow.getLastLoadedUrl());
		// A redirect starts the page twice before it finishes: no spinner stays.
		ViewGroup detailRoot = (ViewGroup) detailWeb.getParent();
		shadow.getWebViewClient().onPageStarted(detailWeb, item, null);
		shadow.getWebViewClient().onPageStarted(detailWeb, item, null);
		shadow.getWebViewClient().onPageFinished(detailWeb, item);
		// Two starts and one finish must leave no LoadingView behind.
		assertFalse(detailRoot.getChildAt(detailRoot.getChildCount() - 1) instanceof LoadingView);

		// A link in the item stays in the same WebView.
		shadow.pushEntryToHistory(item);
		String next = ROOT + "/rss/11/1";
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(detailWeb, next));
		// The client loads the next URL itself in the same WebView and returns true.
		assertEquals(next, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(next);

		View page = detail.findViewById(R.id.rss_detail_layout);
		click(page, R.id.rss_share);
		Intent chooser = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is a fixed prefix plus the item the screen opened with, not the URL the
		// WebView later moved to.
		assertEquals("我通过示例云平台分享了资讯" + item, send.getStringExtra(Intent.EXTRA_TEXT));

		click(page, R.id.rss_back);
		// With a previous entry in the history, back calls goBack once and the activity stays
		// open.
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(detail.isFinishing());
		click(page, R.id.rss_back);
		// The second back finds no history left and finishes the activity.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void linksColumnListsItsLinksAndOpensOnlyHttpOnesInTheBrowser() throws Exception {
		serve();
		// Tab 2 is the links column.
		T1_Main main = openTab(2);
		ListView list = linkList(main.findViewById(R.id.content_frame));
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("合作伙伴", ((TextView) row.findViewById(R.id.name)).getText());
		assertEquals("我们的合作伙伴", ((TextView) row.findViewById(R.id.summary)).getText());
		// A short first page asks for no more.
		assertNull(shadowOf(list).getOnScrollListener());
		// A view made again for the same fragment lists the links once, in its new list.
		list = linkList(remakeView(main, R.id.content_frame).getView());
		// Still 3 and not 6: the new list does not get the links added twice.
		assertEquals(3, list.getAdapter().getCount());

		// Row 2 is a link that is not http, so nothing starts.
		list.performItemClick(null, 2, 0);
		assertNull(app().getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent intent = app().getNextStartedActivity();
		assertEquals(MyBrowser.class.getName(), intent.getComponent().getClassName());
		MyBrowser browser = open(intent);
		MyWebView web = (MyWebView) browser.findViewById(R.id.link_detial);
		String url = ROOT + "/link/200";
		// MyBrowser loads the address of the tapped row.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The browser's title is the link's name.
		assertEquals("合作伙伴", ((TextView) browser.findViewById(R.id.text_title)).getText());

		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(ROOT + "/link/201");
		// show_left in the title bar acts as back: it first goes back in the history, then it
		// finishes.
		click(browser.findViewById(R.id.title_bar), R.id.show_left);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		click(browser.findViewById(R.id.title_bar), R.id.show_left);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void linksArePagedByHundredWhileTheEndOfAFullPageIsReached() throws Exception {
		JSONObject site = site();
		JSONArray links = site.getJSONArray("links");
		// Brings the served links up to 250.
		addLinks(links, 250);
		serve(site);
		ListView list = linkList(openTab(2).findViewById(R.id.content_frame));
		assertEquals(100, list.getAdapter().getCount());
		scrollTo(list, 0);
		// Scrolling at the top must not load; settle lets any queued work run, so a stray load
		// would show in the count.
		settle();
		assertEquals(100, list.getAdapter().getCount());
		// Rows 90 to 99 visible reach the end of a full page of 100, which loads the next hundred.
		scrollTo(list, 90);
		waitFor(() -> list.getAdapter().getCount() == 200);
		scrollTo(list, 190);
		waitFor(() -> list.getAdapter().getCount() == 250);
		// Row 249 is the last copy, which addLinks named link249.
		assertEquals("link249", ((TextView) list.getAdapter().getView(249, null, list).findViewById(R.id.name)).getText());
		// After a short page no more is asked, though the server now has more.
		addLinks(links, 400);
		serve(site);
		scrollTo(list, 240);
		settle();
		assertEquals(250, list.getAdapter().getCount());
	}

	private static void addLinks(JSONArray links, int count) throws Exception {
		// Starting at the current length tops the array up to count; a count at or below the
		// length adds nothing.
		for (int i = links.length(); i < count; i++) {
			// Each copy is parsed from the first link's JSON text, so changing its id and title
			// leaves the original untouched.
			links.put(new JSONObject(links.getJSONObject(0).toString()).put("id", 1000 + i).put("title", "link" + i));
		}
	}

	/** Scrolls the list as a finger would, to show ten rows from this one, and lets it come to rest. */
	private static void scrollTo(ListView list, int first) {
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// The total passed is the current adapter count, so a first row within 10 of the end
		// reaches the last row.
		scroll.onScroll(list, first, 10, list.getAdapter().getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aLinksModuleWithoutLinksShowsTheNoDataImage() throws Exception {
		serve();
		startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("type", 0).putExtra("sub_type", 4).putExtra("module_id", 99).putExtra("title_str", "空链接");
		CommContainerFramgentActivity activity = open(intent);
		ListView list = (ListView) activity.findViewById(R.id.website_list);
		waitFor(() -> list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.nodata_bg, shadowOf(((ImageView) list.getEmptyView()).getDrawable()).getCreatedFromResId());
		assertEquals("空链接", ((TextView) activity.findViewById(R.id.text_title)).getText());
	}
}
