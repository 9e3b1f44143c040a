/*
 * Fetches a list of custom-info records in the background and passes it to the fragment's
 * customTaskCallBack on the main thread. Four execute parameters form the path. A reply with
 * success true has each element of its "data" array converted by CustomModel.jsonToObject and
 * appended in order to customModels.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.CustomModel;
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

public class CustomModelTask extends AsyncTask<String, String, String> {
	private BaseFragment baseFaFragment;

	public static final String TASK_NAME = "/custominfo/list/";

	/**
	 * @param baseFaFragment
	 *            BaseFragment对象
	 */
	public CustomModelTask(BaseFragment baseFaFragment) {
		this.baseFaFragment = baseFaFragment;
	}

	/**
	 * Null unless the reply parses with success true. It is empty for an empty data array, and
	 * partial if a later element fails to parse, since elements added before the JSONException
	 * stay in the list.
	 */
	private ArrayList<CustomModel> customModels;

	@Override
	protected String doInBackground(String... params) {
		// Example: params a, b, c, d give rootURL + "/custominfo/list/a/b/c/d". Fewer than four
		// params throws ArrayIndexOutOfBoundsException on the background thread.
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] + "/" + params[1] + "/" + params[2] + "/"
				+ params[3];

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
					customModels = new ArrayList<CustomModel>();
					// "data": [
					JSONArray jArrayCustoms = json.getJSONArray("data");

					int length = jArrayCustoms.length();
					for (int i = 0; i < length; i++) {
						JSONObject ob = jArrayCustoms.getJSONObject(i);
						CustomModel model = CustomModel.jsonToObject(ob);
						customModels.add(model);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		} finally {
			httpClient.close();
		}
		// The raw body is returned, but onPostExecute ignores it; callers get only customModels.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		baseFaFragment.customTaskCallBack(customModels);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
