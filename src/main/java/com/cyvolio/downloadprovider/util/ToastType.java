/*
 * Three toast kinds, chosen by callers of ToastUtil.
 */
package com.cyvolio.downloadprovider.util;

/**
 * Kind of a toast: plain information, a warning or a success.
 */
public enum ToastType {
	XLTOAST_TYPE_NORMAL,
	XLTOAST_TYPE_ALARM,
	XLTOAST_TYPE_SUC
}
