/*
 * Robolectric tests of the about page, reached either as template 1's menu column (aboutColumn) or
 * as a standalone container activity (aboutItem). Each test edits the site JSON, serves it, and
 * waits for the scroll layout to show. The tests check the logo pager and its progress, which rows
 * appear for blank or filled values, the intents each row starts, how the map page draws, and the
 * no-data fallback. tap clicks a row by its id and returns the intent recorded for the next
 * started activity.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.module.about.MyFullMapActivity;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

public class AboutTest extends AppTest {

	/** Starts the app on the site and opens the about column from template 1's menu. */
	private View aboutColumn(JSONObject site) throws Exception {
		serve(site);
		T1_Main main = openTab(6);
		View frame = main.findViewById(R.id.content_frame);
		// A visible scroll_layout means the about data has arrived; in the failed-load test it
		// stays GONE.
		waitFor(() -> frame.findViewById(R.id.scroll_layout) != null
				&& frame.findViewById(R.id.scroll_layout).getVisibility() == View.VISIBLE);
		return frame;
	}

	/** Opens the about page as a composite item does: the container activity, standalone. */
	private static CommContainerFramgentActivity aboutItem() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("type", 0).putExtra("sub_type", 9).putExtra("title_str", "关于");
		// The title 关于 given here is the one the failed-load test finds on the page.
		return open(intent);
	}

	private static View loaded(CommContainerFramgentActivity activity) throws Exception {
		View scroll = activity.findViewById(R.id.scroll_layout);
		waitFor(() -> scroll.getVisibility() == View.VISIBLE);
		return scroll;
	}

	@Test
	public void aboutColumnPagesTheLogosBothWaysWithTheProgressAndShowsARowAValue() throws Exception {
		View page = aboutColumn(site());
		assertEquals("关于我们", ((TextView) page.findViewById(R.id.text_title)).getText());

		// logo1, logo3 and logo4: the pager starts on the first, 100 rounds in.
		ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
		ProgressBar progress = (ProgressBar) page.findViewById(R.id.viewpager_progress);
		// A count of Integer.MAX_VALUE lets the pager move both ways. It starts at 300, which the
		// test reads as 100 rounds of the three logos.
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		assertEquals(300, pager.getCurrentItem());
		assertEquals(333, progress.getProgress());
		ImageView logo = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		waitFor(() -> logo.getDrawable() != null);
		// One page back from 300 reaches the last logo, and its progress of 999 is polled rather
		// than checked at once.
		pager.setCurrentItem(299);
		waitFor(() -> progress.getProgress() == 999);

		LinearLayout items = (LinearLayout) page.findViewById(R.id.items);
		// Two blank values in the next test lower this count from 15 to 11.
		assertEquals(15, items.getChildCount());
		assertEquals("示例科技有限公司", text(items.getChildAt(0), R.id.item_title));
		assertEquals("示例科技是一家做移动建站的公司，为客户提供网站和手机应用。", text(items.getChildAt(0), R.id.item_content));
		String[] values = { "http://www.example.com", "wap.example.com", "北京市海淀区中关村大街1号", "010-12345678",
				"13800000000", "info@example.com", "weibo.com/example" };
		// Value rows carry view ids 1 to 7 in this order, and tap uses the same ids below.
		for (int id = 1; id <= 7; id++) {
			assertEquals(values[id - 1], text(items.findViewById(id), R.id.item_content));
		}

		// The menu button of a column opens template 1's menu.
		View content = (View) page.getParent();
		click(page, R.id.show_left);
		waitFor(() -> content.getTranslationX() > 0);
	}

	@Test
	public void blankValuesGiveNoRowAndNoLogo() throws Exception {
		JSONObject site = site();
		// An empty string and a space-only string are both expected to count as missing.
		site.getJSONObject("about").put("logo1", " ").put("wapurl", "").put("email", "  ");
		serve(site);
		View page = loaded(aboutItem());
		LinearLayout items = (LinearLayout) page.findViewById(R.id.items);
		assertEquals(11, items.getChildCount());
		assertNull(items.findViewById(2));
		assertNull(items.findViewById(6));
		// With logo1 blank only two logos remain, and the first page's progress reads 500.
		assertEquals(500, ((ProgressBar) page.findViewById(R.id.viewpager_progress)).getProgress());
	}

	@Test
	public void rowsOpenTheBrowserDialerMailChooserAndMap() throws Exception {
		JSONObject site = site();
		site.getJSONObject("about").put("weibo", "https://weibo.com/example");
		serve(site);
		View items = loaded(aboutItem()).findViewById(R.id.items);

		// The http:// prefix is added only when neither http:// nor https:// starts the address.
		assertStarts(Intent.ACTION_VIEW, "http://www.example.com", tap(items, 1));
		assertStarts(Intent.ACTION_VIEW, "http://wap.example.com", tap(items, 2));
		assertStarts(Intent.ACTION_VIEW, "https://weibo.com/example", tap(items, 7));
		assertStarts(Intent.ACTION_DIAL, "tel:010-12345678", tap(items, 4));
		assertStarts(Intent.ACTION_DIAL, "tel:13800000000", tap(items, 5));

		// Email opens a chooser that wraps a message/rfc822 send intent addressed to the one
		// configured email.
		Intent chooser = tap(items, 6);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("选择邮件客户端", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "info@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Row 3, the address, opens the map activity with the company name, the address and the
		// coordinates as strings.
		Intent map = tap(items, 3);
		assertEquals(MyFullMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("示例科技有限公司", map.getStringExtra("name"));
		assertEquals("北京市海淀区中关村大街1号", map.getStringExtra("address"));
		assertEquals("39.983424", map.getStringExtra("lat"));
		assertEquals("116.322987", map.getStringExtra("lng"));
	}

	@Test
	public void mapCentresOnTheAddressAndDrawsThePinAndTheWrappedInfoBox() throws Exception {
		JSONObject site = site();
		// At 320 px and density 1 the address wraps at 196 px, and Robolectric's Paint measures
		// one px a character: 393 characters fill two lines and one character.
		String address = "中关村大街1号".repeat(57).substring(0, 393);
		site.getJSONObject("about").put("companyAddress", address);
		MyFullMapActivity activity = open(tap(aboutColumn(site).findViewById(R.id.items), 3));
		assertEquals("示例科技有限公司", ((TextView) activity.findViewById(R.id.text_title)).getText());

		MapView map = (MapView) activity.findViewById(R.id.bmapsView);
		assertEquals(1, map.getOverlays().size());
		// GeoPoint takes microdegrees, so 39.983424 becomes 39983424.
		Point centre = map.getProjection().toPixels(new GeoPoint(39983424, 116322987), null);

		List<String> drawn = new ArrayList<>();
		// The Canvas subclass records bitmap sizes and positions and the drawn text instead of
		// drawing, so the test can check the order of the draw calls.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn.add(bitmap.getWidth() + "x" + bitmap.getHeight() + "@" + (int) left + "," + (int) top);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		};
		map.draw(canvas);
		// The pin stands on the point, the box (196 px of text and 22 px padding each side) on the pin.
		assertEquals("28x40@" + (centre.x - 14) + "," + (centre.y - 40), drawn.get(0));
		// The box is 196 + 2*22 = 240 px wide. Its height depends on the line count, so only the
		// width prefix is checked.
		assertTrue(drawn.get(1), drawn.get(1).startsWith("240x"));
		// A line ends before the character that would take it past the width.
		assertEquals(List.of("示例科技有限公司", address.substring(0, 196), address.substring(196, 392), address.substring(392)),
				drawn.subList(2, drawn.size()));

		// show_left on the map page acts as back and finishes the activity.
		click(activity.getWindow().getDecorView(), R.id.show_left);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedLoadShowsTheNoDataImageAndBackFinishes() throws Exception {
		JSONObject site = site();
		// Without the about object the load fails and the page shows the no-data fallback.
		site.remove("about");
		serve(site);
		CommContainerFramgentActivity activity = aboutItem();
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.scroll_layout).getParent();
		waitFor(() -> noData(layout));
		assertEquals(View.GONE, layout.findViewById(R.id.scroll_layout).getVisibility());
		assertEquals("关于", ((TextView) layout.findViewById(R.id.text_title)).getText());
		click(layout, R.id.show_left);
		assertTrue(activity.isFinishing());
	}

	private static Intent tap(View items, int id) {
		click(items, id);
		// getNextStartedActivity removes and returns the oldest intent not yet read, so each tap
		// must be read right after its click.
		return app().getNextStartedActivity();
	}

	private static void assertStarts(String action, String data, Intent intent) {
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	private static boolean noData(ViewGroup layout) {
		// The fallback image is expected as the layout's last child; any other view type means it
		// is not showing yet.
		View last = layout.getChildAt(layout.getChildCount() - 1);
		if (!(last instanceof ImageView)) {
			return false;
		}
		Drawable image = ((ImageView) last).getDrawable();
		// shadowOf exposes the resource id Robolectric recorded when the drawable was created,
		// which identifies nodata_bg.
		return image != null && shadowOf(image).getCreatedFromResId() == R.drawable.nodata_bg;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
