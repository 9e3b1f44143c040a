/*
 * Fetches the tags of a composite application for one id while a modal progress dialog is shown,
 * then hands them to tagTaskCallBack. onPreExecute shows the dialog on the fragment's activity,
 * and doInBackground requests and parses the tag list. onPostExecute closes the dialog before
 * making the callback. Cancelling the dialog cancels the task, in which case AsyncTask skips
 * onPostExecute and no callback is made.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.Tag;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复合应用 标签任务
 */
public class TagTask extends AsyncTask<String, String, String> {
	
	public static final String TASK_NAME = "/composite/tag/";
	
	private BaseFragment baseFaFragment;
	
	private ArrayList<Tag> tags;
	
	private ProgressDialog prodressDialog;
	
	public TagTask(BaseFragment baseFragment) {
		this.baseFaFragment = baseFragment;
	}
	
	@Override
	protected String doInBackground(String... params) {
		StringBuffer url = new StringBuffer();
		url.append(AppContent.getInstance().getRootURL()).append(TASK_NAME);
		url.append(params[0]);
		String result = null;
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url.toString());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("success")) {
					// tags is created only here, so it stays null when the request fails, the body
					// is blank or success is false, and the callback then receives null.
					tags = new ArrayList<Tag>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						Tag tag = Tag.jsonToObject(jsonArray.getJSONObject(i));
						tags.add(tag);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.close();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed only while it is showing, and always before the fragment
		// callback runs.
		if (prodressDialog != null && prodressDialog.isShowing()) {
			prodressDialog.dismiss();
		}
		baseFaFragment.tagTaskCallBack(tags);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		prodressDialog = new ProgressDialog(baseFaFragment.getActivity());
		prodressDialog.setMessage("正在加载信息");
		prodressDialog.show();
		// Touches outside the dialog do not close it, but the back key still cancels it, which
		// fires the listener below.
		prodressDialog.setCanceledOnTouchOutside(false);
		prodressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) may interrupt the worker thread mid-request; AsyncTask then calls
				// onCancelled instead of onPostExecute, so tags is never delivered.
				TagTask.this.cancel(true);
			}
		});
		super.onPreExecute();
	}

}
