/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * log file, plus a heap dump for out-of-memory errors. init must run first: it records the
 * context, saves the previous default handler and registers this object. On a crash,
 * handleException starts a toast thread, gathers package and Build fields into deviceInfo, writes
 * them with the stack trace to a timestamped file under ThunderCrash/, passes that path to the
 * CrashFileFilter, and dumps the heap when an OutOfMemoryError is in the cause chain.
 * uncaughtException then hands the throwable to the saved handler, or kills the process after a
 * pause.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.cyvolio.downloadprovider.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	/**
	 * Package-visible so that CrashToastThread can show its toast with it. It is set only by init.
	 */
	Context context;
	
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Kept across crashes: collectDeviceInfo adds or overwrites keys, and writeCrashLog stores the
	 * whole set at the top of each log.
	 */
	private Properties deviceInfo = new Properties();
	
	private CrashFileFilter listener;
	
	/**
	 * Path of the newest crash log, or null if writing it failed.
	 */
	private String lastCrashFile;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}
	
	/**
	 * Returns false when init was given no filter.
	 */
	private boolean dispatchCrashFile(File file) {
		if (listener != null)
			return listener.filterCrashFile(file.getAbsolutePath(), this);
		return false;
	}
	
	private void reportLastCrash(Context context) {
		if (lastCrashFile != null) {
			File file = new File(lastCrashFile);
			dispatchCrashFile(file);
		}
	}

	/**
	 * Returns true only for a null throwable, which sends uncaughtException to the kill branch.
	 * For any real throwable it returns false, so the saved default handler runs if there is one.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		// 使用Toast来显示异常信息
		new CrashToastThread(this, ex.getLocalizedMessage()).start();

		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件
		lastCrashFile = writeCrashLog(ex);
		// Runs after writeCrashLog so that the filter sees this crash's file. Nothing is
		// dispatched if the write failed.
		reportLastCrash(context);

		// 导出dump文件
		dumpHprof(ex);

		return false;
	}

	/**
	 * Logs the throwable's stack trace followed by each cause's trace, then saves the device
	 * properties and that text to crash-<timestamp>.log. Returns the file path, or null after
	 * logging any failure.
	 */
	private String writeCrashLog(Throwable ex) {
		// 构建错误报告
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = writer.toString();
		StringBuilder contentBuffer = new StringBuilder();
		contentBuffer.append("\nstack:\n" + result);
		String content = contentBuffer.toString();
		LogUtil.log("CrashHandler", content);
		printWriter.close();
		// 保存日志文件
		try {
			long timestamp = System.currentTimeMillis();
			String dirPath = StoragePaths.getTdDownloadPath() + "ThunderCrash/";
			File dirFile = new File(dirPath);
			if (!(dirFile.exists() && dirFile.isDirectory())) {
				dirFile.mkdirs();
			}
			String fileName = "crash-" + LogUtil.getTimestamp() + ".log";
			FileOutputStream fos = new FileOutputStream(new File(dirPath
					+ fileName));
			try {
				// Properties.store writes a comment line and a date line, then one key=value line
				// per entry, all ahead of the stack text.
				deviceInfo.store(fos, "");
				fos.write(content.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
			return dirPath + fileName;
		} catch (Exception e) {
			LogUtil.log("CrashHandler", "an error occured while writing report file..."
					+ e.toString());
		}
		return null;
	}

	/**
	 * Recurses down the cause chain and compares exact class names, so subclasses of
	 * OutOfMemoryError do not match. For example, a RuntimeException wrapping an OutOfMemoryError
	 * returns true on the second call.
	 */
	private boolean isOutOfMemory(Throwable ex) {
		if (ex != null && OutOfMemoryError.class.getName().equals(ex.getClass().getName()))
			return true;

		Throwable cause = ex.getCause();
		if (cause != null)
			return isOutOfMemory(cause);

		return false;
	}

	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		// A failed package lookup is only logged, and the Build fields are still collected.
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				deviceInfo
						.put("versionName", pi.versionName == null ? "not set"
								: pi.versionName);
				deviceInfo.put("versionCode", "" + pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.log("CrashHandler",
					"Error while collect package info" + e.toString());
		}
		// 使用反射来收集设备信息.在Build类中包含各种设备信息,
		// 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
		Field[] fields = Build.class.getDeclaredFields();
		// Each declared field of Build is stored as a string under its own name. A field that
		// cannot be read statically is logged and skipped.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null) + "");
				LogUtil.log("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				LogUtil.log("CrashHandler", "Error while collect crash info" + e);
			}
		}
	}

	/**
	 * 初始化
	 */
	public void init(Context context, CrashFileFilter listener) {
		// The previous default handler is saved before this object replaces it, so
		// uncaughtException can chain to it. handleException relies on the context stored here to
		// read package info.
		this.context = context;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.listener = listener;
	}

	/**
	 * Writes a dump only when isOutOfMemory matches. Within handleException, writeCrashLog has
	 * already created the ThunderCrash/ directory this file goes into.
	 */
	public void dumpHprof(Throwable ex) {
		if (isOutOfMemory(ex)) {
			try {
				String fileName = StoragePaths.getTdDownloadPath() + "ThunderCrash/";
				fileName += "crash-" + LogUtil.getTimestamp() + ".hprof";
				Debug.dumpHprofData(fileName);
			} catch (IOException e) {
				LogUtil.log("CrashHandler", "couldn’t dump hprof,  an error occurs while opening or writing files.");
			} catch (UnsupportedOperationException e) {
				LogUtil.log("CrashHandler", "couldn’t dump hprof,  the VM was built without HPROF support.");
			}
		}
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The default handler runs when handleException returns false and one was saved; otherwise
		// the process is killed here.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Waits 3000 ms before the kill, while the toast thread may still be showing its
				// message.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LogUtil.log("CrashHandler", "Error : " + e.toString());
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			// Only reached if killProcess has not already ended the process.
			System.exit(10);
		}
	}

}
