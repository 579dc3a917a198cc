/*
 * Makes the done button clickable as the animation starts, and moves input focus to the search
 * field once the animation ends.
 */
package com.cyvolio.downloadprovider.app;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ResourceBoxFocusAnimListener implements AnimationListener {
    final ResourceBoxActivity activity;

    ResourceBoxFocusAnimListener(ResourceBoxActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.searchInput.requestFocus();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        activity.editDoneButton.setClickable(true);
    }
}
