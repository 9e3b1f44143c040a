/*
 * A Gallery that keeps its parent from intercepting its touches and turns every fling into a
 * single one-item step by sending a DPAD key to itself.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery控件
 * 
 */
public class MyGallery extends Gallery {
	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);// 不允许main
																// view拦截我的事件
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
												 float velocityY) {
		int keyCode;

		// A drag toward the right (end X past start X) moves to the previous item; equal or
		// leftward X moves to the next item.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		// Returning true consumes the fling, so the step size does not depend on velocity.
		return true;
	}
}
