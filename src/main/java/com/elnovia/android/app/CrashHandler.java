package com.elnovia.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the report of an uncaught exception (app version, device, stack trace) to a file in the
 * given folder on external storage, then hands the exception on to the handler that was installed
 * before, which ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Context context;
	private String dir;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** dir is relative to the external storage root, e.g. "/ElnoViaNet/cash/". */
	public void init(Context context, String dir) {
		this.context = context;
		this.dir = dir;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveReport(ex);
		} catch (Throwable e) {
			Log.e("CrashHandler", "could not save the crash report", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Throwable ex) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		StringBuilder report = new StringBuilder();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			report.append("version: ").append(info.versionName).append('\n');
		} catch (Exception e) {
			report.append("version: unknown\n");
		}
		report.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(", android ").append(Build.VERSION.RELEASE).append('\n').append(trace);
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return;
		}
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		FileWriter writer = new FileWriter(new File(folder, "crash-" + time + ".log"));
		writer.write(report.toString());
		writer.close();
	}
}
