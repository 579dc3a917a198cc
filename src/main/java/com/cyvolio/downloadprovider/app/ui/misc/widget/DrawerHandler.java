/*
 * Handler that advances drawer animation by calling doAnimation for each message whose what code
 * is 1000.
 */
package com.cyvolio.downloadprovider.app.ui.misc.widget;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {
    final MultiDirectionSlidingDrawer drawer;

    DrawerHandler(MultiDirectionSlidingDrawer multiDirectionSlidingDrawer) {
        drawer = multiDirectionSlidingDrawer;
    }

    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case 1000:
                drawer.doAnimation();
            // Any other message code is ignored.
            default:
        }
    }
}
