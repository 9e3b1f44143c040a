/*
 * Checks the composite column against a locally served site. Each test edits the tags or
 * composites of stubs/site.json and serves the result. It opens the column as tab 5 of template 1,
 * or directly in CommContainerFramgentActivity as module 16. AppTest.waitFor idles the main looper
 * while the app fetches, so assertions run only once the list's adapter or the no-data view is
 * there. Rows are built straight from the adapter, and navigation is checked by popping the
 * intents the app started, one per action.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
import cn.ixritia.mmi.mbox_mrcz.model.ProductInfo;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.module.link.MyBrowser;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;

public class ComplexTest extends AppTest {

	/**
	 * The local server's base URL; the app is expected to build its item links on it.
	 */
	private static final String ROOT = "http://127.0.0.1:8123/demo";

	/** Serves the site and opens module 16 on its own, as a composite item of type 0 (sub_type 7) does. */
	private Activity openColumn(JSONObject site) throws Exception {
		serve(site);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("type", 0).putExtra("sub_type", 7).putExtra("module_id", 16).putExtra("title_str", "组件");
		Activity activity = open(intent);
		// Waits for either outcome, a filled list or the no-data view, so a site without items
		// does not time out.
		waitFor(() -> list(activity).getAdapter() != null
				|| activity.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.complex_list);
	}

	private static ViewGroup tags(Activity a) {
		return (ViewGroup) a.findViewById(R.id.tag_layout);
	}

	private static CharSequence text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText();
	}

	private static View row(Activity a, int position) {
		// A null convertView makes the adapter build a fresh row, so any position can be read
		// without scrolling the list.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static JSONObject tag(int id, String name) throws Exception {
		// sequence is set equal to id; moduleId 16 ties the tag to the column openColumn opens.
		return new JSONObject().put("id", id).put("moduleId", 16).put("sequence", id).put("tagName", name);
	}

	@Test
	public void compositeTabShowsItsTagsAndKeepsEachTagsList() throws Exception {
		serve();
		T1_Main main = openTab(5);
		waitFor(() -> list(main) != null && list(main).getAdapter() != null);
		assertEquals("精彩推荐", text(main.findViewById(R.id.content_frame), R.id.text_title));
		assertEquals(2, tags(main).getChildCount());
		assertEquals("推荐", ((TextView) tags(main).getChildAt(0)).getText());
		assertEquals("活动", ((TextView) tags(main).getChildAt(1)).getText());
		// The first tag's list holds six items.
		assertEquals(6, list(main).getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.nodata_view).getVisibility());

		tags(main).getChildAt(1).performClick();
		// Picking the second tag loads its own list of eight.
		waitFor(() -> list(main).getAdapter().getCount() == 8);
		// With the items gone from the server, each tag still shows the list it loaded.
		JSONObject site = site();
		site.remove("composites");
		// serve stops the old server and starts one on the changed site, so any new fetch would
		// find no items.
		serve(site);
		tags(main).getChildAt(0).performClick();
		// No wait here: switching back is answered at once from the list each tag kept.
		assertEquals(6, list(main).getAdapter().getCount());
		tags(main).getChildAt(1).performClick();
		assertEquals(8, list(main).getAdapter().getCount());

		// A view made again for the same fragment shows the first tag's list from the cache.
		remakeView(main, R.id.content_frame);
		waitFor(() -> list(main).getAdapter() != null);
		// Six rows while the server has no composites shows they came from the cache and not from
		// a fetch.
		assertEquals(6, list(main).getAdapter().getCount());
	}

	@Test
	public void tagsPickedBeforeTheirListsComeShowEachListOnce() throws Exception {
		JSONObject site = site();
		// Replaces the site's tags with three of module 16's.
		site.put("tags", new JSONArray().put(tag(9, "空")).put(tag(1, "推荐")).put(tag(2, "活动")));
		Activity a = openColumn(site);
		waitFor(() -> tags(a).getChildCount() == 3);
		// 推荐's list comes while 空 is picked again; then 推荐 is picked from the cache.
		tags(a).getChildAt(1).performClick();
		tags(a).getChildAt(0).performClick();
		// settle gives the pending fetch for 推荐 time to arrive while 空 is picked; the next pick of
		// 推荐 must show it without a wait.
		settle();
		tags(a).getChildAt(1).performClick();
		assertEquals(6, list(a).getAdapter().getCount());
		// 活动, left and picked again before its list comes, is asked twice: its list shows once.
		tags(a).getChildAt(2).performClick();
		tags(a).getChildAt(1).performClick();
		tags(a).getChildAt(2).performClick();
		settle();
		// Eight, not sixteen: the second answer for 活动 does not add its items again.
		assertEquals(8, list(a).getAdapter().getCount());
	}

	@Test
	public void atMostFiveTagsShowAndTheFifthOpensTheRestWhenThereAreMore() throws Exception {
		JSONObject site = site();
		JSONArray five = new JSONArray().put(tag(1, "推荐")).put(tag(3, "三")).put(tag(4, "四")).put(tag(5, "五"))
				.put(tag(2, "活动"));
		site.put("tags", five);
		Activity a = openColumn(site);
		assertEquals(5, tags(a).getChildCount());
		assertEquals("活动", ((TextView) tags(a).getChildAt(4)).getText());
		tags(a).getChildAt(4).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 8);
		// With exactly five tags the fifth is an ordinary tag, so no popup opens.
		assertNull(app().getLatestPopupWindow());

		// site holds this same JSONArray, so adding to five gives the second site seven tags.
		five.put(tag(6, "六")).put(tag(7, "七"));
		Activity b = openColumn(site);
		assertEquals(5, tags(b).getChildCount());
		// With seven tags the fifth place reads 更多 and the other three (活动, 六, 七) go into a popup
		// list.
		assertEquals("更多", ((TextView) tags(b).getChildAt(4)).getText());
		tags(b).getChildAt(4).performClick();
		PopupWindow popup = app().getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView rest = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(3, rest.getAdapter().getCount());
		assertEquals("七", ((TextView) rest.getAdapter().getView(2, null, rest)).getText());
		// Picking the popup's first entry loads 活动's eight items, closes the popup and sets the 更多
		// tab's text colour.
		rest.performItemClick(null, 0, 0);
		waitFor(() -> list(b).getAdapter().getCount() == 8);
		assertFalse(popup.isShowing());
		assertEquals(b.getResources().getColor(R.color.color_tag_name),
				((TextView) tags(b).getChildAt(4)).getCurrentTextColor());
	}

	@Test
	public void withoutTagsTheModuleLoadsOnceAndWithoutItemsNodataShows() throws Exception {
		JSONObject site = site();
		site.remove("tags");
		Activity a = openColumn(site);
		assertEquals(0, tags(a).getChildCount());
		// Without tags the module's fourteen composites come in one list.
		assertEquals(14, list(a).getAdapter().getCount());
		// The title comes from the title_str extra.
		assertEquals("组件", ((TextView) a.findViewById(R.id.text_title)).getText());

		site = site();
		site.remove("composites");
		Activity b = openColumn(site);
		// With no composites the no-data view shows, and the back control still finishes.
		assertEquals(View.VISIBLE, b.findViewById(R.id.nodata_view).getVisibility());
		click(b.getWindow().getDecorView(), R.id.show_left);
		assertTrue(b.isFinishing());
	}

	@Test
	public void eachStyleIsBuiltFromItsLayout() throws Exception {
		JSONObject site = site();
		site.remove("tags");
		Activity a = openColumn(site);
		View pager = row(a, 0);
		// The looping pager reports Integer.MAX_VALUE pages and starts at 200.
		assertEquals(Integer.MAX_VALUE, ((ViewPager) pager.findViewById(R.id.type_8)).getAdapter().getCount());
		assertEquals(200, ((ViewPager) pager.findViewById(R.id.type_8)).getCurrentItem());
		assertEquals("山川相册", text(pager, R.id.tip_text));
		ProgressBar progress = (ProgressBar) pager.findViewById(R.id.viewpager_progress);
		assertFalse(progress.isIndeterminate());
		assertEquals(500, progress.getProgress());
		assertEquals("资讯栏目", text(row(a, 1), R.id.type_1_title));
		assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.h_layout_2).getVisibility());
		assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.type_4_item_4).getVisibility());
		assertEquals("分割线", text(row(a, 4), R.id.break_line_title));
		assertEquals("精彩组件", text(row(a, 5), R.id.type_5_item_2_text));
		assertEquals(3, ((ViewGroup) row(a, 6)).getChildCount());
		assertEquals("新品发布", text(row(a, 6), R.id.type_3_title));
		assertEquals("森林相册", text(row(a, 7), R.id.view_pager_index));
		assertEquals("链接栏目", text(((ViewGroup) row(a, 8)).getChildAt(2), R.id.type_7_title));
		assertEquals("台灯", text(row(a, 9), R.id.item_1_text));
		// Row 9 holds a single item: its second horizontal layout is gone and its second slot
		// invisible.
		assertEquals(View.GONE, row(a, 9).findViewById(R.id.t_9_h_layout_2).getVisibility());
		assertEquals(View.INVISIBLE, row(a, 9).findViewById(R.id.type_9_item_2).getVisibility());
		assertEquals("春季新品的简介", text(row(a, 10), R.id.type_1_summary));
		assertEquals("产品栏目的简介", text(row(a, 11), R.id.type_1_summary));
		assertEquals("关于我们的简介", text(row(a, 12), R.id.type_3_summary));
		assertEquals(View.INVISIBLE, row(a, 13).findViewById(R.id.type_5_item_2_layout).getVisibility());
	}

	@Test
	public void itemsGroupUpToTheirStylesLimit() throws Exception {
		JSONObject site = site();
		site.remove("tags");
		// Every copy is built from the JSON of composites[2], with only the id (from 600) and the
		// styleId changed.
		JSONObject base = site.getJSONArray("composites").getJSONObject(2);
		JSONArray items = new JSONArray();
		// Five items of style 4, three of 5, five of 9, two of 1 and three of 8, eighteen in all,
		// in runs.
		int[] styles = { 4, 4, 4, 4, 4, 5, 5, 5, 9, 9, 9, 9, 9, 1, 1, 8, 8, 8 };
		for (int i = 0; i < styles.length; i++) {
			items.put(new JSONObject(base.toString()).put("id", 600 + i).put("styleId", styles[i]));
		}
		site.put("composites", items);
		Activity a = openColumn(site);
		// Each entry is the size of row i's guoup, or -1 when it is null. By the counts guoup
		// holds the items after the row's own: five style-4 items make a row of 1 + 3 and a lone
		// row, three style-5 make 1 + 1 and a lone row, five style-9 make 1 + 3 and a lone row.
		// Each style-1 item stays alone and three style-8 make 1 + 2, nine rows in all.
		int[] groups = { 3, -1, 1, -1, 3, -1, -1, -1, 2 };
		assertEquals(groups.length, list(a).getAdapter().getCount());
		for (int i = 0; i < groups.length; i++) {
			ComplexModel m = (ComplexModel) list(a).getAdapter().getItem(i);
			assertEquals("row " + i, groups[i], m.guoup == null ? -1 : m.guoup.size());
		}
	}

	@Test
	public void eachItemLeadsWhereItsTypeSays() throws Exception {
		Activity a = openColumn(site());
		ListView list = list(a);
		// 0: a column of its own (CommContainerFramgentActivity picks the page by sub_type)
		list.performItemClick(null, 1, 0);
		// getNextStartedActivity takes the intent off the queue, so each check sees only what the
		// last action started.
		Intent i = app().getNextStartedActivity();
		assertEquals(0, i.getIntExtra("type", -1));
		assertEquals(2, i.getIntExtra("sub_type", -1));
		assertEquals(11, i.getIntExtra("module_id", -1));
		// refId carries the same 11 as module_id.
		assertEquals(11, i.getIntExtra("refId", -1));
		assertEquals(ROOT + "/rss/11", i.getStringExtra("url"));
		assertEquals("资讯栏目", i.getStringExtra("title_str"));
		// 2: the RSS detail
		list.performItemClick(null, 2, 0);
		i = app().getNextStartedActivity();
		assertEquals(2, i.getIntExtra("type", -1));
		assertTrue(i.getStringExtra("rssUrl").startsWith(ROOT + "/rss/11?domain="));
		// The RSS url carries a domain query value, then the rssId, refType, voType and view
		// parameters.
		assertTrue(i.getStringExtra("rssUrl").endsWith("&rssId=11&refType=0&voType=1&view=1"));
		// 3: an image set, from a tap on the looping pager
		View pager = row(a, 0).findViewById(R.id.type_8);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same time and point make a tap that the looping pager turns into a
		// click.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		i = app().getNextStartedActivity();
		assertEquals(3, i.getIntExtra("type", -1));
		assertEquals(100, i.getIntExtra("imgset_id", -1));
		assertEquals("山川相册", i.getStringExtra("title"));
		// 5: a custom article, in the column's module
		View grid = row(a, 3);
		grid.findViewById(R.id.type_4_item_4).performClick();
		i = app().getNextStartedActivity();
		assertEquals(CommContainerFramgentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(5, i.getIntExtra("type", -1));
		assertEquals(301, i.getIntExtra("id", -1));
		// module_id carries 16, the column openColumn opened.
		assertEquals(16, i.getIntExtra("module_id", -1));
		// 6: the product, once ProductInfoTask has it
		grid.findViewById(R.id.type_4_item_1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A progress dialog shows while the product is fetched.
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		Intent[] next = new Intent[1];
		// The product intent comes only after the fetch, so it is waited for; by then the dialog
		// is dismissed.
		waitFor(() -> (next[0] = app().getNextStartedActivity()) != null);
		assertEquals(6, next[0].getIntExtra("type", -1));
		assertEquals(400, ((ProductInfo) next[0].getParcelableExtra("product_info")).id);
		assertFalse(dialog.isShowing());
		// 8: a break line opens nothing
		list.performItemClick(null, 4, 0);
		// Null shows the break-line row started nothing, since each earlier intent was already
		// taken off the queue.
		assertNull(app().getNextStartedActivity());
		// 4: the link in MyBrowser
		View pair = row(a, 5);
		pair.findViewById(R.id.type_5_item_1).performClick();
		i = app().getNextStartedActivity();
		assertEquals(MyBrowser.class.getName(), i.getComponent().getClassName());
		assertEquals(ROOT + "/link/200", i.getStringExtra("link_url"));
		assertEquals("合作伙伴", i.getStringExtra("title"));
		// 7: the container's unknown-type page
		pair.findViewById(R.id.type_5_item_2).performClick();
		i = app().getNextStartedActivity();
		assertEquals(7, i.getIntExtra("type", -1));
		// Opening that intent shows the container's default page for a type it does not know.
		FragmentActivity container = open(i);
		assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.fragment_content)
				instanceof DefaultMainContentFragment);
	}
}
