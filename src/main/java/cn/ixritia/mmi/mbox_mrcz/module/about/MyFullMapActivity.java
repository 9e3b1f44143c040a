/*
 * Shows one place full screen on a map, with a pin and an info box above it. onCreate reads the
 * name, address, latitude and longitude from the intent, sets the layout and finds the title and
 * back button. It then starts the map manager, centers the map on the point at zoom 16 and adds
 * MyOverlay. On each draw the overlay places the pin and, above it, a box sized to fit the wrapped
 * name and address. onResume, onPause and onDestroy start, stop and destroy the map manager.
 */
package cn.ixritia.mmi.mbox_mrcz.module.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.util.BitmapUtil;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class MyFullMapActivity extends MapActivity {

    private static final String MAP_KEY = "YOUR_BAIDU_MAP_KEY";

    /**
     * Created in initMap, started in onResume, stopped in onPause, then destroyed and nulled in
     * onDestroy. The null checks cover calls made before it exists.
     */
    private BMapManager mBMapMan;

    private String mName;
    private String mAddress;
    private Double mLat;
    private Double mLng;

    private TextView titleView;
    private ImageButton btnLeft;
    /**
     * Set once in initMap and projected to screen pixels on every overlay draw.
     */
    private GeoPoint geoPoint;

    /**
     * A missing lat or lng extra makes Double.parseDouble throw NullPointerException, and a
     * non-numeric one throws NumberFormatException, so onCreate fails in either case.
     */
    private void handleIntent() {
        final Intent intent = getIntent();
        this.mName 		= intent.getStringExtra("name");
        this.mAddress 	= intent.getStringExtra("address");
        this.mLat 		= Double.parseDouble(intent.getStringExtra("lat"));
        this.mLng 		= Double.parseDouble(intent.getStringExtra("lng"));

    }

    private void initMap() {
        mBMapMan = new BMapManager(this);
        // The manager must be initialised and handed to initMapActivity before the MapView is
        // used.
        mBMapMan.init(MAP_KEY, null);
        super.initMapActivity(mBMapMan);

        final MapView mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.setBuiltInZoomControls(true);

        final MapController mapController = mapView.getController();

        // titleView must already be assigned, which is why initView finds it before calling
        // initMap.
        titleView.setText(mName);
        titleView.setTextSize(16f);
        // Coordinates are stored as integer microdegrees, so 39.915 becomes 39915000. The int cast
        // truncates toward zero.
        geoPoint = new GeoPoint((int) (mLat * 1E6), (int) (mLng * 1E6));

        final List<Overlay> overlays = mapView.getOverlays();
        overlays.add(new MyOverlay());

        mapController.setCenter(geoPoint);
        mapController.setZoom(16);

        mapView.invalidate();
    }

    /**
     * Finds the title views first, because initMap writes to titleView.
     */
    private void initView() {
        titleView = (TextView) this.findViewById(R.id.text_title);
        btnLeft = (ImageButton) this.findViewById(R.id.show_left);

        btnLeft.setBackgroundResource(R.drawable.product_back_selector);

        initMap();
    }

    private void setListener() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * handleIntent runs before the layout so that mName and the coordinates are ready when
     * initView and initMap need them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();

        setContentView(R.layout.fragment_map);

        initView();
        setListener();

        // Uses the shared title background when one is set; otherwise the layout's own background
        // stays.
        Drawable titleBg = AppContent.getInstance().getTitleBg();
        if (titleBg != null) {
            findViewById(R.id.title_bar).setBackgroundDrawable(titleBg);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("MyMapActivity", "onDestroy...");
        // 退出时销毁mBMapMan
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // 将mBMapMan停止在后台
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 恢复之前停止的mBMapMan
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        super.onResume();
    }

    /**
     * 定位点的信息框
     */
    public class MyOverlay extends Overlay {

        /**
         * Used only for drawing the bitmaps.
         */
        Paint paint = new Paint();

        TextPaint textPaint = new TextPaint();
        TextPaint addressTextPaint = new TextPaint();

        /**
         * Gives the screen width that caps the info box.
         */
        DisplayMetrics metrics;
        float density;

        public MyOverlay() {
            paint.setAntiAlias(true);

            metrics = getResources().getDisplayMetrics();

            density = MBoxApplication.density;
        }

        // 按给定宽度把文字逐字拆分成多行
        private String[] autoSplit(String content, Paint p, float width) {
            // Wraps greedily, one character at a time; a line ends before the character that would
            // take it past width, and a character wider than width gets a line of its own. The
            // array has a slot for each character and is cut to the lines filled. Text that fits
            // comes back as a single element, and empty text returns one empty string.
            int length = content.length();
            float textWidth = p.measureText(content);

            if (textWidth <= width) {
                return new String[]{content};
            }

            // start marks the current line's first character, end is the exclusive end being
            // tried, and i counts finished lines. Example: with room for three characters,
            // "abcdefg" splits into "abc", "def" and "g".
            int start = 0, end = 1, i = 0;
            String[] lineTexts = new String[length];

            while (start < length) {
                // The end - 1 > start check keeps at least one character per line, so a single
                // over-wide character is not split off as an empty line.
                if (p.measureText(content, start, end) > width && end - 1 > start) { //文本宽度超出控件宽度时
                    lineTexts[i++] = (String) content.subSequence(start, end - 1);
                    start = end - 1;
                }

                if (end == length) { //剩余不足一行
                    lineTexts[i] = (String) content.subSequence(start, end);
                    break;
                }

                end++;
            }

            // The last line is stored at index i without incrementing it, so i + 1 lines are kept.
            return Arrays.copyOf(lineTexts, i + 1);
        }

        /**
         * 绘制背景
         */
        private void drawInfoBox(Canvas canvas, int width, int height, int x, int y) {
            // The background is decoded from a raw resource on every draw and stretched to the
            // given width and height.
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.raw.bg_location_info);

            canvas.drawBitmap(BitmapUtil.big(b, width, height), x, y, paint);
        }

        /**
         * 绘制定位点
         */
        private void drawLocationPoint(Canvas canvas, Point screenPoint, int width, int height) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.raw.overlay_location);

            // Anchors the pin at its bottom center, so its tip rests on the projected point.
            canvas.drawBitmap(BitmapUtil.big(b, width, height),
                    screenPoint.x - width / 2,
                    screenPoint.y - height, paint);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // The pin is 28 by 40 density units, for example 56 by 80 px at density 2.
            int drawableWidth = (int) (28f * density);
            int drawableHeight = (int) (40f * density);

            // Converts the stored point to pixels afresh on every draw, so the pin and box follow
            // panning and zooming.
            Point pt = mapView.getProjection().toPixels(geoPoint, null);

            drawLocationPoint(canvas, pt, drawableWidth, drawableHeight);

            int wPadding = (int) (22f * density);
            int hPadding = (int) (18f * density);
            int imageHeight = (int) (60f * density);
            // Upper bound on text line width: 75% of screen width less both side paddings, e.g.
            // 720 px at density 2 gives 540 − 88 = 452.
            int widthLimit = (int) ((metrics.widthPixels * 0.75) - (wPadding * 2));

            int textPadding = (int) (21f * density);

            /* 处理店名信息 */
            int shopNameSize = (int) (18f * density);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(shopNameSize);
            textPaint.setColor(getResources().getColor(R.color.text_vote_dark));

            int shopNameWidth = (int) textPaint.measureText(mName);

            /* 处理地址信息 */
            int addressSize = (int) (14f * density);

            addressTextPaint.setAntiAlias(true);
            addressTextPaint.setTextSize(addressSize);
            addressTextPaint.setColor(getResources().getColor(R.color.text_vote_light));

            int addressWidth = (int) addressTextPaint.measureText(mAddress);
            // The text width is the wider of the address and the name plus textPadding, capped at
            // widthLimit. At density 2, a 200 px name gives 242 and a 300 px address gives 300;
            // the cap of 452 does not apply, so w = 300 + 88 = 388.
            int maxLineWidth = Math.min(widthLimit, Math.max(addressWidth, shopNameWidth + textPadding));
            int w = maxLineWidth + (wPadding * 2);

            // Centers the box horizontally over the pin.
            int x = pt.x - w / 2;

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float h = fm.descent - fm.ascent; 		// 获取每一行的高度
            float lineSpace = fm.leading ;			// 获取每行的行距
            // The name wraps textPadding narrower than the address does.
            String[] s = autoSplit(mName, textPaint, maxLineWidth - textPadding);
            // The height of n lines is n × (height + leading) minus one leading, since no gap
            // follows the last line.
            int shopNameTextHeight = (int) (s.length * (h + lineSpace) - lineSpace);

            // 地址的每一行文字高度
            Paint.FontMetrics afm = addressTextPaint.getFontMetrics();
            float addressTextHeight = afm.descent - afm.ascent;
            float addressLineSpace = afm.leading;


            String[] addressArr = autoSplit(mAddress, addressTextPaint, maxLineWidth);
            int addressTotalHeight = (int) (addressArr.length * (addressTextHeight + addressLineSpace) - addressLineSpace);

            // The box height adds the fixed imageHeight and one hPadding to the name and address
            // text heights.
            int contentHeight = imageHeight + hPadding + shopNameTextHeight + addressTotalHeight;

            // The box bottom sits on the top of the pin.
            int y = pt.y - drawableHeight - contentHeight;

            drawInfoBox(canvas, w, contentHeight, x, y);

            // 画文字

            x += wPadding;
            // The first baseline is one line height below the top padding. Later lines step down
            // by the height plus leading.
            float textY = y + hPadding + h;
            // 画店名
            s = autoSplit(mName, textPaint, maxLineWidth - textPadding);
            for (String line : s) {
                canvas.drawText(line, x, textY, textPaint);
                // 一行一行画
                textY += h + lineSpace;
            }

            // The address lines continue directly below the last name line, wrapped to the full
            // maxLineWidth.
            s = autoSplit(mAddress, addressTextPaint, maxLineWidth);
            for (String line: s) {
                canvas.drawText(line, x, textY, addressTextPaint);
                textY += addressTextHeight + addressLineSpace;
            }
        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            // Taps are passed on unchanged, so the overlay adds no tap behaviour.
            return super.onTap(p, mapView);
        }

    }


}
