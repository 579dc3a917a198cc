/*
 * Wraps URLDecoder.decode, which also turns '+' into a space. It falls back to the input when the
 * charset is unknown or a % escape is malformed, such as "a%2".
 */
package com.cyvolio.downloadprovider.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes %-escaped query values. Null or undecodable input is returned unchanged.
 */
public class UrlCodec {

	public static String decode(String value, String charset) {
		if (value == null)
			return null;
		try {
			return URLDecoder.decode(value, charset);
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}
}
