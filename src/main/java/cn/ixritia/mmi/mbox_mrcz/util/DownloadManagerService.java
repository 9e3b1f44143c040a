package cn.ixritia.mmi.mbox_mrcz.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

public class DownloadManagerService {
	public void downloadImage(Context context, String uri, String fileName){
		//获取系统 DownloadManager；
		DownloadManager downloadMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		//获取sharedPreferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		//获取下载地址；
		Uri url = Uri.parse(uri);
		//实例化一个下载设置；
		DownloadManager.Request request = new DownloadManager.Request(url);
		//设置在移动网络和WIFI下都可以下载
      /* set the allowed network types to be used for this download. */
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
            | DownloadManager.Request.NETWORK_WIFI);
		// Downloads are held back while the device is roaming, even on mobile data.
		request.setAllowedOverRoaming(false);
		
		//设置下载文件的mime类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// A URL without a recognizable extension yields a null MIME type, so no type is set.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri));
		request.setMimeType(mimeString);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		
		//下载中及下载完成后都在通知栏显示；
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		
		//指定文件的保存目录，并取文件名；
      /* set the local destination for the downloaded file to a path
       * within the application's external files directory */
		request.setDestinationInExternalFilesDir(context, "download/", fileName);
		request.setTitle("Mbox图片下载");
		
		//将下载设置保存进下载队列， 返回的long型值可以用来作为列的key
		long downloadId = downloadMgr.enqueue(request);
		
		//保存downloadId到sharedPreferences中
		preferences.edit().putLong("downloadId", downloadId).commit();
	}
}
