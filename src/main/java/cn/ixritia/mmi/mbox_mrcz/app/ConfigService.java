/*
 * Started service that hands the title_image_url extra to a ServiceTask for download. A null
 * intent or a missing extra starts no task, binding is refused, and the system is asked not to
 * restart it.
 */
package cn.ixritia.mmi.mbox_mrcz.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixritia.mmi.mbox_mrcz.task.ServiceTask;

/**
 * 配置服务：下载配置中的标题栏图片
 */
public class ConfigService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("title_image_url");
		if (url != null) {
			new ServiceTask(this).execute(url);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
