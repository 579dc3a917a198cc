/*
 * A lazily created singleton that caches four values from the "app_settings" preferences file in
 * fields. The getters return these cached values, so a change written to the file shows only after
 * reload() runs.
 */
package com.cyvolio.downloadprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadprovider.app.BrothersApplication;

/**
 * The app's stored settings: the member price config (0 when none has been stored) and the
 * auto flag sent with the pay statistics. reload() reads them again from the preferences.
 */
public class AppSettings {
	private static AppSettings instance;

	private int discountPrice;
	private int originalPrice;
	private boolean promotionPeriod;
	private boolean autoFlag;

	private AppSettings() {
		reload();
	}

	/**
	 * Synchronized, so two first callers on different threads still build a single instance. The
	 * constructor dereferences BrothersApplication.appContext, so that context must be set before
	 * the first call.
	 */
	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * Reads all four keys in one pass. Keys missing from the file come back as 0 or false.
	 */
	public void reload() {
		SharedPreferences prefs = BrothersApplication.appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		discountPrice = prefs.getInt("discount_price", 0);
		originalPrice = prefs.getInt("original_price", 0);
		promotionPeriod = prefs.getBoolean("promotion_period", false);
		autoFlag = prefs.getBoolean("auto_flag", false);
	}

	public int getDiscountPrice() {
		return discountPrice;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public boolean isPromotionPeriod() {
		return promotionPeriod;
	}

	public boolean isAutoFlag() {
		return autoFlag;
	}
}
