/*
 * Full-screen activity that shows a centered launcher icon on a black window, titled from a fixed
 * name table indexed by the "pos" extra. newInstance builds the intent that carries that index.
 * Each resume and each tap on the image posts a task on the activity's Handler to run two seconds
 * later.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.ixritia.mmi.mbox_mrcz.R;

public class DetialActivity extends Activity {

	private Handler mHandler;

	public static Intent newInstance(Activity activity, int pos) {
		Intent intent = new Intent(activity, DetialActivity.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras fall back to index 0; pos must stay within 0..5 or names[pos] throws.
		int pos = (getIntent().getExtras() != null) ? getIntent().getExtras()
				.getInt("pos") : 0;

		String[] names = { "item", "item", "item", "item", "item", "item", };
		setTitle(names[pos]);

		// Black at half alpha, 128 of 255.
		ColorDrawable color = new ColorDrawable(Color.BLACK);
		color.setAlpha(128);
		// Created here because both the click listener and onResume pass it to
		// hideActionBarDelayed.
		mHandler = new Handler();
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		imageView.setImageResource(R.drawable.ic_launcher);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideActionBarDelayed(mHandler);
			}
		});
		setContentView(imageView);
		getWindow().setBackgroundDrawableResource(android.R.color.black);
	};

	@Override
	public void onResume() {
		super.onResume();
		hideActionBarDelayed(mHandler);
	}

	private void hideActionBarDelayed(Handler handler) {
		// Each call queues another Runnable, which runs 2000 ms later on the thread that created
		// the handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 2000);
	}
}
