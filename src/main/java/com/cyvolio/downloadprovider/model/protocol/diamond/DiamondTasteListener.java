/*
 * Receives a trial outcome: 1 when signed out, 0 on failure or no network, otherwise the server
 * result.
 */
package com.cyvolio.downloadprovider.model.protocol.diamond;

public abstract interface DiamondTasteListener
{
    public abstract void onResult(Integer status, DiamondInfo diamondInfo);
}
