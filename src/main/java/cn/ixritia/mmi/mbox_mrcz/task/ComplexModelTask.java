/*
 * Loads one page of a composite list and merges consecutive group entries before handing the list
 * and the caller's tagId to complexTaskCallBack on the main thread. Four execute parameters build
 * the path. The reply's data.result array is parsed in order into complexs, which the background
 * thread fills and onPostExecute reads.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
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

public class ComplexModelTask extends AsyncTask<String, String, String> {
	private BaseFragment baseFaFragment;

	public static final String TASK_NAME = "/composite/list/";

	/** fragment中传过来的tag标示 */
	private int tagId;

	/**
	 * @param baseFaFragment
	 *            BaseFragment对象
	 * 
	 * @param tagId
	 *            resId标志
	 */
	public ComplexModelTask(BaseFragment baseFaFragment, int tagId) {
		this.baseFaFragment = baseFaFragment;
		this.tagId = tagId;
	}

	/**
	 * Null when the request fails, the body is blank or success is false. It is an empty list when
	 * data.result is empty, and partial if JSON parsing fails partway.
	 */
	private ArrayList<ComplexModel> complexs;

	@Override
	protected String doInBackground(String... params) {
		// Needs at least four params. The fourth path segment is always 0 and params[3] comes
		// fifth; for example, a, b, c, d give ".../composite/list/a/b/c/0/d".
		String url = AppContent.getInstance().getRootURL() + TASK_NAME
				+ params[0] + "/" + params[1] + "/" + params[2] + "/" + 0 + "/"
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
					complexs = new ArrayList<ComplexModel>();
					// "data": {
					JSONObject data = json.getJSONObject("data");
					// "result": [

					JSONArray jArrayComplexs = data.getJSONArray("result");

					int length = jArrayComplexs.length();
					for (int i = 0; i < length; i++) {
						JSONObject ob = jArrayComplexs.getJSONObject(i);
						ComplexModel complex = ComplexModel.jsonToObject(ob);
						// A group item after the first is offered to the last list entry when that
						// entry is also a group. It is absorbed if addItem accepts it and appended
						// otherwise. Example: G1, G2, P, G3 gives G2 joining G1 if accepted, P
						// appended, and G3 appended because the last entry P is not a group.
						if (i != 0 && complex.isGroug()) {
							if(complex.isGroug()){
								ComplexModel model = complexs
										.get(complexs.size() - 1);
								if (model.isGroug()
										&& model.addItem(complex)){
									
								}else{
									complexs.add(complex);
								}
							}
						} else {
							complexs.add(complex);
						}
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
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		baseFaFragment.complexTaskCallBack(complexs, tagId);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
