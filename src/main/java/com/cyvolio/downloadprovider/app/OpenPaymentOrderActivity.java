/*
 * Shows a two-button confirm-or-cancel layout and wires those buttons to PayConfirmListener and
 * PayCancelListener. Each listener is given this activity so it can act on the screen.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.cyvolio.downloadprovider.R;

public class OpenPaymentOrderActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_pay_confirm);
		
		Button btnConfirm = (Button) findViewById(R.id.btn_pay_confirm);
		btnConfirm.setOnClickListener(new PayConfirmListener(this));
		
		Button btnCancel = (Button) findViewById(R.id.btn_pay_cancel);
		btnCancel.setOnClickListener(new PayCancelListener(this));
		
	}
}
