/*
 * Receives a query outcome: 1 when signed out, 0 on failure, otherwise the server result.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

public abstract interface DiamondQueryListener {
    public abstract void onResult(int result, DiamondInfo info);
}
