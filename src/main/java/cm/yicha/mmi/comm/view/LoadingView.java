/*
 * Draws a spinner: a dark grey ring of radius r centred at (x, y) with a 90-degree arc in the
 * chosen colour laid over it on the rectangle outSide. Each onDraw advances the arc's start angle
 * by 2 degrees and calls invalidate, so the arc keeps turning while the view is drawn. The size is
 * fixed at 82x82. setStyle swaps the ring geometry and setColor swaps the arc colour.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 加载控件
 * 
 */
public class LoadingView extends View {
	private RectF outSide;
	private Paint mPaints;
	/**
	 * Start angle in degrees; the XML constructor randomises it to 0..359 so that several spinners
	 * do not turn in step.
	 */
	private int mStart = 0;
	private int mSweep = 90;
	private STYLE style = STYLE.NORMAL;
	private int x = 40, y = 40, r = 29;
	private int color;

	public enum STYLE {
		SMALL, NORMAL, BIG
	}

	public LoadingView(Context context, int color) {
		super(context);

		mPaints = new Paint();
		mPaints.setAntiAlias(true);
		mPaints.setStyle(Paint.Style.STROKE);
		mPaints.setStrokeWidth(4);
		mPaints.setColor(color);
		this.color = color;
		// The rectangle 11..69 is 58 wide, matching a circle of radius 29 centred at 40,40, so the
		// arc lies on the grey ring.
		outSide = new RectF(11, 11, 69, 69);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaints = new Paint();
		mPaints.setAntiAlias(true);
		mPaints.setStyle(Paint.Style.STROKE);
		mPaints.setStrokeWidth(4);
		mPaints.setColor(Color.RED);
		this.color = Color.RED;
		outSide = new RectF(11, 11, 69, 69);
		mStart = new Random().nextInt(360);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// One Paint is shared, so it is switched to grey for the ring and back to the arc colour
		// before the arc is drawn.
		mPaints.setColor(Color.parseColor("#272828"));
		canvas.drawCircle(x, y, r, mPaints);
		mPaints.setColor(color);
		canvas.drawArc(outSide, mStart, mSweep, false, mPaints);
		mStart += 2;
		// Asking for another redraw from inside onDraw is what keeps the animation running.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs; 82 px covers even the BIG rectangle, which reaches 80.
		setMeasuredDimension(82, 82);
	}

	public void setColor(int color) {
		this.color = color;
		mPaints.setColor(color);
	}

	/**
	 * Each style pairs a rectangle with a matching centre and radius; for example, SMALL uses
	 * 21..59 (38 wide), which gives radius 19 about 40.
	 */
	public void setStyle(STYLE s) {
		if (s == STYLE.SMALL) {
			outSide = new RectF(21f, 21f, 59f, 59f);
			y = x = 40;
			r = 19;
		} else if (s == STYLE.NORMAL) {
			outSide = new RectF(11, 11, 69, 69);
			y = x = 40;
			r = 29;
		} else {
			outSide = new RectF(2f, 2f, 80f, 80f);
			x = y = 41;
			r = 39;
		}
	};

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
