/*
 * An uncaught-exception handler that writes each crash's stack trace to a new file under the
 * external log folder, then passes the exception to the handler that was installed before it.
 * onCreate installs it. getInstance returns one shared instance and does not use its context
 * argument.
 */
package cn.ixritia.mmi.mbox_mrcz.err;

import android.content.Context;
import android.os.Environment;

import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App异常崩溃处理器：把异常堆栈写到外部目录 mbox/log 下的文件，再交给原来的处理器
 */
public class CrashApplication implements Thread.UncaughtExceptionHandler {

	private static CrashApplication instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public synchronized static CrashApplication getInstance(Context context) {
		if (instance == null) {
			instance = new CrashApplication();
		}
		return instance;
	}

	/**
	 * 注册为默认的异常处理器
	 */
	public void onCreate() {
		// Saving the previous handler before replacing it keeps the platform's normal crash
		// handling after the log is written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeLog(ex);
		// The previous handler runs even when writing the log failed.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存异常日志，返回日志文件；无法写入时返回null
	 */
	private File writeLog(Throwable ex) {
		File dir = new File(Environment.getExternalStorageDirectory(), MBoxApplication.ROOT_EXTERNAL
				+ File.separator + MBoxApplication.ROOT_EXTERNAL_ERR);
		// If the folder cannot be created, no log is written and null is returned.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		// The remainder in milliseconds (0–999) separates crashes within the same second; a clock
		// ending in 123 adds -123 to the name.
		File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() % 1000 + ".log");
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
			writer.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
