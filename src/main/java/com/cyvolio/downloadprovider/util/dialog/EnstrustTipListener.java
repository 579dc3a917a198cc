/*
 * Writes the inverse of the check state to the boolean "enstrust_tip" in a preferences file of the
 * same name.
 */
package com.cyvolio.downloadprovider.util.dialog;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Stores the "不再提示" choice: a checked box turns the entrust tip off.
 */
class EnstrustTipListener implements CompoundButton.OnCheckedChangeListener {
	private final Context context;

	EnstrustTipListener(Context context) {
		this.context = context;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit() writes synchronously on the calling thread, so the value is stored before the
		// method returns.
		context.getSharedPreferences("enstrust_tip", Context.MODE_PRIVATE).edit()
				.putBoolean("enstrust_tip", !isChecked).commit();
	}
}
