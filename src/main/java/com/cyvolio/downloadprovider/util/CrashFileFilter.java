/*
 * Receives the path of the latest saved crash log, together with the CrashHandler itself; the
 * boolean it returns is ignored.
 */
package com.cyvolio.downloadprovider.util;

/**
 * 异常处理过滤器
 */
public interface CrashFileFilter {
	boolean filterCrashFile(String crashFile, CrashHandler crashHandler);
}
