/*
 * Maps the selected ViewPager page to a progress value, with an optional caption. Built with a
 * list, it wraps positions by the list size and shows the item name. Built with only a count, it
 * uses that count as the step.
 */
package cm.yicha.mmi.comm.view.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
import cn.ixritia.mmi.mbox_mrcz.task.ProgressChangeTask;

import java.util.List;

public class PageViewProgressListener implements ViewPager.OnPageChangeListener {

	private int size;
	private List<ComplexModel> data;
	private TextView indexView;
	public ProgressBar progressBar;

	public PageViewProgressListener(ProgressBar progressBar, int size) {
		this.progressBar = progressBar;
		this.size = size;
	}

	public PageViewProgressListener(ProgressBar progressBar, TextView indexView,
																	List<ComplexModel> data) {
		this.progressBar = progressBar;
		// size is only used in count mode; list mode reads data.size() on each selection.
		this.size = data.size();
		this.data = data;
		this.indexView = indexView;
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		if (data != null) {
			// With 3 items, page 7 wraps to 1; with max 100 the progress is (100/3)*2=66.
			i = i % data.size();
			int process;
			if (indexView != null) {
				String name = data.get(i).name;
				indexView.setText(name);
			}
			process = (progressBar.getMax() / data.size()) * (i + 1);
			ProgressChangeTask task = new ProgressChangeTask(progressBar,
					process);
			task.execute();
		} else {
			// In count mode the position is used as given: with size 4, max 100 and page 2, the
			// result is 25*3=75.
			int process = (progressBar.getMax() / size) * (i + 1);
			ProgressChangeTask task = new ProgressChangeTask(progressBar,
					process);
			task.execute();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
