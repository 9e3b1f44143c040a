/*
 * A callback whose only method takes no arguments, so implementers learn only that a click
 * happened and not which item.
 */
package cm.yicha.mmi.comm.view.listener;

/**
 * 点击事件处理接口
 */
public interface ItemClickListener {
	void itemClick();
}
