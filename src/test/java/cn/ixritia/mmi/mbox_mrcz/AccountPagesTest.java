/*
 * Drives the account pages of CommContainerFramgentActivity through Robolectric. Each test opens
 * the container with a "from" extra and lets the paused main looper run so the fragment
 * transaction commits. It then reads the page in R.id.fragment_content and checks the page class,
 * title text, toasts and whether the activity finishes. The orders test moves the looper clock by
 * set amounts to watch delayed loads land in the pager's lists, and reads the tab cursor's end
 * offset from its animation.
 */
package cn.ixritia.mmi.mbox_mrcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.module.center.FindPasswordPage;
import cn.ixritia.mmi.mbox_mrcz.module.center.LoginPage;
import cn.ixritia.mmi.mbox_mrcz.module.center.RegistPage;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DefaultMainContentFragment;

public class AccountPagesTest extends AppTest {

	/** The container opened without a type, on the account page that from names. */
	private static CommContainerFramgentActivity open(int from) throws Exception {
		// No "type" extra is put, so the container picks the page from "from" alone; AppTest.open
		// builds and sets up the activity.
		return open(new Intent(RuntimeEnvironment.getApplication(), CommContainerFramgentActivity.class)
				.putExtra("from", from));
	}

	private static Fragment page(CommContainerFramgentActivity activity) {
		// Running what is already due first lets a commit posted by setup or by a click take
		// effect; without it the lookup could still return the old page or null.
		idle(0);
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	private static void idle(long ms) {
		// Moves the paused looper's clock forward by ms and runs every task that falls due; 0 runs
		// only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String title(Fragment page) {
		return ((TextView) page.getView().findViewById(R.id.text_title)).getText().toString();
	}

	@Test
	public void anAccountPageShowsItsTitleBarAndBackFinishes() throws Exception {
		Drawable titleImage = new ColorDrawable(0xFF3366CC);
		// Set on the AppContent singleton before opening, so the page has it when it builds its
		// title bar; AppTest's tearDown clears the singleton afterwards.
		AppContent.getInstance().setTitleBg(titleImage);
		CommContainerFramgentActivity activity = open(1);
		Fragment page = page(activity);
		assertEquals(LoginPage.class, page.getClass());
		assertEquals("登录", title(page));
		View root = page.getView();
		assertSame(titleImage, root.findViewById(R.id.title_bar).getBackground());
		assertEquals(R.drawable.product_back_selector,
				shadowOf(root.findViewById(R.id.show_left).getBackground()).getCreatedFromResId());
		// show_left is the back control; on the first page it finishes the whole container.
		click(root, R.id.show_left);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thePagesLeadToEachOtherInTheSameScreen() throws Exception {
		CommContainerFramgentActivity activity = open(1);
		// Each link replaces the fragment inside the same activity, so the page is looked up again
		// after every click.
		click(page(activity).getView(), R.id.to_regist);
		assertTrue(page(activity) instanceof RegistPage);
		click(page(activity).getView(), R.id.to_login);
		assertTrue(page(activity) instanceof LoginPage);
		click(page(activity).getView(), R.id.find_old_password);
		assertTrue(page(activity) instanceof FindPasswordPage);

		// A fresh container is opened before the second link because the first click has already
		// replaced the page from 3.
		activity = open(3);
		click(page(activity).getView(), R.id.my_order_layout);
		assertEquals("我的订单", title(page(activity)));
		activity = open(3);
		click(page(activity).getView(), R.id.exit_login);
		assertTrue(page(activity) instanceof LoginPage);
	}

	@Test
	public void aSubmitButtonSaysTheFeatureComesSoon() throws Exception {
		CommContainerFramgentActivity activity = open(1);
		Fragment page = page(activity);
		click(page.getView(), R.id.login);
		assertEquals("新功能即将开放", ShadowToast.getTextOfLatestToast());
		// The very same fragment is still shown: the button only toasts.
		assertSame(page, page(activity));
	}

	/** The adapter of the pager's list at that position (pages lie one pager width apart). */
	private static Adapter list(ViewPager pager, int position) {
		idle(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Only the ListView whose left edge equals position times the pager width belongs to
			// that page; the idle above lets layout set those edges, and child order need not
			// match page order.
			if (child instanceof ListView && child.getLeft() == position * pager.getWidth()) {
				return ((ListView) child).getAdapter();
			}
		}
		// Fails when that page has no list laid out, for example one the pager has not created
		// yet.
		throw new AssertionError("no list at " + position);
	}

	@Test
	public void ordersLoadTenRowsAPageOnceAndTabsTurnThePagerAndTheCursor() throws Exception {
		// Set before the page opens; the expected 480 below equals 2 × 720 / 3, two of three equal
		// tab widths.
		MBoxApplication.screenWidth = 720;
		View root = page(open(4)).getView();
		ViewPager pager = (ViewPager) root.findViewById(R.id.order_pager);
		ViewGroup main = (ViewGroup) root.findViewById(R.id.main_layout);
		assertEquals(3, pager.getAdapter().getCount());
		Adapter first = list(pager, 0);
		// Right after opening, the first list is empty and the loading view sits beside the
		// content; by 3000 ms ten rows from "0" have come and it is gone.
		assertEquals(0, first.getCount());
		assertEquals(2, main.getChildCount()); // the loading view
		idle(3000);
		assertEquals(10, first.getCount());
		assertEquals("0", first.getItem(0));
		assertEquals(1, main.getChildCount());

		pager.setCurrentItem(1, false);
		Adapter second = list(pager, 1);
		// The second page's load is still pending at 2000 ms and lands by 3000 ms; its last row
		// "19" shows the numbering carries on from the first page's 0–9.
		idle(2000);
		assertEquals(0, second.getCount());
		idle(1000);
		assertEquals(10, second.getCount());
		assertEquals("19", second.getItem(9));
		pager.setCurrentItem(2, false);
		Adapter third = list(pager, 2);
		// Turning back to loaded pages does not load them again: after 6000 ms both still hold ten
		// rows. The third page, left before its load ended, still gets rows from "20".
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(1, false);
		idle(6000);
		assertEquals(10, first.getCount());
		assertEquals(10, second.getCount());
		assertEquals("20", third.getItem(0));

		ViewGroup tags = (ViewGroup) root.findViewById(R.id.tag_layout);
		View cursor = tags.getChildAt(tags.getChildCount() - 1);
		// A tab click both sets the pager page and starts the cursor's slide.
		click(root, R.id.done);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(480f, cursorEnd(cursor), 0.01f);
		click(root, R.id.undone);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0f, cursorEnd(cursor), 0.01f);
	}

	/** Where the cursor's slide ends on x. */
	private static float cursorEnd(View cursor) {
		Animation animation = cursor.getAnimation();
		// initialize must come before getTransformation; with zero sizes only absolute offsets
		// count in the resulting x.
		animation.initialize(0, 0, 0, 0);
		Transformation end = new Transformation();
		// Evaluating at start time plus duration gives the slide's end, whatever time the looper
		// has reached.
		animation.getTransformation(animation.getStartTime() + animation.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void anUnknownFromOpensNothingAndSwitchingByATypeKeepsThePage() throws Exception {
		// from 9 matches no account page, so the content frame stays empty.
		assertNull(page(open(9)));

		CommContainerFramgentActivity activity = open(1);
		Fragment login = page(activity);
		// With a "type" extra, type 0 and from 0 only toast and keep the login page.
		activity.switchFragment(new Intent().putExtra("type", 0).putExtra("from", 0));
		assertEquals("what you want to do?", ShadowToast.getTextOfLatestToast());
		assertSame(login, page(activity));

		// Without a type, an unknown from falls back to the default content fragment titled 未知类型,
		// unlike opening with from 9 above.
		activity.switchFragment(new Intent().putExtra("from", 9));
		Fragment unknown = page(activity);
		assertTrue(unknown instanceof DefaultMainContentFragment);
		assertEquals("未知类型", title(unknown));
	}
}
