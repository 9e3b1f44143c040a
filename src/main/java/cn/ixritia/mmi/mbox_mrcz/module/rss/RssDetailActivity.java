/*
 * Shows one RSS item's page in a WebView. onCreateView reads the address from the "rssUrl"
 * argument, then wires the views and sets up the WebView before the first load. The WebViewClient
 * sends every link click back through loadWeb, so navigation stays in this view. Its page-start
 * and page-finish callbacks add and remove a centred LoadingView and block network images while a
 * page loads. The back button walks the WebView history first and finishes the host activity only
 * when there is nothing to go back to. The share button always sends the starting address.
 */
package cn.ixritia.mmi.mbox_mrcz.module.rss;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_mrcz.util.ShareUtil;

@SuppressLint("ValidFragment")
public class RssDetailActivity extends BaseBlankFragment implements OnClickListener {
	/**
	 * Set once from the "rssUrl" argument. It is both the first page loaded and the address put in
	 * the share text; later navigation inside the WebView does not change it.
	 */
	private String url = null;
	private WebView mWebView;
	private LoadingView mLoadingView;
	private RelativeLayout mRootLayout;
	private ImageButton mIBtnBack;
	private ImageButton mIBtnShare;

	/**
	 * Root inflated in onCreateView. initView looks up every child view in it, so it must be set
	 * before initView runs.
	 */
	View view;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			settings.setRenderPriority(RenderPriority.HIGH);
			settings.setPluginState(PluginState.ON);
		}
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setAppCacheEnabled(true);

		// Installed before loadWeb so that the very first page's start and finish already drive
		// the spinner and the image blocking.
		mWebView.setWebViewClient(mWebViewClient);
		loadWeb(url);
	}

	/**
	 * Called only from webviewPageStarted. It puts a fresh LoadingView, tinted with
	 * color_progress_bar, centred over the root RelativeLayout.
	 */
	private void addLoading() {
		removeLoadingView();    // a page started again (a redirect) before it finished keeps one spinner
		mLoadingView = new LoadingView(getActivity(),
				getResources().getColor(R.color.color_progress_bar));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mRootLayout.addView(mLoadingView, params);
	}

	/**
	 * The null check lets page-finished, error and a failed load each call this for the same page;
	 * only the first call removes anything.
	 */
	private void removeLoadingView() {
		if (mLoadingView != null) {
			mRootLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	private void loadWeb(String url) {
		try {
			// Loads every address except one that begins with "taobao". A string starting with it
			// gives index 0 and is skipped. One that merely contains it later gives a positive
			// index and loads, and one without it gives -1 and loads.
			if (url.indexOf("taobao") != 0) {
				mWebView.loadUrl(url);
				mWebView.freeMemory();
			}
		} catch (Exception e) {
			removeLoadingView();
			e.printStackTrace();
		}
	}

	/**
	 * Steps back through in-page history first; the host activity is finished only when the
	 * WebView has no earlier page.
	 */
	private void backClick() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			System.gc();
			getActivity().finish();
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			webviewPageFinished();
			super.onPageFinished(view, url);
		};

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webviewPageStarted(url);
			super.onPageStarted(view, url, favicon);
		};

		// Returning true keeps the WebView from loading the link itself. loadWeb then loads it in
		// this same view, so links beginning with "taobao" simply do nothing.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadWeb(url);
			return true;
		};

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			removeLoadingView();
			super.onReceivedError(view, errorCode, description, failingUrl);
		};
	};

	/**
	 * Re-enables the network images that webviewPageStarted blocked, once the page has finished.
	 */
	private void webviewPageFinished() {
		removeLoadingView();
		mWebView.getSettings().setBlockNetworkImage(false);
	}

	/**
	 * Uses the same "taobao" prefix test as loadWeb, so such a page gets neither a spinner nor
	 * image blocking.
	 */
	private void webviewPageStarted(String url) {
		if (url.indexOf("taobao") != 0) {
			addLoading();
			mWebView.getSettings().setBlockNetworkImage(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rss_back:
			backClick();
			break;

		case R.id.rss_share:
			// The share text is a fixed Chinese prefix followed directly by the starting url, not
			// the page currently shown.
			String desc = "我通过示例云平台分享了资讯" + url;
			ShareUtil.share(getActivity(), desc);

			break;

		default:
			break;
		}
	}

	private void initView(){
		mWebView = (WebView) view.findViewById(R.id.rss_detail_webview);
		mRootLayout = (RelativeLayout) view.findViewById(R.id.rss_detail_layout);
		mIBtnBack = (ImageButton) view.findViewById(R.id.rss_back);
		mIBtnShare = (ImageButton) view.findViewById(R.id.rss_share);


		// Consuming the long click with true stops the WebView's default long-press handling.
		mWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		mIBtnBack.setOnClickListener(this);
		mIBtnShare.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If the arguments lack "rssUrl", url becomes null and the catch in loadWeb absorbs the
		// failed load.
		url = getArguments().getString("rssUrl");
		view = inflater.inflate(R.layout.mbox_t_comm_rss_detail, null);
		initView();
		initWebView(url);
		return view;
	}
}
