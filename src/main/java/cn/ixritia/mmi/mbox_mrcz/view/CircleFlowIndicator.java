/*
 * Draws count white dots in a row. Each dot has a 4 dp radius and sits in a cell four radii wide.
 */
package cn.ixritia.mmi.mbox_mrcz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.ixritia.mmi.mbox_mrcz.R;

/**
 * 分页指示器：每页一个圆点
 */
public class CircleFlowIndicator extends View {

	private int count;
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, int count) {
		super(context);
		this.count = count;
		radius = 4 * getResources().getDisplayMetrics().density;
		paint.setColor(getResources().getColor(R.color.color_white));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 the radius is 8 px, so 3 dots measure 96x32. A count of 0 still reserves
		// one cell.
		setMeasuredDimension((int) (radius * 4 * Math.max(count, 1)), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			// Dot i is centred at 2r + 4r·i: with r = 8 the centres are 16, 48 and 80 px.
			canvas.drawCircle(radius * 2 + i * radius * 4, radius * 2, radius, paint);
		}
	}
}
