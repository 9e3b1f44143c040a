/*
 * Shows one custom article as a generated HTML page in a WebView. onCreateView reads the id,
 * module_id and type_id arguments and starts a CustomDetialTask whose result arrives in
 * taskCallBack. Buttons in the page call JsInterface, which moves to the main thread to share the
 * article or to fetch the next or previous one. The result of that fetch arrives in the
 * two-argument taskCallBack. The shown model and a cached share link are the state these paths
 * share.
 */
package cn.ixritia.mmi.mbox_mrcz.module.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyWebView;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.model.CustomModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_mrcz.task.CustomDetialTask;
import cn.ixritia.mmi.mbox_mrcz.task.CustomNextOrPreDetialTask;
import cn.ixritia.mmi.mbox_mrcz.task.CustomShareTask;
import cn.ixritia.mmi.mbox_mrcz.util.NetWorkUtil;
import cn.ixritia.mmi.mbox_mrcz.util.ShareUtil;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

@SuppressLint({ "ValidFragment", "ShowToast" })
public class CustomDetialActivity extends BaseBlankFragment {

	// Read in getPageData: id picks the first article, while moduleId and typeId bound the
	// neighbour lookups in startNeighbourTask.
	int id;
	int moduleId;
	int typeId;
	private MyWebView webview;
	private LoadingView loadingView;
	private RelativeLayout contentView;
	// Article now shown; toHtml sets it, and share and startNeighbourTask read it, so both need a
	// page to have been rendered first.
	private CustomModel customModel;
	// Runnables posted here run on the thread that created the fragment, which is how the bridge
	// methods leave the WebView's bridge thread.
	private Handler handler = new Handler();
	// Blank means share must fetch a link first; it is cleared whenever another article is shown.
	private String shareUrl;
	CustomNextOrPreDetialTask nextTask;
	CustomNextOrPreDetialTask preTask;

	// Adds at most one spinner; removeLoadingView nulls the field so a later call can add one
	// again.
	private void addLoading() {
		if (loadingView == null) {
			loadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			contentView.addView(loadingView, params);
		}
	}

	private void getPageData() {
		id = getArguments().getInt("id");
		moduleId = getArguments().getInt("module_id");
		typeId = getArguments().getInt("type_id");

	}

	private void initView() {
		webview = (MyWebView) contentView.findViewById(R.id.news_detial);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	private void loadDetial() {
		addLoading();
		new CustomDetialTask(this).execute(String.valueOf(id));
	}

	private void removeLoadingView() {
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}
	}

	private void setWebView(CustomModel model) {
		if (model != null) {
			webview.setWebViewClient(new MyWebViewClient(getActivity()));
			webview.setWebChromeClient(new MyWebChromeClient());
			webview.addJavascriptInterface(new JsInterface(), "android");
			webview.loadDataWithBaseURL("file:///android_asset/", toHtml(model), "text/html", "utf-8", null);
		}
	}

	private String toHtml(CustomModel customModel) {
		this.customModel = customModel;
		StringBuilder builder = new StringBuilder();
		builder.append(
				"<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">");
		builder.append("<script type=\"text/javascript\">function share(){window.android.share();}function next(){window.android.next();}function pre(){window.android.pre();}</script>");
		builder.append("</head><body style=\"padding: 0px;margin: 0px;border: 0px;\">");
		// Banner height in page pixels: width over density gives the page width, divided by 1.78
		// for a wide banner; e.g. width 1080 and density 3 give 1080 / 5.34 = 202, with the share
		// icon at top 172.
		int imageHeight = (int) (MBoxApplication.screenWidth / (1.78f * MBoxApplication.density));
		String imageHeightStr = String.valueOf(imageHeight);
		String shareTopStr = String.valueOf(imageHeight - 30);
		// A missing image URL becomes the literal text null as the src.
		String imgSrc = customModel.img == null ? "null" : TextUtils.htmlEncode(customModel.img);
		builder.append("<div> <div style=\"height: " + imageHeightStr + "px; width: 100%;  background-size: 100% 100%;\"><img src=\"" + imgSrc + "\" style=\"height: " + imageHeightStr + "px; width: 100%;\"></div><div style=\"width: 100%; height: 3px; background-size: 100% 100%; margin-top: -3px\"><img src=\"file:///android_asset/shadow_bottom.png\"></div><div class=\"share\" style=\"top: "+shareTopStr+"px; width: 24px; height: 24px; right: 5px; position: absolute\"><img src=\"file:///android_asset/share3.png\" onclick=\"share()\"></div></div>");
		if (StringUtil.isNotBlank(customModel.title)) {
			builder.append("<br/>&nbsp;&nbsp;<font size=5>" + TextUtils.htmlEncode(customModel.title) + "</font>");
			builder.append("<br/>");
		}
		if (StringUtil.isNotBlank(customModel.summary)) {
			builder.append("&nbsp;&nbsp;<font size=3 color=#D2D2D2>" + TextUtils.htmlEncode(customModel.summary) + "</font>");
		}
		builder.append("<br/>");
		if (StringUtil.isNotBlank(customModel.description)) {
			builder.append(customModel.description);
		}
		// These links run pre() and next() in the page script, which reach JsInterface.
		builder.append("<br/>&nbsp;&nbsp;<a href=\"javascript:pre()\">上一条</a>&nbsp;&nbsp;<a href=\"javascript:next()\">下一条</a><br/>");
		builder.append("</body></html>");
		return builder.toString();

	}

	// Page script calls these methods off the UI thread, so each one posts its work to handler.
	class JsInterface {
		public JsInterface() {

		}

		@JavascriptInterface
		public void share() {// 点击分享
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (customModel != null) {
						// Uses the cached link if present; otherwise starts a CustomShareTask with
						// the article's id and title.
						if (StringUtil.isNotBlank(shareUrl)) {
							String shareText = "我通过示例云平台分享了资讯" + customModel.title + shareUrl;
							ShareUtil.share(getActivity(), shareText);
						} else {
							new CustomShareTask(CustomDetialActivity.this, customModel.title).execute(customModel.id + "");
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void next() {// 下一条
			handler.post(new Runnable() {

				@Override
				public void run() {
					nextTask = startNeighbourTask(1);
				}
			});
		}

		@JavascriptInterface
		public void pre() {// 上一条
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Type 2 means previous; taskCallBack treats any type other than 1 as
					// previous.
					preTask = startNeighbourTask(2);
				}
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		// Arguments must be read before loadDetial sends id, and the layout inflated before
		// initView and the spinner use contentView.
		getPageData();
		contentView = (RelativeLayout) inflater.inflate(R.layout.mbox_t_custom_detial, null);
		initView();
		loadDetial();
		return contentView;
	}

	/**
	 * 加载当前文章的下一条(1)或上一条(其他)，限于本模块及打开时的类型
	 */
	private CustomNextOrPreDetialTask startNeighbourTask(int opType) {
		// Sends module id, type id and the shown article's id, in that order.
		CustomNextOrPreDetialTask task = new CustomNextOrPreDetialTask(this, opType);
		task.execute(String.valueOf(moduleId), String.valueOf(typeId), String.valueOf(customModel.id));
		return task;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * 文章里的链接在本页面中打开
	 */
	class MyWebViewClient extends WebViewClient {
		public MyWebViewClient(Activity activity) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			removeLoadingView();
			super.onPageFinished(view, url);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setTitle("Alert").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			b.create().show();
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Confirms are answered as accepted without asking the user.
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}
	}

	public void taskCallBack(CustomModel customModel) {
		removeLoadingView();
		setWebView(customModel);

	}

	// from is the type passed to startNeighbourTask. With no model, a toast says there is no
	// article further that way, or reports a network error if the network is down.
	public void taskCallBack(CustomModel customModel, int from) {
		removeLoadingView();
		if (customModel == null) {
			if (from == 1) {
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "没有下一条了", 500).show();
				} else {
					Toast.makeText(getActivity(), "网络异常", 500).show();
				}
			} else {
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "没有上一条了", 500).show();
				} else {
					Toast.makeText(getActivity(), "网络异常", 500).show();
				}
			}
		} else {
			// 换了文章，分享地址重新获取
			shareUrl = null;
			// This also makes the neighbour the current article for later shares and steps.
			setWebView(customModel);
		}

	}


}
