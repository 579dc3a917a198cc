/*
 * Finishes the owning activity when Back reaches the dialog. It returns false, so the key is not
 * consumed and the dialog still handles it normally.
 */
package com.cyvolio.downloadprovider.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener  implements DialogInterface.OnKeyListener{
	private final Activity activity;
	
	BackKeyListener(Activity activity){
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			activity.finish();
		}
		return false;
	}

}
