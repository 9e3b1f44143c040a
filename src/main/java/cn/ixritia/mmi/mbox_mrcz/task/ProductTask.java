/*
 * Fetches one page of the product list in the background and hands the parsed models to the
 * fragment that started it. doInBackground builds a URL from the app root and four path
 * parameters, reads the body and fills products only when the JSON reports success. onPostExecute
 * then runs on the UI thread and passes that field to productTaskCallBack, after the worker thread
 * has finished writing it.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ProductModel;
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
 * 商品列表任务
 */
public class ProductTask extends AsyncTask<String, String, String> {
	
	public static final String TASK_NAME = "/product/list/";
	
	private BaseFragment baseFaFragment;
	
	private ArrayList<ProductModel> products;
	
	public ProductTask(BaseFragment baseFragment) {
		this.baseFaFragment = baseFragment;
	}
	
	@Override
	protected String doInBackground(String... params) {
		StringBuffer url = new StringBuffer();
		url.append(AppContent.getInstance().getRootURL()).append(TASK_NAME);
		// The four parameters become path segments in order, so "3", "1", "0", "20" gives root +
		// "/product/list/3/1/0/20"; fewer than four throw before any request is made.
		url.append(params[0]).append("/");
		url.append(params[1]).append("/");
		url.append(params[2]).append("/");
		url.append(params[3]);
		String result = null;
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("mbox");
		try {
			HttpGet httpGet = new HttpGet(url.toString());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("success")) {
					// The list is created only here, so the callback receives null when the
					// request fails, the body is blank or success is false; if a later item fails
					// to parse, the list keeps the items read before it.
					products = new ArrayList<ProductModel>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						ProductModel product = ProductModel.jsonToObject(jsonArray.getJSONObject(i));
						products.add(product);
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
		baseFaFragment.productTaskCallBack(products);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
