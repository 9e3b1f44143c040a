/*
 * A two-layer frame: the behind layer holds the menu and the above layer holds the content, added
 * in that order so the content draws on top. All movement goes through setOpenPercent, which
 * shifts the content right by the menu width times the open fraction and slides and fades the
 * menu. It is re-run whenever the size or a scale setting changes. slideTo animates the fraction
 * toward 0 or 1, onInterceptTouchEvent decides when a horizontal drag takes over, and onTouchEvent
 * picks the direction on release.
 */
package cn.ixritia.mmi.mbox_mrcz.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在内容的下面，打开时内容向右移开，露出菜单
 */
public class SlidingMenu extends FrameLayout {

	/** 在内容的边缘滑动打开菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在整个内容上滑动打开菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能滑动打开菜单 */
	public static final int TOUCHMODE_NONE = 2;

	private static final int DURATION = 250;

	private FrameLayout behind;
	private FrameLayout above;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * A fixed menu width in px. 0 means the menu width is the view width minus behindOffset.
	 */
	private int behindWidth;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float behindScrollScale;
	private float fadeDegree;
	/** 菜单打开的程度，0为关闭，1为完全打开 */
	private float openPercent;
	private boolean menuShowing;
	private ValueAnimator animator;
	private float downX;
	private int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOpenPercent(0);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(view, params);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/**
	 * 菜单打开时内容留在屏幕上的宽度
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		// A fixed width and an offset exclude each other: zeroing behindWidth makes getMenuWidth
		// use the offset.
		behindWidth = 0;
		setMenuWidth();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		setMenuWidth();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 菜单随内容移动的比例，0时菜单不动
	 */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		setOpenPercent(openPercent);
	}

	/**
	 * 菜单关闭时变暗的程度
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		setOpenPercent(openPercent);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	private void setMenuWidth() {
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		// With an offset, the menu fills the parent except for a right margin equal to the strip
		// of content left on screen.
		params.width = behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT;
		params.rightMargin = behindWidth > 0 ? 0 : behindOffset;
		behind.setLayoutParams(params);
	}

	private int getMenuWidth() {
		if (behindWidth > 0) {
			return behindWidth;
		}
		// A 480 px view with a 60 px offset gives 420. Before layout getWidth is 0, so the result
		// clamps to 0.
		return Math.max(getWidth() - behindOffset, 0);
	}

	private void slideTo(boolean open) {
		// menuShowing flips at once rather than when the animation ends, so a toggle during a
		// slide reverses it.
		menuShowing = open;
		if (animator != null) {
			animator.cancel();
		}
		// Starting from the current fraction lets a cancelled animation continue smoothly from
		// where it stopped.
		animator = ValueAnimator.ofFloat(openPercent, open ? 1f : 0f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenPercent((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOpenPercent(float percent) {
		openPercent = percent;
		int width = getMenuWidth();
		// At fraction 0.5, width 420, scale 0.25 and fade 0.4, the content moves 210 px, the menu
		// sits at -52.5 px, and the menu alpha is 0.8.
		above.setTranslationX(width * percent);
		behind.setTranslationX(-width * behindScrollScale * (1 - percent));
		behind.setAlpha(1 - fadeDegree * (1 - percent));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The menu width depends on getWidth, which is 0 until layout, so the current fraction is
		// applied again once a size is known.
		setOpenPercent(openPercent);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边缘的阴影
		if (shadowDrawable != null && openPercent > 0) {
			// The shadow fills the shadowWidth strip just left of the content's current left edge.
			int left = (int) above.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	/**
	 * 横向滑动超过touchSlop时，向右打开菜单，向左关闭菜单
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// In margin mode, a closed menu reacts only to touches that start within three touch
			// slops of the left edge; with a slop of 8 that is 24 px. A downX of -1 marks a touch
			// to ignore.
			if (touchModeAbove == TOUCHMODE_MARGIN && !menuShowing && downX > touchSlop * 3) {
				downX = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is taken from the children once it has moved sideways by more than one
			// slop.
			if (downX >= 0 && Math.abs(ev.getX() - downX) > touchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A release to the right of the start opens the menu, and any other release closes it.
		// Every event is reported as consumed.
		if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0) {
			slideTo(ev.getX() > downX);
		}
		return true;
	}
}
