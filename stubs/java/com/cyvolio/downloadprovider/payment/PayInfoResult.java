package com.cyvolio.downloadprovider.payment;

/**
 * The billing answer to a pay request: code 0 carries the pay info for the pay app (or opens the
 * order page), code 7 is a notice, any other code an error; message is shown to the user.
 */
public class PayInfoResult {
	public int code;
	public String message;
	public String payInfo;
}
