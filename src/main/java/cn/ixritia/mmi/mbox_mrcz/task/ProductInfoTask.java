/*
 * Looks up one product by id and opens it in CommContainerFramgentActivity. onPreExecute shows a
 * progress dialog that the back key can cancel but a touch outside cannot. doInBackground fetches
 * the product and builds a ProductInfo from the data object. onPostExecute closes the dialog and
 * either starts the activity with the product as an extra or shows a toast. Cancelling the dialog
 * cancels the task, so neither the toast nor the navigation happens.
 */
package cn.ixritia.mmi.mbox_mrcz.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ProductInfo;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.util.StringUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoTask extends AsyncTask<String, String, ProductInfo> {

    public final static String    TASK_NAME      = "/product/id/";
    /**
     * Owns the progress dialog and also starts the product activity.
     */
    private Context               context;
    private ProgressDialog        prodressDialog;

    public ProductInfoTask(Context context){
        this.context = context;
    }

    @Override
    protected ProductInfo doInBackground(String... params) {
        // params[0] is the product id, appended directly after /product/id/.
        String url = AppContent.getInstance().getRootURL() + TASK_NAME+params[0];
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
                    return ProductInfo.jsonToObject(data);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            client.close();
        }

        // Null covers network and JSON errors, a blank body and success false; onPostExecute shows
        // the same toast for all of them.
        return null;
    }

    @Override
    protected void onPostExecute(ProductInfo result) {
        if(prodressDialog != null && prodressDialog.isShowing()){
            prodressDialog.dismiss();
        }
        if(result == null){
            Toast.makeText(context, "无法获取产品信息", 500).show();
        }else{
        Intent intent = new Intent(context, CommContainerFramgentActivity.class);
        // The product goes whole under the product_info key, alongside the type key set to
        // TabModel.TYPE_PRODUCT.
        intent.putExtra("product_info", result);
        intent.putExtra("type", TabModel.TYPE_PRODUCT);
        context.startActivity(intent);
        super.onPostExecute(result);
        }
    }

    @Override
    protected void onPreExecute() {
        prodressDialog = new ProgressDialog(context);
        prodressDialog.setMessage("正在加载商品信息");
        prodressDialog.show();
        prodressDialog.setCanceledOnTouchOutside(false);
        prodressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) also interrupts the worker thread, which may abort the HTTP request
                // in progress.
                ProductInfoTask.this.cancel(true);
            }

        });
        super.onPreExecute();
    }

}
