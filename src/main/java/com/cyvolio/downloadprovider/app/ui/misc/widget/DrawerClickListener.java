/*
 * Click listener that toggles the given drawer between animated open and closed states.
 */
package com.cyvolio.downloadprovider.app.ui.misc.widget;

import android.view.View;

class DrawerClickListener implements View.OnClickListener {
    final MultiDirectionSlidingDrawer drawer;

    DrawerClickListener(MultiDirectionSlidingDrawer multiDirectionSlidingDrawer) {
        drawer = multiDirectionSlidingDrawer;
    }

    public void onClick(View v) {
        // A locked drawer ignores clicks entirely, so neither animation starts.
        if (!this.drawer.locked) {
            if (this.drawer.expanded) {
                this.drawer.animateClose();
            } else {
                this.drawer.animateOpen();
            }
        }
    }
}
