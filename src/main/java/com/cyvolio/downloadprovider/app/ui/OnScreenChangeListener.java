/*
 * Implemented by users of ScrollLayout; snapToScreen calls it with the clamped index.
 */
package com.cyvolio.downloadprovider.app.ui;

/**
 * Told the index of the screen a ScrollLayout has settled on.
 */
public interface OnScreenChangeListener {
	void onScreenChanged(int screen);
}
