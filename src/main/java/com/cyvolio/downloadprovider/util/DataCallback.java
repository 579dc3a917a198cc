package com.cyvolio.downloadprovider.util;

/**
 * 通知数据回调
 */
public interface DataCallback {
	/**
	 * 返回处理结果
	 */
	void onResult(Object data, int state, String msg);
}
