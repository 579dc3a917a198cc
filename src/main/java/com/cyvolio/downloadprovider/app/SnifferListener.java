/*
 * Callback of SnifferController, called after the panel has closed, with the tapped row's icon
 * view and its resource.
 */
package com.cyvolio.downloadprovider.app;

import android.widget.ImageView;

import com.cyvolio.downloadprovider.url.DownData;

/**
 * Told the resource picked from the sniffed list, with the icon of its row.
 */
interface SnifferListener {
	void onSniffedItemChosen(ImageView icon, DownData data);
}
