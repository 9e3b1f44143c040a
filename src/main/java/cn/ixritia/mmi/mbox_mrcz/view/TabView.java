/*
 * Hand-drawn tab button: the icon bitmap is tinted with the selected or normal colour and centred
 * horizontally, and the tab name is centred below it. Setters supply the bitmap, width and name
 * before drawing, and setSelected triggers a redraw.
 */
package cn.ixritia.mmi.mbox_mrcz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.ixritia.mmi.mbox_mrcz.R;

public class TabView extends View {

	private int width;
	private int height;
	private Bitmap bmp;
	private String tabName;
	private Paint paint;
	private boolean isSelected = false;

	public TabView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void setSelected(boolean select) {
		this.isSelected = select;
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setBmp has supplied an icon.
		if (bmp == null)
			return;
		if (isSelected) {
			paint.setColor(getResources().getColor(R.color.color_tab_selected));
			// extractAlpha turns the icon into a mask painted in the paint colour; x centres it,
			// e.g. width 100 and icon width 40 give 30.
			canvas.drawBitmap(bmp.extractAlpha(), (width - bmp.getWidth()) / 2,
					5, paint);
		} else {
			paint.setColor(getResources().getColor(R.color.color_tab_normal));
			canvas.drawBitmap(bmp.extractAlpha(), (width - bmp.getWidth()) / 2,
					5, paint);
		}
		paint.setTextSize(20);
		float textWidth = paint.measureText(tabName, 0, tabName.length());
		// The icon top sits at 5, and the text baseline is 10 px below the icon bottom plus the 20
		// px text size.
		canvas.drawText(tabName, (width - textWidth) / 2, bmp.getHeight() + 10 + 20,
				paint);
		super.onDraw(canvas);
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
}
