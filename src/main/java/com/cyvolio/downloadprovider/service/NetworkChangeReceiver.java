/*
 * Receiver that KankanService registers for connectivity actions; it ignores the intent's contents
 * and has the service re-read the network type.
 */
package com.cyvolio.downloadprovider.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the engine about each connectivity change.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final KankanService service;

    NetworkChangeReceiver(KankanService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.onNetworkChanged();
    }
}
