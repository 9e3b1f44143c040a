/*
 * Runs the startup sequence for the welcome screen: it restores the app configuration, loads the
 * navigation tabs and hands the tabs to WelcomeActivity. doInBackground first applies any
 * configuration saved in preferences. With network available, it fetches fresh configuration and,
 * only if that succeeds, fetches the tabs and saves them into the local database. Any failure or a
 * missing network falls back to the tabs stored in that database. The shared AppContent
 * configModel is updated in place, and progress goes to the supplied Handler as messages -1 and 0.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;

import cn.ixritia.mmi.mbox_mrcz.WelcomeActivity;
import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.app.ConfigService;
import cn.ixritia.mmi.mbox_mrcz.app.PreferenceUtil;
import cn.ixritia.mmi.mbox_mrcz.app.cache.DBManager;
import cn.ixritia.mmi.mbox_mrcz.model.ConfigModel;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.util.NetWorkUtil;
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
 * 启动时加载应用配置和标签的后台任务
 * 
 */
public class InitTask extends AsyncTask<String, String, String> {

    public final static String    TASK_NAV    = "/nav";
    public final static String    TASK_CFG    = "/nav/style/android";
    /**
     * Used as the Context for preferences, the database, the network check and the service start,
     * and receives the final tab list.
     */
    private WelcomeActivity       activity;
    /**
     * sendEmptyMessage is called on the worker thread; the Handler delivers the messages on its
     * own looper.
     */
    private Handler               handler;
    /**
     * Holds either the list parsed from the server or the list read back by loadCache; initDone
     * receives this field.
     */
    private ArrayList<TabModel> tabs;
    private DBManager             dbManager;
    private PreferenceUtil        preferenceUtil;


    public InitTask(WelcomeActivity activity, Handler handler){
        this.activity = activity;
        this.handler = handler;
        preferenceUtil = new PreferenceUtil();
    }

    /**
     * Returns true only when the config reply parses with success true; by then configModel, the
     * copy saved in preferences and ConfigService have all been given the new data, in that order.
     */
    private boolean initAPPConfig() {
        String url = AppContent.getInstance().getRootURL() + InitTask.TASK_CFG;

        AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            String content = EntityUtils.toString(response.getEntity(), "utf-8");
            if (StringUtil.isNotBlank(content)) {
                JSONObject json = new JSONObject(content);
                boolean success = json.getBoolean("success");
                if (success) {
                    JSONObject data = json.getJSONObject("data");
                    // If jsonToInfo throws, the config is neither saved nor used to start the
                    // service, and the method returns false.
                    AppContent.getInstance().configModel.jsonToInfo(data);
                    // 将配置保存
                    preferenceUtil.writeConfig(activity, data.toString());
                    // 启动配置服务
                    startService(AppContent.getInstance().configModel);
                    
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            client.close();
        }
        // doInBackground treats false as a reason to skip the tab request and use the cached tabs.
        return false;
    }

    private String initTab() {
        String url = AppContent.getInstance().getRootURL() + InitTask.TASK_NAV;
        String content = null;
        AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            content = EntityUtils.toString(response.getEntity(), "utf-8");
            if (StringUtil.isNotBlank(content)) {
                JSONObject json = new JSONObject(content);
                boolean success = json.getBoolean("success");
                if (success) {
                    tabs = new ArrayList<TabModel>();
                    dbManager = DBManager.getInstance(activity);
                    JSONArray array = json.getJSONArray("data");
                    int count = array.length();
                    // The table is replaced only once every tab has been parsed, so a parse error
                    // partway through leaves the stored tabs as they were.
                    for (int i = 0; i < count; i++) {
                        JSONObject arrayJson = array.getJSONObject(i);
                        TabModel tab = TabModel.jsonToObject(arrayJson);
                        tabs.add(tab);
                    }
                    dbManager.clearDatas(TabModel.TABLE_NAME);
                    for (TabModel tab : tabs) {
                        dbManager.insertTab(tab);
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

        // Falls back when no tabs were parsed, including success false or an empty data array; a
        // parse error after some tabs keeps that partial list instead.
        if (tabs == null || tabs.size() == 0) {
            loadCache();
        }
        // Returns the raw reply, or null after a network failure; onPostExecute does not use it.
        return content;
    }

    /**
     * Replaces tabs with whatever getAllTabs returns from the database.
     */
    private void loadCache() {
        tabs = new ArrayList<TabModel>();
        dbManager = DBManager.getInstance(activity);
        tabs = dbManager.getAllTabs();
    }

    /**
     * The image URL extra prefers imageCustomTitle and then imageTitle; when both are blank the
     * service still starts, only without the extra.
     */
    private void startService(ConfigModel data) {
        Intent intent = new Intent(activity, ConfigService.class);
        if (StringUtil.isNotBlank(data.imageCustomTitle)) {
            intent.putExtra("title_image_url", data.imageCustomTitle);
        } else if (StringUtil.isNotBlank(data.imageTitle)) {
            intent.putExtra("title_image_url", data.imageTitle);
        }
        activity.startService(intent);
    }

    /**
     * 先读取本地缓存的配置并发送消息 -1；没有网络时直接读取本地缓存的标签；
     * 否则从服务器获取配置，成功后发送消息 0 并拉取标签信息，失败时读取本地缓存的标签。
     */
    @Override
    protected String doInBackground(String... params) {
        String jsonStr = preferenceUtil.readConfig(activity);
        // A null string skips this step; a saved string that fails to parse is logged, and message
        // -1 is not sent.
        if (jsonStr != null) {
            try {
                JSONObject data = new JSONObject(jsonStr);
                AppContent.getInstance().configModel.jsonToInfo(data);
                handler.sendEmptyMessage(-1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String result = null;
        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            loadCache();
        } else {
            // Tabs are requested only after the config request succeeds; else the cached ones are used.
            if(initAPPConfig()){
                handler.sendEmptyMessage(0);
                // Only this path can make result non-null.
                result = initTab();
            } else {
                loadCache();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground; tabs here always comes from the server parse
        // or from loadCache.
        activity.initDone(tabs);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
