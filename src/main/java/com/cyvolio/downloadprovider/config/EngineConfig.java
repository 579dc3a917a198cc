/*
 * Supplies the native engine's init parameter: the package name of the application whose context
 * is passed in.
 */
package com.cyvolio.downloadprovider.config;

import android.content.Context;

/**
 * Parameters for the native engine's init.
 */
public class EngineConfig {
	/**
	 * The engine is told which application it runs in.
	 */
	public static String getInitParam(Context context) {
		return context.getPackageName();
	}
}
