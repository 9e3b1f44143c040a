/*
 * Activity that shows one web page, taken from the link_url extra, in a MyWebView, with the title
 * extra in the title bar. A loading spinner is added on create and removed when a page finishes,
 * fails or starts a download. Downloads are handed to whichever app handles ACTION_VIEW for the
 * url. The left button steps back through the WebView's history, and finishes the activity once
 * there is nothing left to go back to.
 */
package cn.ixritia.mmi.mbox_mrcz.module.link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyWebView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;

public class MyBrowser extends Activity implements View.OnClickListener {

    private MyWebView webView;
    private String url;
    private String title;
    private LoadingView mLoadingView;
    private RelativeLayout layout;

    /**
     * Created with the activity on its thread. Spinner changes are posted through it, so they run
     * on that thread in the order they were requested.
     */
    private Handler handler = new Handler();

    private void downloadListener() {
        // A download link is not opened in the page; its url goes out as an ACTION_VIEW intent and
        // the spinner is removed.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                removeLoadingView();
            }
        });
    }

    public void addLoading() {
        // The spinner is added through a posted task rather than directly, so it stays in order
        // with removals posted from the WebView callbacks.
        handler.post(new Runnable() {

            @Override
            public void run() {
                mLoadingView = new LoadingView(MyBrowser.this, getResources()
                        .getColor(R.color.color_progress_bar));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.TRUE);
                layout.addView(mLoadingView, params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_left:
                // Goes back a page while the WebView has history; only then does the button close
                // the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.mbox_t_link_detial, null);
        url = getIntent().getStringExtra("link_url");
        title = getIntent().getStringExtra("title");
        setContentView(layout);

        View showLeft = findViewById(R.id.show_left);
        showLeft.setBackgroundResource(R.drawable.product_back_selector);
        showLeft.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(title);

        webView = (MyWebView) findViewById(R.id.link_detial);
        // The client is set before loadUrl, so the first page's finish and error callbacks reach
        // it.
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.loadUrl(url);
        downloadListener();

        // 初始化背景
        View title_bar = findViewById(R.id.title_bar);
        // A shared title-bar background from AppContent replaces the layout's own, if one is set.
        Drawable drawable = AppContent.getInstance().getTitleBg();
        if (drawable != null) {
            title_bar.setBackgroundDrawable(drawable);
        }

        addLoading();

    }

    public void removeLoadingView() {
        // Posted like addLoading. When no spinner is shown it does nothing, so repeated finish or
        // error callbacks have no effect.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mLoadingView != null) {
                    layout.removeView(mLoadingView);
                    mLoadingView = null;
                }
            }
        });
    }

    /**
     * Only onPageFinished and onReceivedError add behaviour, and both remove the spinner. The
     * constructor ignores its argument, and the other overrides behave like WebViewClient's
     * defaults.
     */
    class MyWebViewClient extends WebViewClient {

        public MyWebViewClient(Activity activity) {
        }

        /**
         * 当点击webView上的网页上的点击链接时，不是直接到Web浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called for every page that finishes, including pages reached through links. The
            // spinner is added only once, so every call after the first finds nothing to remove.
            removeLoadingView();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // A failed load also removes the spinner, so it does not stay on screen over the error
            // page.
            removeLoadingView();
        }
    }
}
