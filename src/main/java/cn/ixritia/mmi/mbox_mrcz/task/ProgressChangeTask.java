/*
 * An AsyncTask that moves a ProgressBar toward a target in ten updates about 20 ms apart. It
 * always finishes exactly on the target.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * 进度条移动任务：把进度条从当前值分小步移动到目标值
 */
public class ProgressChangeTask extends AsyncTask<Void, Integer, Void> {

	private static final int STEPS = 10;
	private ProgressBar progressBar;
	private int target;
	private int start;

	public ProgressChangeTask(ProgressBar progressBar, int target) {
		this.progressBar = progressBar;
		this.target = target;
	}

	@Override
	protected void onPreExecute() {
		// Read on the UI thread before doInBackground starts, so every step is measured from the
		// bar's value at launch.
		start = progressBar.getProgress();
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (int i = 1; i <= STEPS; i++) {
			// Integer division: going from 300 to 999, the first step is 300 + 699*1/10 = 369 and
			// the tenth is exactly 999.
			publishProgress(start + (target - start) * i / STEPS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		// This also lands on the target when an interrupt stopped the steps early.
		progressBar.setProgress(target);
	}
}
