/*
 * Shows one image set as an endlessly looping gallery with back, info, download and share buttons
 * along the bottom. onCreateView reads the arguments, inflates the layout, wires the buttons,
 * starts ImgSetDetialTask and registers for DownloadManager completion broadcasts.
 * imgSetitemTaskCallBack takes the fetched items and either builds the gallery or shows an empty
 * placeholder. Sharing looks for a finished local copy of the current image first; if none exists
 * it stores the url and summary in fields and forces a download, and the completion receiver later
 * shares that pending image. onDestroyView cancels the task and unregisters the receiver.
 */
package cn.ixritia.mmi.mbox_mrcz.module.imgset;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyGallery;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetItem;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.task.ImgSetDetialTask;
import cn.ixritia.mmi.mbox_mrcz.task.ProgressChangeTask;
import cn.ixritia.mmi.mbox_mrcz.util.BeanUtils;
import cn.ixritia.mmi.mbox_mrcz.util.DownloadManagerService;
import cn.ixritia.mmi.mbox_mrcz.util.ShareUtil;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;
import cn.ixritia.mmi.mbox_mrcz.util.ToastUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Detail extends BaseFragment implements View.OnClickListener {

	/**
	 * Number of items requested per fetch; loadData always asks for this many starting at offset
	 * 0.
	 */
	public static final int PAGE_SIZE = 20;

	private MyGallery gallery;
	private LoadingView loadingView;
	/**
	 * Stays null until the first non-empty batch arrives, so null and empty both mean nothing to
	 * show.
	 */
	private List<ImgSetItem> items;
	private RelativeLayout mainContainer, layout;
	private RelativeLayout bootomLayout;
	private LinearLayout progressLayout;
	protected ProgressBar mProgress;
	private ImgSetModel parent;
	/**
	 * Also serves as the info panel's open flag: non-null while the text is shown, null when
	 * hidden.
	 */
	private TextView infoContent;
	private ImageButton back, download, share, info;
	private ScrollView scrollView;
	private MyGalleryAdapter adapter;
	private int parentId;
	private String title;
	private DownloadManagerService downloadService;
	private ImgSetDetialTask task;
	// 即将分享的图片的url
	private String currentUrl;
	/**
	 * Summary to share with currentUrl once its download completes; the two are always set and
	 * cleared together.
	 */
	private String currentSummary;

	/**
	 * Listens for DownloadManager completion broadcasts; the id defaults to 0 when the extra is
	 * missing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			queryDownloadStatus(downloadId);
		}

	};

	/**
	 * Builds a thin determinate bar under the buttons whose fill shows how far through the set the
	 * selection is.
	 */
	private void addBottomProgress() {
		progressLayout = (LinearLayout) bootomLayout.findViewById(R.id.progress_layout);
		mProgress = new ProgressBar(getActivity());
		// Clears this field through BeanUtils so the setIndeterminate(false) call below takes
		// effect on a bar created in code.
		BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
		mProgress.setIndeterminate(false);
		int dimen2dp = (int) (2 * MBoxApplication.density);
		mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dimen2dp);
		progressLayout.addView(mProgress, params);
		// Progress runs from 0 to 1000; with 8 items the initial fill is 1000 / 8 = 125, marking
		// the first image.
		mProgress.setMax(1000);
		mProgress.setProgress(mProgress.getMax() / items.size());
	}

	/**
	 * Centred overlay shown during the first fetch; removeLoadingView takes it out, or
	 * removeAllViews in initpage or hasNoData does.
	 */
	private void addLoading() {
		loadingView = new LoadingView(getActivity(), getResources()
				.getColor(R.color.color_progress_bar));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainContainer.addView(loadingView, params);
	}

	/**
	 * Reads "parent", "parentId" and "title" from the arguments; when parent is present, loadData
	 * uses its id instead of parentId.
	 */
	private void getPageData() {
		Bundle bundle = getArguments();
		parent = (ImgSetModel) bundle.getParcelable("parent");
		parentId = bundle.getInt("parentId");
		title = bundle.getString("title");
	}

	/**
	 * Replaces everything in the main container with a centred placeholder on a white background.
	 */
	private void hasNoData() {
		mainContainer.removeAllViews();
		ImageView imgView = new ImageView(getActivity());
		imgView.setBackgroundColor(getResources().getColor(R.color.color_white));
		imgView.setImageResource(R.drawable.nodata_bg);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(imgView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainContainer.addView(linearLayout, params);
	}

	/**
	 * Toggles the info panel. When there are no items it shows the set name, or the title if there
	 * is no parent; otherwise it shows the selected image's description, falling back the same way
	 * when that is blank.
	 */
	private void info() {
		if (items == null || items.size() == 0) {
			if (infoContent == null) {
				String content = null;
				if (parent != null) {
					content = parent.name;
				} else {
					content = title;
				}
				scrollView.setVisibility(View.VISIBLE);
				infoContent = (TextView) layout.findViewById(R.id.info_content);
				infoContent.setVisibility(View.VISIBLE);
				infoContent.setText(content);
			} else {
				scrollView.setVisibility(View.GONE);
				infoContent.setVisibility(View.GONE);
				infoContent = null;
			}
		} else {
			if (infoContent == null) {
				String content = adapter.getItem(gallery.getSelectedItemPosition()).description;
				if (StringUtil.isBlank(content)) {
					if (parent != null) {
						content = parent.name;
					} else {
						content = title;
					}
				}
				scrollView.setVisibility(View.VISIBLE);
				infoContent = (TextView) layout.findViewById(R.id.info_content);
				infoContent.setVisibility(View.VISIBLE);
				infoContent.setText(content);
			} else {
				scrollView.setVisibility(View.GONE);
				infoContent.setVisibility(View.GONE);
				infoContent = null;
			}
		}
	}

	private void initBottomView() {
		back = (ImageButton) bootomLayout.findViewById(R.id.back);
		download = (ImageButton) bootomLayout.findViewById(R.id.download);
		share = (ImageButton) bootomLayout.findViewById(R.id.share);
		info = (ImageButton) bootomLayout.findViewById(R.id.info);

		back.setOnClickListener(this);
		download.setOnClickListener(this);
		share.setOnClickListener(this);
		info.setOnClickListener(this);
	}

	/**
	 * Builds the gallery only once; later calls just refresh the adapter.
	 */
	private void initpage() {
		if (gallery != null) {
			adapter.notifyDataSetChanged();
			return;
		}
		gallery = new MyGallery(getActivity());
		mainContainer.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainContainer.addView(gallery, params);
		adapter = new MyGalleryAdapter();
		gallery.setAdapter(adapter);
		/* set 100 group */
		gallery.setSelection(items.size() * 100);

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int location, long id) {
				// Wraps the gallery position to an item index; with 8 items, position 803 is item
				// 3.
				location = location % items.size();
				if (infoContent != null) {
					String content = adapter.getItem(location).description;
					infoContent.setText(content);
				}
				// With 3 items each step is 333, so the last item fills the bar to 999 rather than
				// 1000.
				int oneCount = mProgress.getMax() / items.size();
				new ProgressChangeTask(mProgress, (location + 1) * oneCount).execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		addBottomProgress();
	}

	private void loadData(boolean isLoadMore) {
		// A first load (false, as onCreateView passes) adds the loading overlay.
		if (!isLoadMore) {
			addLoading();
		}
		task = new ImgSetDetialTask(this);
		if (parent != null) {
			task.execute(String.valueOf(parent.id), String.valueOf(0), String.valueOf(PAGE_SIZE));
		} else {
			task.execute(String.valueOf(parentId), String.valueOf(0), String.valueOf(PAGE_SIZE));
		}
	}

	/**
	 * Looks up the finished download's status. Paused and pending fall through to the running
	 * case, so they only log before the break.
	 */
	private void queryDownloadStatus(long id) {
		DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		Cursor c = dm.query(query);
		if (c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			switch (c.getInt(columnIndex)) {
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				// 下载完成后，再次检查文件是否存在；如有待分享的图片，则进行分享操作
				String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// Converts the local file URI to a File so its existence can be checked before
				// sharing.
				File file = new File(URI.create(uriString));
				// If the file is gone, any pending share is dropped; if it exists and a url is
				// pending, that url is shared and the pending pair cleared.
				if (!file.exists()) {
					currentUrl = null;
					currentSummary = null;
				} else if (StringUtil.isNotBlank(currentUrl)) {
					share(currentUrl, currentSummary);
					currentUrl = null;
					currentSummary = null;
				}
				Log.v("down", "下载完成");
				break;
			case DownloadManager.STATUS_FAILED:
				break;
			}
		}
		c.close();
	}

	private void removeLoadingView() {
		if (loadingView != null) {
			mainContainer.removeView(loadingView);
			loadingView = null;
		}
	}

	// use special url and summary if they are not blank
	private void share(String url, String summary) {
		if (items == null || items.size() == 0) {
			ToastUtil.showToast(getActivity(), "无可分享的数据");
			return;
		}
		if (!StringUtil.isNotBlank(url)) {
			url = adapter.getItem(gallery.getSelectedItemPosition()).url;
		}

		if (!StringUtil.isNotBlank(summary)) {
			summary = adapter.getItem(gallery.getSelectedItemPosition()).description;
		}

		// 查找对应当前图片的uri
		DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		Cursor c = dm.query(query);
		boolean hadDownload = false;
		// Scans every DownloadManager row for one whose source URI equals the url and whose local
		// file still exists; only the first match is shared.
		while (c.moveToNext()) {
			String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
			if (uri.equals(url)) {
				String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// 未完成或失败的下载还没有本地文件
				if (uriString == null) {
					continue;
				}
				File file = new File(URI.create(uriString));
				if (file.exists()) {
					// 分享文件
					ShareUtil.share(getActivity(), summary, file);
					hadDownload = true;
					break;
				}
			}
		}
		c.close();
		// Without a local copy, the url and summary are kept so the completion receiver can share
		// them once the forced download finishes.
		if (!hadDownload) {
			// 下载文件
			currentUrl = url;
			currentSummary = summary;
			download(true);
		}

	}

	/**
	 * Starts a download of the selected image. With force false, a local copy already found in
	 * DownloadManager stops it after the toast; with force true, as share passes, it downloads
	 * again anyway.
	 */
	public void download(boolean force) {
		if (items == null || items.size() == 0) {
			ToastUtil.showToast(getActivity(), "无可下载的数据");
			return;
		}
		// 下载前，根据列表检查本地是否已经有此文件
		String url = adapter.getItem(gallery.getSelectedItemPosition()).url;
		DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		Cursor c = dm.query(query);
		boolean hadDownload = false;
		while (c.moveToNext()) {
			String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
			if (uri.equals(url)) {
				String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// 未完成或失败的下载还没有本地文件
				if (uriString == null) {
					continue;
				}
				File file = new File(URI.create(uriString));
				if (file.exists()) {
					hadDownload = true;
					break;
				}
			}
		}
		c.close();
		if (hadDownload) {
			ToastUtil.showToast(getActivity(), "已下载完成");
			// 非强制下载时，已存在的文件不再下载
			if (!force) {
				return;
			}
		}

		URL u;
		try {
			u = new URL(url);
			// The file name is the last segment of the URL path, so a URL whose path is
			// /img/set/photo.jpg is saved as photo.jpg.
			String fileName = new File(u.getFile()).getName();
			// The service is created on first use and reused for later downloads.
			if (downloadService == null) {
				downloadService = new DownloadManagerService();
			}
			ToastUtil.showToast(getActivity(), "正在下载中...");
			downloadService.downloadImage(getActivity(), url, fileName);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ToastUtil.showToast(getActivity(), "地址解析异常");
		}
	}

	/**
	 * The first non-empty batch becomes the item list and builds the page; later batches are
	 * appended to it. If there are still no items afterwards, the placeholder is shown, and the
	 * loading overlay is removed in every case.
	 */
	public void imgSetitemTaskCallBack(ArrayList<ImgSetItem> items) {
		if (items != null && items.size() > 0) {
			if (this.items == null) {
				this.items = items;
				// 初始化界面
				initpage();
			} else {
				this.items.addAll(items);
			}
		}
		if (this.items == null || this.items.size() == 0) {
			hasNoData();
		}
		removeLoadingView();
	}

	@Override
	public void onClick(View v) {
		// Download passes force false so an existing copy is not fetched again; share passes nulls
		// so the current image is used.
		switch (v.getId()) {
		case R.id.info:
			info();
			break;
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.download:
			download(false);
			break;
		case R.id.share:
			share(null, null);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getPageData();

		layout = (RelativeLayout) inflater.inflate(R.layout.mbox_t_comm_images_detial_gallery_style, null);
		mainContainer = (RelativeLayout) layout.findViewById(R.id.main_container);
		bootomLayout = (RelativeLayout) layout.findViewById(R.id.bottom_layout);
		scrollView = (ScrollView) layout.findViewById(R.id.scroll_layout);

		initBottomView();
		loadData(false);
		// Registered after the task starts and unregistered in onDestroyView, so the receiver
		// lives only as long as this view.
		getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		return layout;
	}

	@Override
	public void onDestroyView() {
		// task is always set here, because onCreateView calls loadData before this method can run.
		task.cancel(true);
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Reports Integer.MAX_VALUE items and maps every position back into the list with a modulo,
	 * which makes the gallery loop without end.
	 */
	class MyGalleryAdapter extends BaseAdapter {

		private ImageLoader imageLoader = AppContent.getInstance().getImageLoader();

		public MyGalleryAdapter() {

		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public ImgSetItem getItem(int position) {
			// Valid only once items is non-empty; the gallery is built only after that.
			return items.get((position) % items.size());
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHold hold = null;
			if (view == null) {
				hold = new ViewHold();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.layout_image_set_detial_item, null);
				hold.img = (ImageView) view.findViewById(R.id.item);
				view.setTag(hold);
			} else {
				hold = (ViewHold) view.getTag();
			}
			ImgSetItem item = getItem(position);
			imageLoader.DisplayImage(item.url, hold.img);
			return view;
		}

	}

	/**
	 * Holder stored as each row's tag so recycled rows skip findViewById.
	 */
	static class ViewHold {
		ImageView img;
		LoadingView loading;
	}

}
