/*
 * Draws square ARGB tiles of SIZE pixels. The name-only form paints a colour with a centred
 * initial, and the image form draws the image on top of such a tile.
 */
package com.cyvolio.downloadprovider.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

/**
 * Makes the grid icons of saved sites: a coloured tile with the first letter of the site name,
 * or the site's own image drawn on the tile.
 */
public class TaskModel {

	private static final int SIZE = 96;
	private static final int[] COLORS = { 0xff2cb5ff, 0xff43a047, 0xfffb8c00, 0xff8e24aa, 0xffe53935, 0xff00897b };

	public TaskModel(Context context, Handler handler) {
	}

	/**
	 * A tile whose colour follows the name, with the name's first character in the middle.
	 */
	public Bitmap loadIcon(Context context, String name) {
		Bitmap tile = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tile);
		String text = name == null || name.length() == 0 ? "" : name.substring(0, 1);
		// The colour depends only on the first character: "A" hashes to 65, and 65 % 6 = 5 picks
		// the last colour; an empty or null name draws no text on the first colour.
		canvas.drawColor(COLORS[Math.abs(text.hashCode()) % COLORS.length]);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(SIZE / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of descent plus ascent, where ascent is negative, centres the glyphs
		// vertically on the tile.
		canvas.drawText(text, SIZE / 2, SIZE / 2 - (paint.descent() + paint.ascent()) / 2, paint);
		return tile;
	}

	/**
	 * The site's image scaled onto the tile of its name.
	 */
	public Bitmap loadIcon(Context context, Bitmap source, String name) {
		Bitmap tile = loadIcon(context, name);
		Canvas canvas = new Canvas(tile);
		// The image is scaled into the inner square from 12 to 84 pixels, leaving a 12-pixel
		// border of tile colour.
		canvas.drawBitmap(source, null, new Rect(SIZE / 8, SIZE / 8, SIZE * 7 / 8, SIZE * 7 / 8), new Paint(Paint.FILTER_BITMAP_FLAG));
		return tile;
	}
}
