/*
 * Handles touches on an image pager. While a finger is down it stops the parent from intercepting
 * horizontal drags, and on release it lets the parent intercept again. A release within 10 px of
 * the press counts as a tap and calls the item listener. With fewer than two images, every event
 * is consumed without being handled.
 */
package cm.yicha.mmi.comm.view.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * ViewPager滑动处理类
 * 
 */
public class ViewPagerOnTouchListener implements View.OnTouchListener {

    private int mNum;// 图片的数量
    private float downX;// 按下时的X坐标
    /**
     * Optional; taps are ignored while it is null.
     */
    private ItemClickListener listener;// 点击事件处理类

    /**
     * 构造方法
     * 
     * @param num
     *            图片的数量
     */
    public ViewPagerOnTouchListener(int num) {
        mNum = num;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isScroll = true;
        // 图片数量少于2时不会滚动，因此直接返回
        if (mNum < 2) {
            // Returning true consumes the event, so the pager itself never scrolls.
            return isScroll;
        }
        // Returning false from here on lets the pager process the event normally.
        isScroll = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no break, DOWN falls through into MOVE, so the press also blocks parent
                // interception.
                downX = event.getX();
            case MotionEvent.ACTION_MOVE: {
                if (v != null) {
                    ViewParent viewParent = v.getParent();
                    if (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                //如果移动距离很小，说明是点击事件，直接调起对应的点击监听
                if (Math.abs(downX - upX) <= 10) {
                    if (listener != null) {
                        listener.itemClick();
                    }
                }
            }
            // UP falls through here, so every release, tap or not, lets the parent intercept
            // again.
            case MotionEvent.ACTION_CANCEL: {
                if (v != null) {
                    ViewParent viewParent = v.getParent();
                    if (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            break;
            default:
                break;
        }
        return isScroll;
    }

    /**
     * 设置点击时间监听类
     * 
     * @param listener
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
