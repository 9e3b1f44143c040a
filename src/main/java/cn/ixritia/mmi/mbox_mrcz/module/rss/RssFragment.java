/*
 * Shows an RSS listing in a WebView, either as a tab built from a "tab" TabModel argument or as a
 * standalone screen built from "url", "refId" and "title" arguments. getPageData builds URL with
 * query parameters, initView sets the header title from the same source, and initWebView sets up
 * and loads the page. Every link the page tries to follow is intercepted. If it differs from URL,
 * it opens in a new CommContainerFramgentActivity, so the listing itself never navigates. The left
 * button opens the side menu in tab mode and finishes the activity otherwise.
 */
package cn.ixritia.mmi.mbox_mrcz.module.rss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

@SuppressLint("ValidFragment")
public class RssFragment extends BaseFragment implements OnClickListener {
	/**
	 * The address this fragment loads. checkURL compares links against it.
	 */
	public String URL;
	/**
	 * A non-null value selects tab mode in getPageData, initView, onCreateView and onClick; null
	 * means the standalone arguments are used.
	 */
	private TabModel tab;
	/**
	 * Set only in standalone mode; tab mode takes its title from tab.name.
	 */
	private String title;
	private WebView rssWebview;
	private LoadingView mLoadingView;
	private RelativeLayout mRootLayout;

	/**
	 * Example: tab link "L", moduleId 5, templateId 2 gives "L?view=1&moduleId=5&templateId=2".
	 * Standalone mode always sends templateId=1, and a missing "refId" reads as 0.
	 */
	private void getPageData() {
		tab = getArguments().getParcelable("tab");
		if (tab != null) {
			URL = tab.link + "?view=1&moduleId=" + tab.moduleId + "&templateId="
					+ tab.templateId;
		} else {
			URL = getArguments().getString("url") + "?view=1&moduleId="
					+ getArguments().getInt("refId") + "&templateId=1";
			title = getArguments().getString("title");

		}
	}

	/**
	 * Needs mRootLayout already inflated. Both branches fill text_title, choosing tab.name or the
	 * standalone title.
	 */
	private void initView() {
		rssWebview = (WebView) mRootLayout.findViewById(R.id.rss_webview);

		if (tab != null) {
			((TextView) mRootLayout.findViewById(R.id.text_title))
					.setText(tab.name);
		} else {
			((TextView) mRootLayout.findViewById(R.id.text_title))
					.setText(title);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		rssWebview.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Overlaid scrollbars are drawn over the content, so they take no width from the page.
		rssWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = rssWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(true);

		rssWebview.setWebViewClient(mWebViewClient);
		// Loads the address getPageData built, so getPageData must already have run.
		rssWebview.loadUrl(URL);
	}

	/**
	 * Runs on every page start and puts the spinner centred over the WebView inside mRootLayout.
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

	private void removeLoadingView() {
		if (mLoadingView != null) {
			mRootLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	/**
	 * Pages load here without image blocking. onReceivedError leaves the spinner alone, so only
	 * onPageFinished removes it.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			removeLoadingView();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			addLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			checkURL(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	/**
	 * Ignores blank links and exact matches of URL. Any other link starts a new container activity
	 * carrying the link under "rssUrl", the same key RssDetailActivity reads from its arguments,
	 * and the type TabModel.TYPE_RSS.
	 */
	private void checkURL(String url) {
		if (StringUtil.isNotBlank(url) && !url.equals(URL)) {
			Intent intent = new Intent(getActivity(),
					CommContainerFramgentActivity.class);
			intent.putExtra("rssUrl", url);
			intent.putExtra("type", TabModel.TYPE_RSS);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first, because initView, initWebView and the tab checks below all read tab,
		// title and URL.
		getPageData();
		mRootLayout = (RelativeLayout) inflater.inflate(R.layout.mbox_t_comm_rss,
				null);

		ImageButton showleft = (ImageButton) mRootLayout.findViewById(R.id.show_left);
		showleft.setOnClickListener(this);
		// In standalone mode the menu icon becomes a back icon, which matches onClick finishing
		// the activity.
		if (tab == null) {
			showleft.setBackgroundResource(R.drawable.product_back_selector);
		}
		setLeftMenuVisible(showleft);
		initView();
		initWebView();

		// 资讯页眉样式
		super.setTitleBg(mRootLayout);
		return mRootLayout;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.show_left:
			// Without a tab the button acts as back and finishes the activity; in tab mode it
			// opens the left menu.
			if (tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		}

	}

	@Override
	public void updateTitleBg() {
		// 资讯页眉样式
		super.setTitleBg(mRootLayout);
	}
}
