/*
 * Fetches one custom-info record by id in the background and gives it to
 * CustomDetialActivity.taskCallBack on the main thread. The URL is rootURL + TASK_NAME +
 * params[0]. A reply with success true has its "data" object turned into customModel by
 * CustomModel.jsonToObject. Any failure leaves customModel null, so the callback receives null.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.CustomModel;
import cn.ixritia.mmi.mbox_mrcz.module.custom.CustomDetialActivity;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDetialTask extends AsyncTask<String, String, String>{

	private CustomModel customModel;
	private CustomDetialActivity customDetialActivity;
	/**
	 * Static and not final, so an assignment to it changes the path for every later instance.
	 */
	public static  String TASK_NAME = "/custominfo/id/";

	/**
	 * @param customDetialActivity
	 *            CustomDetialActivity对象
	 */
	public CustomDetialTask(CustomDetialActivity customDetialActivity) {
		this.customDetialActivity = customDetialActivity;
	}

	
	@Override
	protected String doInBackground(String... params) {
		// Only params[0], the record id, goes into the URL.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] ;
		
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("mbox");
		HttpGet get = new HttpGet(url);
		String result = null;
		try {
			HttpResponse response = httpClient.execute(get);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {

				JSONObject json = new JSONObject(result);
				// "success": true,
				if (json.getBoolean("success")) {
					
					customModel = CustomModel.jsonToObject(json.getJSONObject("data"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		} finally {
			httpClient.close();
		}
		// Returns the raw body, or null if the request failed; onPostExecute passes it on but does
		// not use it.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread with customModel, which is null after a network error, a blank
		// body, success false or bad JSON.
		customDetialActivity.taskCallBack(customModel);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
