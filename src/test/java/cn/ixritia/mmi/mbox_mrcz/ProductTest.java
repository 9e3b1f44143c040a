/*
 * Robolectric tests of the products column of module 15: the list rows and how they show prices,
 * the type popup that filters the list, paging on scroll, the empty first page, and the product
 * page that a tap opens. Each test calls serve, sometimes with an edited copy of site(), before it
 * opens the column, so the data a test edits has to be served before openList or tap reads it.
 * openList, tap, types and pick hold no state of their own: they find their views through the
 * activity just opened, the latest popup or dialog, and the intents the app records.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixritia.mmi.mbox_mrcz.model.ProductModel;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;

public class ProductTest extends AppTest {

	/** The products column of module 15, opened as a composite item opens it. */
	private static ListView openList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("type", 0).putExtra("sub_type", 6).putExtra("module_id", 15).putExtra("title_str", "产品展示");
		CommContainerFramgentActivity activity = open(intent);
		// The title bar must show the title_str extra, so the extra and this expected string have
		// to change together.
		assertEquals("产品展示", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
		return (ListView) activity.findViewById(R.id.listview);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// Returns null for a GONE or INVISIBLE view, so one assertEquals or assertNull checks both
		// the visibility and the text.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The page a tap on a row opens, after ProductInfoTask's progress dialog. */
	private static View tap(ListView list, int position) throws Exception {
		list.performItemClick(null, position, 0);
		// The dialog is checked right after the click and before any wait, so the click itself
		// must already have shown it.
		assertEquals("正在加载商品信息", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// A one-element array lets the lambda keep the intent, because a lambda can only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the loop stores the first one
		// it finds.
		waitFor(() -> (next[0] = app().getNextStartedActivity()) != null);
		assertEquals(6, next[0].getIntExtra("type", -1));
		// getRootView gives the whole page, so text and shown can find any id on it.
		return open(next[0]).findViewById(R.id.property_layout).getRootView();
	}

	@Test
	public void listShowsPricesByTypeAndTheTypeFilterReloads() throws Exception {
		serve();
		ListView list = openList();
		// The adapter is only set once the background load has finished.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View one = list.getAdapter().getView(0, null, list);
		assertEquals("平板电脑", text(one, R.id.item_text));
		assertEquals("￥1999.00", text(one, R.id.first_price_value));
		// A product with a single price shows it as the first price with the ￥ sign, and the
		// now-price view is hidden, so text returns null.
		assertNull(text(one, R.id.now_price_value));
		assertTrue(!shown(one, R.id.tip_icon) && !shown(one, R.id.timp_tip));
		View coupon = list.getAdapter().getView(3, null, list);
		assertEquals("原价:", text(coupon, R.id.first_price_text));
		// In a discounted row the original price has no currency sign and only the current price
		// carries ￥.
		assertEquals("50.00", text(coupon, R.id.first_price_value));
		assertEquals("现价:", text(coupon, R.id.now_price_text));
		assertEquals("￥35.46", text(coupon, R.id.now_price_value));
		assertEquals("截止日期:2013-12-31", text(coupon, R.id.timp_tip));
		assertTrue(shown(coupon, R.id.tip_icon));
		View none = list.getAdapter().getView(2, null, list);
		// A product without prices hides both price values.
		assertTrue(!shown(none, R.id.first_price_value) && !shown(none, R.id.now_price_value));
		// A row without prices, recycled for a priced one, shows its price again.
		assertEquals("￥1999.00", text(list.getAdapter().getView(0, none, list), R.id.first_price_value));
		ImageView icon = (ImageView) one.findViewById(R.id.item_icon);
		// The icon arrives asynchronously, after the row is built.
		waitFor(() -> icon.getDrawable() != null);

		// The type popup: 全部 first, then the module's types; another type reloads the list.
		click(list.getRootView(), R.id.show_right);
		// The popup first shows a loading view, so types() stays null until the list replaces it;
		// 3 rows are 全部 plus the module's two types.
		waitFor(() -> app().getLatestPopupWindow() != null && types() != null && types().getCount() == 3);
		assertEquals("全部", types().getAdapter().getItem(0).toString());
		assertEquals("家居", types().getAdapter().getItem(2).toString());
		// Position 2 is 家居, the second of the module's own types.
		pick(2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("台灯", ((ProductModel) list.getAdapter().getItem(0)).name);
		assertEquals("靠垫", ((ProductModel) list.getAdapter().getItem(1)).name);
		// A type picked while another one still loads: only the last pick's products show.
		click(list.getRootView(), R.id.show_right);
		pick(1);
		click(list.getRootView(), R.id.show_right);
		pick(0);
		// 4 is the full list that 全部 at position 0 gives, so the wait passes once the last pick's
		// result is shown.
		waitFor(() -> list.getAdapter().getCount() == 4);
	}

	/** The popup's list of types, once it replaced the popup's loading view. */
	private static ListView types() {
		// The popup's first child is either the loading view or the list of types.
		View child = ((ViewGroup) app().getLatestPopupWindow().getContentView()).getChildAt(0);
		return child instanceof ListView ? (ListView) child : null;
	}

	private static void pick(int position) {
		types().performItemClick(null, position, 0);
		// Picking a type must also close the popup.
		assertTrue(!app().getLatestPopupWindow().isShowing());
	}

	@Test
	public void aFullPageAsksTheNextAfterTheLastSequenceAndNothingShowsTheNoDataImage() throws Exception {
		JSONObject site = site();
		JSONArray products = site.getJSONArray("products");
		// 146 copies plus the 4 served products make 150, with copy sequences running from 10 to
		// 155.
		for (int i = 0; i < 146; i++) {
			products.put(new JSONObject(products.getJSONObject(0).toString()).put("id", 500 + i).put("sequence", 10 + i));
		}
		serve(site);
		ListView list = openList();
		waitFor(() -> list.getAdapter() != null);
		// The first page holds at most 100 products.
		assertEquals(100, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Rows 95 to 99 visible out of 100 means the last row is on screen; the idle state that
		// follows is what starts the next load.
		scroll.onScroll(list, 95, 5, 100);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 150);
		// 106 = 10 + 96: the 100 rows hold the 4 served products and the copies with sequences 10
		// to 105, so the second page begins after the last sequence shown.
		assertEquals(106, ((ProductModel) list.getAdapter().getItem(100)).sequence);

		// The same site without products is served before a fresh openList.
		site.put("products", new JSONArray());
		serve(site);
		ListView empty = openList();
		waitFor(() -> empty.getEmptyView() != null);
		// An empty first page sets no adapter; the list gets its empty view instead.
		assertNull(empty.getAdapter());
		ImageView noData = (ImageView) empty.getEmptyView();
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(R.drawable.nodata_bg, shadowOf(noData.getDrawable()).getCreatedFromResId());
		// A type picked after the empty first page shows its products.
		serve();
		click(empty.getRootView(), R.id.show_right);
		waitFor(() -> types() != null);
		pick(2);
		// Both parts are needed, because the adapter was still null when the type was picked.
		waitFor(() -> empty.getAdapter() != null && empty.getAdapter().getCount() == 2);
	}

	@Test
	public void aTapOpensTheProductPageWithImagesPricesAndButtons() throws Exception {
		serve();
		ListView list = openList();
		waitFor(() -> list.getAdapter() != null);
		// Row 1 is the discounted product with three images and an end date.
		View page = tap(list, 1);
		ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(333, ((ProgressBar) page.findViewById(R.id.viewpager_progress)).getProgress());
		waitFor(() -> pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.product_img)).getDrawable() != null);
		assertEquals("无线耳机", text(page, R.id.product_name));
		assertEquals("限时优惠的无线耳机", text(page, R.id.summary));
		// The page writes its labels with a full-width colon and a space after ￥, unlike the list
		// rows.
		assertEquals("现价：￥ 199.50", text(page, R.id.price));
		assertEquals("原价：￥ 299.00", text(page, R.id.old_price));
		assertEquals("结束时间：2013-12-31", text(page, R.id.end_time));
		click(page, R.id.store);
		// The store button only shows a toast and opens nothing.
		assertEquals("新功能即将开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productPagePricesFollowTheTypeAndAnUnknownIdShowsAToast() throws Exception {
		JSONObject site = site();
		serve(site);
		ListView list = openList();
		waitFor(() -> list.getAdapter() != null);
		View single = tap(list, 0);
		// A single-price product shows its one price in old_price under its own label, hides the
		// current price and the end date, and keeps the buy button.
		assertEquals("价格：￥ 1999.00", text(single, R.id.old_price));
		assertTrue(!shown(single, R.id.price) && !shown(single, R.id.end_time) && shown(single, R.id.buy_rightNow));
		View none = tap(list, 2);
		// A product without prices hides every price view and all three buttons.
		assertTrue(!shown(none, R.id.price) && !shown(none, R.id.old_price) && !shown(none, R.id.end_time));
		assertTrue(!shown(none, R.id.store) && !shown(none, R.id.shoping_car) && !shown(none, R.id.buy_rightNow));

		// The list still shows a product the server no longer knows.
		site.getJSONArray("products").remove(1);
		serve(site);
		// A plain click is used instead of tap, because no product page should open.
		list.performItemClick(null, 1, 0);
		waitFor(() -> "无法获取产品信息".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(app().getNextStartedActivity());
	}
}
