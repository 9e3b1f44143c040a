/*
 * Loads the image-set catalogs from the server for a BaseFragment. doInBackground maps the JSON
 * data array to ImgSetType objects and falls back to an empty list on any failure. It then always
 * inserts a first entry named 全部 with id -1. onPostExecute hands the list to
 * imgSetTypeTaskCallBack on the UI thread, so the callback never gets null, and after a failed
 * request it gets just that one entry.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetType;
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

public class ImgSetTypeTask extends AsyncTask<String, String, String> {

    public final static String    TASK_NAME = "/atlas/catalogs/";

    private BaseFragment          baseFaFragment;
    private ArrayList<ImgSetType> imgSetTypes;

    public ImgSetTypeTask(BaseFragment baseFaFragment){
        this.baseFaFragment = baseFaFragment;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] must be present; it follows /atlas/catalogs/ in the path.
        String url = AppContent.getInstance().getRootURL() + TASK_NAME + params[0];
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
                    imgSetTypes = new ArrayList<ImgSetType>();
                    JSONArray array = json.getJSONArray("data");

                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject arrayJson = array.getJSONObject(i);
                        // An exception partway through keeps the catalogs parsed so far in the
                        // list.
                        ImgSetType type = ImgSetType.jsonToObject(arrayJson);
                        imgSetTypes.add(type);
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
        // Covers network and JSON errors, a blank body and success false, all of which leave the
        // field null.
        if (imgSetTypes == null) {
            imgSetTypes = new ArrayList<ImgSetType>();
        }

        ImgSetType type = new ImgSetType();
        type.name = "全部";
        type.id = -1;
        // Inserting at 0 shifts the server entries by one, so two catalogs from the server end up
        // at positions 1 and 2.
        imgSetTypes.add(0, type);
        return content;
    }

    @Override
    protected void onPostExecute(String result) {
        baseFaFragment.imgSetTypeTaskCallBack(imgSetTypes);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
