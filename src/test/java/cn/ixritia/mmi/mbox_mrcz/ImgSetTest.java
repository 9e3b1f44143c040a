/*
 * Checks the image-set pages against a locally served site: the cover pager a composite column
 * opens, its catalog popup and paging, and the gallery of one set. The gallery tests also drive
 * its info, download and share controls. Each test serves stubs/site.json, often edited, and opens
 * CommContainerFramgentActivity with type 0 for covers or 3 for the gallery. It then waits through
 * AppTest.waitFor or settle for the app's fetches. Downloads are completed by hand in finish,
 * which marks the shadow request done, creates its file and sends the completion broadcast.
 * Started activities are popped from the shadow application one at a time.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import cm.yicha.mmi.comm.view.MyGallery;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetItem;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetModel;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.module.imgset.ImgSetGalleryFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;

public class ImgSetTest extends AppTest {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The image-set page a composite column opens (CommContainerFramgentActivity, type 0, sub_type 3). */
	private static Activity openCovers() throws Exception {
		// No wait here, so a test can act before the first covers arrive.
		return open(new Intent(context(), CommContainerFramgentActivity.class).putExtra("type", 0)
				.putExtra("sub_type", 3).putExtra("module_id", 12).putExtra("title_str", "图集"));
	}

	private static Activity covers() throws Exception {
		Activity activity = openCovers();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// The pager gets its adapter only once the first covers are in.
		waitFor(() -> pager.getAdapter() != null);
		return activity;
	}

	private static String caption(Activity activity) {
		return ((TextView) activity.findViewById(R.id.view_pager_index)).getText().toString();
	}

	private static void tap(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The finger moves 2 px in 50 ms, within the touch slop, so the pager takes it as a tap
		// rather than a swipe.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 102, 100, 0));
	}

	@Test
	public void theColumnPagesCoversWithNamesAndATapOpensTheSet() throws Exception {
		serve();
		T1_Main main = openTab(1);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ImgSetGalleryFragment);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals("图片欣赏", ((TextView) main.findViewById(R.id.text_title)).getText());
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("山川", caption(main));
		// Waits for the first cover's image before turning the page.
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		pager.setCurrentItem(1);
		assertEquals("湖泊", caption(main));

		tap(pager);
		Intent set = app().getNextStartedActivity();
		assertEquals(CommContainerFramgentActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(3, set.getIntExtra("type", 0));
		// The tap opens the set of the current cover, position 1, whose id is 101.
		assertEquals(101, ((ImgSetModel) set.getParcelableExtra("imgset")).id);
	}

	@Test
	public void theCatalogPopupListsAllFirstAndAnotherCatalogReloads() throws Exception {
		serve();
		Activity activity = covers();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		click(activity.getWindow().getDecorView(), R.id.show_right);
		PopupWindow popup = app().getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(R.style.PopDownMenu_Right, popup.getAnimationStyle());
		ViewGroup content = (ViewGroup) popup.getContentView();
		// The popup shows at once, but its list appears only when the catalogs have loaded.
		waitFor(() -> content.getChildAt(0) instanceof ListView);
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		// 全部 comes first, ahead of the site's two catalogs.
		assertEquals("全部", list.getAdapter().getItem(0).toString());
		assertEquals("人物", list.getAdapter().getItem(2).toString());

		// The first pick of a catalog reloads from its first cover; the same pick again keeps the list.
		pager.setCurrentItem(3);
		View old = pager.getChildAt(0);
		list.performItemClick(null, 2, 0);
		assertTrue(!popup.isShowing());
		// Picking clears the covers at once, before the catalog's two arrive.
		assertEquals(0, pager.getAdapter().getCount());
		waitFor(() -> pager.getAdapter().getCount() == 2);
		assertEquals(0, pager.getCurrentItem());
		// The old page view is gone from the pager, so the covers are rebuilt from the first
		// instead of reused at item 3.
		assertEquals(-1, pager.indexOfChild(old));
		assertEquals("童年", caption(activity));
		choose(activity, 2);
		// Checked without a wait: picking the shown catalog again keeps its two covers.
		assertEquals(2, pager.getAdapter().getCount());
		// A catalog picked while another one still loads: only the last pick's covers show.
		choose(activity, 1);
		// 1 is picked and then 0 before 1's covers come; five covers and the caption 山川 show the
		// last pick wins.
		choose(activity, 0);
		waitFor(() -> pager.getAdapter().getCount() == 5);
		assertEquals("山川", caption(activity));
	}

	@Test
	public void afterAnEmptyFirstLoadATapOpensNothingAndPickedCatalogsLoad() throws Exception {
		JSONObject site = site();
		site.put("atlases", new JSONArray());
		serve(site);
		Activity activity = openCovers();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		settle();
		tap(pager);
		// With no covers the tap starts nothing.
		assertNull(app().getNextStartedActivity());
		// The full site is served again so the picks below have covers to load.
		serve();
		click(activity.getWindow().getDecorView(), R.id.show_right);
		waitFor(() -> ((ViewGroup) app().getLatestPopupWindow().getContentView()).getChildAt(0) instanceof ListView);
		choose(activity, 2);
		// The adapter may still be null after the empty first load, hence the null check.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		choose(activity, 1);
		waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals("山川", caption(activity));
	}

	private static void choose(Activity activity, int position) {
		// Opens the popup each time because a pick closes it; the catalog list must already be
		// loaded.
		click(activity.getWindow().getDecorView(), R.id.show_right);
		PopupWindow popup = app().getLatestPopupWindow();
		((ListView) ((ViewGroup) popup.getContentView()).getChildAt(0)).performItemClick(null, position, 0);
	}

	@Test
	public void theFifthLastCoverOfAFullPageAsksForTheNextPage() throws Exception {
		JSONObject site = site();
		JSONArray sets = site.getJSONArray("atlases");
		for (int i = 0; i < 100; i++) {
			// Copies of the first set with ids 200–299 and names set0–set99 go after the site's
			// own sets, 105 in all.
			sets.put(new JSONObject(sets.getJSONObject(0).toString()).put("id", 200 + i).put("name", "set" + i));
		}
		serve(site);
		Activity activity = covers();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// The first page holds 100 covers.
		assertEquals(100, pager.getAdapter().getCount());
		pager.setCurrentItem(94);
		// Item 94 is the sixth-last of 0–99, one too early; settle leaves time for any request,
		// and the count stays 100.
		settle();
		assertEquals(100, pager.getAdapter().getCount());
		// Item 95 is the fifth-last of 0–99, so the next page is asked for and adds five.
		pager.setCurrentItem(95);
		waitFor(() -> pager.getAdapter().getCount() == 105);
		pager.setCurrentItem(100);
		// Index 100 is set95: the site's five sets fill 0–4 and set0 starts at 5.
		assertEquals("set95", caption(activity));
		// A short page is the last: its fifth-last cover asks for nothing.
		settle();
		// Item 100 is the fifth-last of 105, but the page of five was short, so nothing more is
		// asked.
		assertEquals(105, pager.getAdapter().getCount());
	}

	/** The gallery of set 100 (CommContainerFramgentActivity type 3, as a cover's tap opens it). */
	private static Intent galleryIntent() {
		ImgSetModel set = new ImgSetModel();
		set.id = 100;
		set.name = "山川";
		// type 3 with the ImgSetModel parcel, as a cover's tap sends it.
		return new Intent(context(), CommContainerFramgentActivity.class).putExtra("type", 3).putExtra("imgset", set);
	}

	private static Activity gallery() throws Exception {
		return open(galleryIntent());
	}

	private static MyGallery galleryView(Activity activity) throws Exception {
		RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.main_container);
		// The container's first child becomes the gallery once the set's images have loaded.
		waitFor(() -> container.getChildAt(0) instanceof MyGallery);
		return (MyGallery) container.getChildAt(0);
	}

	@Test
	public void theGalleryShowsTheImagesMovesTheBarTogglesInfoAndGoesBack() throws Exception {
		JSONObject site = site();
		// The third image's description is blanked for the check near the end.
		site.getJSONArray("atlases").getJSONObject(0).getJSONArray("images").getJSONObject(2).put("description", "");
		serve(site);
		Activity activity = gallery();
		MyGallery gallery = galleryView(activity);
		assertTrue(((ImgSetItem) gallery.getAdapter().getItem(1)).url.endsWith("/images/atlas100_1.png"));
		ProgressBar bar = (ProgressBar) ((LinearLayout) activity.findViewById(R.id.progress_layout)).getChildAt(0);
		// The bar's progress follows the selected image, so waiting on it tells when a selection
		// took effect.
		waitFor(() -> bar.getProgress() == 333);
		View scroll = activity.findViewById(R.id.scroll_layout);
		TextView info = (TextView) activity.findViewById(R.id.info_content);
		click(activity.findViewById(R.id.bottom_layout), R.id.info);
		assertEquals(View.VISIBLE, scroll.getVisibility());
		assertEquals("山川 第1张", info.getText().toString());

		gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		waitFor(() -> bar.getProgress() == 666);
		// The info text follows the selection while the panel stays open.
		assertEquals("山川 第2张", info.getText().toString());
		click(activity.findViewById(R.id.bottom_layout), R.id.info);
		assertEquals(View.GONE, scroll.getVisibility());
		// A blank description shows the set's name.
		gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		waitFor(() -> bar.getProgress() == 999);
		click(activity.findViewById(R.id.bottom_layout), R.id.info);
		// With a blank description the info shows only the set's name.
		assertEquals("山川", info.getText().toString());

		click(activity.findViewById(R.id.bottom_layout), R.id.back);
		assertTrue(activity.isFinishing());
	}

	private static long lastDownload() {
		// The id the app stored for its latest download request, or 0 if none.
		return PreferenceManager.getDefaultSharedPreferences(context()).getLong("downloadId", 0);
	}

	/** What the system does when a download ends: the file is there and the broadcast goes out. */
	private static File finish(long id) throws Exception {
		DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
		// Marks the request done and creates its destination file, parent folders included, before
		// the broadcast, so the app finds both when it reacts.
		shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		File file = new File(shadow.getDestination().getPath());
		file.getParentFile().mkdirs();
		file.createNewFile();
		context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Runs the receivers the broadcast queued on the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return file;
	}

	private static Intent shared() {
		Intent chooser = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void downloadHandsTheImageOnceAndShareSharesTheFileOrDownloadsItFirst() throws Exception {
		serve();
		Activity activity = gallery();
		MyGallery gallery = galleryView(activity);
		View bottom = activity.findViewById(R.id.bottom_layout);
		DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
		click(bottom, R.id.download);
		assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
		long first = lastDownload();
		// The first request fetches the first image of set 100.
		assertTrue(shadowOf(shadowOf(dm).getRequest(first)).getUri().toString().endsWith("/images/atlas100_0.png"));
		File file = finish(first);
		click(bottom, R.id.download);
		assertEquals("已下载完成", ShadowToast.getTextOfLatestToast());
		// A second download of a finished image only toasts; no new request is made.
		assertEquals(1, shadowOf(dm).getRequestCount());

		click(bottom, R.id.share);
		Intent send = shared();
		// Share sends the downloaded file, with the set's name and image number as text.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("山川 第1张", send.getStringExtra(Intent.EXTRA_TEXT));

		// The second image is not downloaded yet: share downloads it and shares it when it is done.
		gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		// Taken modulo 3 so the check holds wherever the gallery's position starts.
		waitFor(() -> gallery.getSelectedItemPosition() % 3 == 1);
		click(bottom, R.id.share);
		// Nothing is started before the download ends; a second request is made instead.
		assertNull(app().getNextStartedActivity());
		assertEquals(2, shadowOf(dm).getRequestCount());
		// Finishing that download brings the chooser with the second image's file.
		File second = finish(lastDownload());
		send = shared();
		assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("山川 第2张", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aShareEndingAfterTheGalleryClosedIsLeftAlone() throws Exception {
		serve();
		ActivityController<CommContainerFramgentActivity> page = Robolectric
				.buildActivity(CommContainerFramgentActivity.class, galleryIntent()).setup();
		galleryView(page.get());
		click(page.get().findViewById(R.id.bottom_layout), R.id.share);
		page.destroy();
		finish(lastDownload());
		// Once the page is destroyed, the finished download starts no chooser.
		assertNull(app().getNextStartedActivity());
	}

	@Test
	public void aSetWithoutImagesShowsTheNoDataImage() throws Exception {
		JSONObject site = site();
		site.getJSONArray("atlases").getJSONObject(0).put("images", new JSONArray());
		serve(site);
		Activity activity = gallery();
		RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.main_container);
		waitFor(() -> container.getChildAt(0) instanceof LinearLayout);
		ImageView nodata = (ImageView) ((LinearLayout) container.getChildAt(0)).getChildAt(0);
		// An empty set shows the nodata_bg image in place of the gallery.
		assertEquals(R.drawable.nodata_bg, shadowOf(nodata.getDrawable()).getCreatedFromResId());
		click(activity.findViewById(R.id.bottom_layout), R.id.info);
		assertEquals("山川", ((TextView) activity.findViewById(R.id.info_content)).getText().toString());
		click(activity.findViewById(R.id.bottom_layout), R.id.share);
		// Share and download each answer an empty set with a toast.
		assertEquals("无可分享的数据", ShadowToast.getTextOfLatestToast());
		click(activity.findViewById(R.id.bottom_layout), R.id.download);
		assertEquals("无可下载的数据", ShadowToast.getTextOfLatestToast());
	}
}
