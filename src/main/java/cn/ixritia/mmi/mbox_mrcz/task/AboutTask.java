/*
 * Fetches the app's about information in the background and hands it to the fragment that started
 * it. doInBackground sends a GET to rootURL + "/about/info". When the JSON reply has success true,
 * it turns "data" into mAbout. onPostExecute then passes mAbout to aboutTaskCallBack on the main
 * thread. No execute arguments are read.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.About;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.module.about.AboutFragment;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutTask extends AsyncTask<String, String, String> {

	/**
	 * Stored as a BaseFragment, but the constructor accepts only an AboutFragment.
	 */
	private BaseFragment fragment;
	/**
	 * Written on the background thread and read in onPostExecute. It stays null after a network
	 * failure, a blank body or success false, and is set to null on malformed JSON.
	 */
	private About mAbout;

	public AboutTask(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = AppContent.getInstance().getRootURL() + "/about/info";
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("mbox");
		HttpGet get = new HttpGet(url);
		String result;
		try {
			HttpResponse response = httpClient.execute(get);
			result = EntityUtils.toString(response.getEntity(),
					"utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean("success")) {
					mAbout = About.toAboutModel(json.getJSONObject("data"));
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}catch(JSONException ex){
			ex.printStackTrace();
			mAbout = null;
		} finally {
			httpClient.close();
		}
		// The string result is always null; the data travels through mAbout instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		fragment.aboutTaskCallBack(mAbout);
		super.onPostExecute(result);
	}
}
