package cn.ixritia.mmi.mbox_mrcz.lib.app;

import android.view.View;
import android.view.ViewGroup;

import cn.ixritia.mmi.mbox_mrcz.lib.SlidingMenu;

/** 
 * This is the base Activity interface for SlidingActivity.
 * This is exposed to give access to some hidden Activity methods.
 *
 */
public interface SlidingActivityBase {
	
	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();
	
	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();
	
	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();
	
	/**
	 * Open the SlidingMenu and show the secondary (right) menu view.
	 */
	public void showSecondaryMenu();
	
	/**
	 * Sets the slide enabled state.
	 * 
	 * @param b Slide enabled.
	 */
	public void setSlidingActionBarEnabled(boolean b);
	
	/**
	 * Sets the behind view content from a resource ID.
	 * 
	 * @param id The resource ID of the content.
	 */
	public void setBehindContentView(int id);
	
	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view's view hierarchy. It can itself be a complex
	 * view hierarchy.
	 * 
	 * @param view The desired content to display.
	 * @param layoutParams Layout parameters for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	
	/**
	 * Set the Behind view content to an explicit view. This view is placed directly
	 * into the Behind view's view hierarchy. It can itself be a complex view hierarchy.
	 * When calling this method, the layout parameters specified in the manifest for
	 * this activity or application are used for the content view.
	 *
	 * @param view The desired content to display.
	 */
	public void setBehindContentView(View view);
	
	/**
	 * Returns the SlidingMenu object associated with this activity.
	 * @return The SlidingMenu associated with the activity.
	 */
	public SlidingMenu getSlidingMenu();
}
