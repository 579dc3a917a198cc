/*
 * Plain holder of a user id, a portrait drawable and a prepared flag.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.drawable.Drawable;

/**
 * The portrait of the signed-in user, kept so it is loaded once per user.
 */
class PortraitCache {
	long userId;
	Drawable portrait;
	boolean prepared;
}
