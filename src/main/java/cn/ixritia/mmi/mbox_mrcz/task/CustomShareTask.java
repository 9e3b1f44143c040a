/*
 * Fetches a shareable link for one custom-info item and hands it to the platform share flow.
 * onPreExecute shows a cancellable progress dialog on the UI thread. doInBackground calls the
 * share endpoint and takes data.url from a JSON reply whose success flag is true. onPostExecute
 * closes the dialog, then shares the link or shows a failure toast, and reports the result to
 * CustomDetialActivity. Cancelling the dialog cancels the task, so onPostExecute and its callbacks
 * do not run.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.module.custom.CustomDetialActivity;
import cn.ixritia.mmi.mbox_mrcz.util.ShareUtil;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;
import cn.ixritia.mmi.mbox_mrcz.util.ToastUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomShareTask extends AsyncTask<String, String, String> {

    /**
     * The owning screen; it supplies the Android activity for the dialog, toast and share, and it
     * receives the link.
     */
    private CustomDetialActivity activity;
    private ProgressDialog       progress;
    private String               title;

    public CustomShareTask(CustomDetialActivity activity, String title){
        this.activity = activity;
        this.title = title;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] must be supplied and is appended as the last path segment; calling execute
        // with no arguments throws here.
        String url = AppContent.getInstance().getRootURL() + "/custominfo/share/" + params[0];
        AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            // The body is read whatever the HTTP status code is; "utf-8" is used only when the
            // response names no charset.
            String content = EntityUtils.toString(response.getEntity(), "utf-8");
            if (StringUtil.isNotBlank(content)) {
                JSONObject json = new JSONObject(content);
                boolean success = json.getBoolean("success");
                if (success) {
                    JSONObject data = json.getJSONObject("data");
                    String result = data.getString("url");
                    return result;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            client.close();
        }

        // Reached after a network or JSON error, a blank body or success false; onPostExecute
        // treats null as a failed share.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        
        if(StringUtil.isNotBlank(result)){
            // Prefix, title and link are joined with no separator, so title T and link U give the
            // prefix followed directly by TU.
            String shareContent ="我通过示例云盒平台分享了资讯"+title +result;
            ShareUtil.share(activity.getActivity(), shareContent);
        }else{
            ToastUtil.showToast(activity.getActivity(), "分享失败");
        }
        // Runs in both branches, so after a failed fetch the activity receives null.
        activity.setShareUrl(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(activity.getActivity());
        progress.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomShareTask.this.cancel(true);
            }

        });
        progress.setMessage("正在准备数据..");
        progress.show();
        super.onPreExecute();
    }

}
