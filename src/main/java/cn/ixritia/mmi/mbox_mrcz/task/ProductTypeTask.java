/*
 * Loads the product categories for one id and gives the fragment a list headed by an "all" entry.
 * The request and parsing follow the same pattern as the product list. After the finally block,
 * the list is created if it is still null, and a category with id -1 is inserted at index 0.
 * onPostExecute then passes the list to productTypeTaskCallBack on the UI thread.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ProductType;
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
 * 商品分类任务
 */
public class ProductTypeTask extends AsyncTask<String, String, String> {
	
	public static final String TASK_NAME = "/product/type/";
	
	private BaseFragment baseFaFragment;
	
	private ArrayList<ProductType> productTypes;
	
	public ProductTypeTask(BaseFragment baseFragment) {
		this.baseFaFragment = baseFragment;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("mbox");
		StringBuffer url = new StringBuffer();
		url.append(AppContent.getInstance().getRootURL()).append(TASK_NAME);
		url.append(params[0]);
		try {
			HttpGet httpGet = new HttpGet(url.toString());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			if (StringUtil.isNotBlank(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("success")) {
					productTypes = new ArrayList<ProductType>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						ProductType productType = ProductType.jsonToObject(jsonArray.getJSONObject(i));
						productTypes.add(productType);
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
		// This runs after the catch blocks, so a failed request, a blank body or a false success
		// flag still yields a list holding only the "all" entry.
		if (productTypes == null) {
			productTypes = new ArrayList<ProductType>();
		}
		ProductType productType = new ProductType();
		productType.name = "全部";
		// Id -1 marks the "all" entry, and server categories shift to start at index 1; three
		// categories from the server give a list of four.
		productType.id = -1;
		productTypes.add(0, productType);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		baseFaFragment.productTypeTaskCallBack(productTypes);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
