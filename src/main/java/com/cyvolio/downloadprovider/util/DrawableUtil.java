/*
 * Turns an image file into a Drawable sized for the context's resources.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

	/**
	 * Loads a picture file as a drawable. Throws IllegalArgumentException when the file cannot be
	 * decoded.
	 */
	public static Drawable loadDrawable(Context context, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile returns null rather than throwing for a missing or undecodable file, hence
		// the explicit check.
		if (bitmap == null)
			throw new IllegalArgumentException("cannot decode " + path);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
