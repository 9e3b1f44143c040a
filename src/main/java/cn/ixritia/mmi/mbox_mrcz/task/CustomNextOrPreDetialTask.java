/*
 * Fetches the custom-info record after or before a given one, with the direction fixed per
 * instance by opType. It passes the record with opType to CustomDetialActivity.taskCallBack, so
 * the activity knows which way it moved. The URL is rootURL + the chosen path + three parameters.
 * A reply with success true has its "data" object turned into customModel, which stays null on any
 * failure.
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

public class CustomNextOrPreDetialTask extends AsyncTask<String, String, String>{

	private CustomModel customModel;
	private CustomDetialActivity customDetialActivity;
	/**
	 * The path this instance's opType chose.
	 */
	public String TASK_NAME ;
	/**
	 * Kept for the callback. Only the value 1 selects "next"; every other value, including 0 and
	 * negatives, selects "prev".
	 */
	int opType;


	/**
	 * @param customDetialActivity
	 *            CustomDetialActivity对象
	 * @param opType
	 *            1 为下一条，其他为上一条
	 */
	public CustomNextOrPreDetialTask(CustomDetialActivity customDetialActivity, int opType) {
		this.customDetialActivity = customDetialActivity;
		this.opType = opType;
		// The path is chosen once here. Because TASK_NAME is public, assigning it before execute
		// changes the request.
		if(opType == 1)
			TASK_NAME = "/custominfo/next/";
		else
			TASK_NAME = "/custominfo/prev/";
	}

	
	@Override
	protected String doInBackground(String... params) {
		// Example: opType 1 with params a, b, c gives rootURL + "/custominfo/next/a/b/c"; at least
		// three params are required.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] + "/" + params[1] + "/" + params[2];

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
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// customModel is null here when the request or parsing failed, so the activity gets null
		// together with the direction.
		customDetialActivity.taskCallBack(customModel, opType);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
