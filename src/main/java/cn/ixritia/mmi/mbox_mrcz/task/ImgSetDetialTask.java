/*
 * Fetches one page of image items for an image set and hands them to the Detail screen.
 * doInBackground calls the paged endpoint and turns each entry of data.result into an ImgSetItem.
 * onPostExecute then passes the list to imgSetitemTaskCallBack on the UI thread. No default entry
 * is added, so the callback receives null whenever the request fails or success is false.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetItem;
import cn.ixritia.mmi.mbox_mrcz.module.imgset.Detail;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgSetDetialTask extends AsyncTask<String, String, String> {

    public final static String   TASK_NAME = "/atlasimage/";

    private Detail               baseFaFragment;
    /**
     * Stays null until a successful reply is seen; a JSON error inside the loop leaves only the
     * items parsed before it.
     */
    private ArrayList<ImgSetItem> imgSets;

    public ImgSetDetialTask(Detail baseFaFragment){
        this.baseFaFragment = baseFaFragment;
    }

    @Override
    protected String doInBackground(String... params) {
        // Needs three arguments in order; params ("7","1","20") build root +
        // /atlasimage/7/page/1/20, and fewer than three throw ArrayIndexOutOfBoundsException.
        String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0] + "/page/"
                + params[1] + "/" + params[2];
        AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
        String content = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            content = EntityUtils.toString(response.getEntity(), "utf-8");
            if (StringUtil.isNotBlank(content)) {
                JSONObject json = new JSONObject(content);
                boolean success = json.getBoolean("success");
                if (success) {
                    imgSets = new ArrayList<ImgSetItem>();
                    JSONObject dataJson = json.getJSONObject("data");
                    JSONArray array = dataJson.getJSONArray("result");
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject arrayJson = array.getJSONObject(i);
                        ImgSetItem item = ImgSetItem.jsonToObject(arrayJson);
                        imgSets.add(item);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            client.close();
        }

        // The raw body becomes the task result, but onPostExecute forwards only the list.
        return content;
    }

    @Override
    protected void onPostExecute(String result) {
        baseFaFragment.imgSetitemTaskCallBack(imgSets);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
