/*
 * Hosts the app's screens as child activities inside one frame and tracks which are open, which is
 * on show and with which intent. The static helpers route through show, which starts the child
 * with the local activity manager, moves its id to the end of history and puts its decor view in
 * the frame with a slide. back pops history and can also close the screen. Key and back events go
 * to the screen on show first. When no host is running, the helpers start the screen as an
 * ordinary activity.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.weibo.WeiboShareControl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: hosts the screens in one window. Tab 0 is MetroHomeActivity; every other screen
 * is kept under its class name and shown again when it is opened again.
 */
public class MainActivity extends BaseActivityGroup {

	/**
	 * Set in onCreate and cleared in onDestroy. While it is null, the static helpers either start
	 * screens on their own or do nothing.
	 */
	static MainActivity instance = null;
	// While true, the home screen drops taps (a screen switch is playing).
	public static boolean blockClicks = false;
	// The page PageIndexActivity shows on its next resume; -1 for none.
	public static int pendingIndexPage = -1;

	private static final int ANIMATION_NONE = 0;
	private static final int ANIMATION_BACK = 1;
	private static final int ANIMATION_FORWARD = 2;

	private FrameLayout container;
	/**
	 * Ids of open screens in the order they were first shown, used as indexes by switchTab. Home
	 * is always index 0 because onCreate shows it first and it is never closed.
	 */
	private final ArrayList tabs = new ArrayList();
	// Screens in the order they were last shown; the last one is on screen.
	private final ArrayList history = new ArrayList();
	/**
	 * Ids opened through startSubActivity; backToMain pops these from the end of history.
	 */
	private final ArrayList subActivities = new ArrayList();
	/**
	 * The last intent each screen id was shown with, reused when that screen is shown again
	 * without a new intent.
	 */
	private final HashMap intents = new HashMap();
	// True while a key is handed to the screen on show, so a key it leaves back to the host is not handed again.
	private boolean keyInChild;

	public static void openInTab(Activity activity, Class clazz) {
		show(activity, clazz, null, ANIMATION_FORWARD);
	}

	public static void startChildActivity(Context context, Class clazz, Intent intent) {
		show(context, clazz, intent, ANIMATION_FORWARD);
	}

	public static void showHome(Context context) {
		show(context, MetroHomeActivity.class, null, ANIMATION_BACK);
	}

	/**
	 * The extra "activity_switch_animation_type" picks the animation: 0 none, 1 back, else
	 * forward.
	 */
	public static void switchActivity(Activity activity, Class clazz, Intent intent) {
		// A missing extra reads as -1 and gives the forward slide. The intent must not be null.
		int type = intent.getIntExtra("activity_switch_animation_type", -1);
		int animation = ANIMATION_FORWARD;
		if (type == 0) {
			animation = ANIMATION_NONE;
		} else if (type == 1) {
			animation = ANIMATION_BACK;
		}
		show(activity, clazz, intent, animation);
	}

	public static void switchBack(Activity activity) {
		if (instance != null) {
			// Without destroy, the screen being left stays open and keeps its state for its next
			// show.
			instance.back(activity.getClass().getName(), false, false);
		}
	}

	/**
	 * A screen opened on top of the current one; an open one gets the intent with
	 * "start_a_new_activity" set so it reloads.
	 */
	public static void startSubActivity(Activity activity, Class clazz, Intent intent) {
		intent.putExtra("start_a_new_activity", true);
		show(activity, clazz, intent, ANIMATION_FORWARD);
		// A screen is listed here only when a host is running. With no host, it starts on its own
		// and is not recorded.
		if (instance != null && !instance.subActivities.contains(clazz.getName())) {
			instance.subActivities.add(clazz.getName());
		}
	}

	public static void finishSubActivity(Activity activity) {
		if (instance != null) {
			instance.back(activity.getClass().getName(), true, false);
		}
	}

	/**
	 * Leaves every screen opened with startSubActivity and shows the screen under them; they stay
	 * open for their next start.
	 */
	public static void backToMain(Activity activity) {
		if (instance != null) {
			instance.back(activity.getClass().getName(), false, true);
		}
	}

	private static void show(Context context, Class clazz, Intent intent, int animation) {
		if (instance == null) {
			// No host runs: the screen is started on its own.
			Intent plain = intent == null ? new Intent() : intent;
			plain.setClass(context, clazz);
			if (!(context instanceof Activity)) {
				plain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(plain);
			return;
		}
		// A caller outside the host (a screen of its own) brings the host to the front.
		if (context != instance && !(context instanceof Activity && ((Activity) context).getParent() == instance)) {
			// Screens inside the host have the host as their parent, so only callers outside it
			// reach this reorder.
			Intent front = new Intent(context, MainActivity.class);
			front.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (!(context instanceof Activity)) {
				front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(front);
		}
		Intent child;
		if (intent == null) {
			child = instance.shownIntent(clazz.getName());
		} else {
			// An open screen gets the new intent through onNewIntent.
			child = intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		child.setClass(instance, clazz);
		instance.showChild(clazz.getName(), child, animation);
	}

	/**
	 * The intent a screen was last shown with, without a new-intent delivery; a screen not
	 * shown yet gets a plain one.
	 */
	private Intent shownIntent(String id) {
		Intent intent = (Intent) intents.get(id);
		if (intent == null) {
			return new Intent().setClassName(this, id);
		}
		intent.removeFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private void showChild(String id, Intent intent, int animation) {
		intents.put(id, intent);
		if (!tabs.contains(id)) {
			tabs.add(id);
		}
		// Removing the id and adding it again moves it to the end, so history holds each id only
		// once.
		history.remove(id);
		history.add(id);
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		// This is read after the start because the child may call show while it starts.
		String shown = (String) history.get(history.size() - 1);
		if (!id.equals(shown)) {
			// the screen showed another one while it started: that one stays on show
			showChild(shown, shownIntent(shown), ANIMATION_NONE);
			return;
		}
		// A view can have only one parent, so the frame is emptied and the view is taken from any
		// old parent before it is added.
		if (view.getParent() != container) {
			container.removeAllViews();
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		if (animation != ANIMATION_NONE) {
			Animation switchAnimation = AnimationUtils.loadAnimation(this, animation == ANIMATION_BACK ? R.anim.push_left_in : R.anim.push_right_in);
			switchAnimation.setAnimationListener(new SwitchAnimationListener());
			// onChildResumed clears this flag.
			blockClicks = true;
			view.startAnimation(switchAnimation);
		}
	}

	/**
	 * Leaves the screen id and shows the one before it. destroy also closes id; toMain also leaves
	 * the sub screens under it. Leaving the home screen closes the host.
	 */
	private void back(String id, boolean destroy, boolean toMain) {
		String homeId = MetroHomeActivity.class.getName();
		if (homeId.equals(id)) {
			finish();
			return;
		}
		history.remove(id);
		// Example: history is [home, A, S1, S2] with S1 and S2 in subActivities. backToMain from
		// S2 removes S2, pops S1 and shows A.
		while (toMain && !history.isEmpty() && subActivities.contains(history.get(history.size() - 1))) {
			history.remove(history.size() - 1);
		}
		String previous = history.isEmpty() ? homeId : (String) history.get(history.size() - 1);
		showChild(previous, shownIntent(previous), ANIMATION_BACK);
		// Closing happens after the previous screen is shown, so the frame never stays on the
		// closed screen. Removing id from tabs shifts every later switchTab index down by one.
		if (destroy) {
			LogUtil.destroyLocalActivity(this, id);
			intents.remove(id);
			tabs.remove(id);
			subActivities.remove(id);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Set before the home screen starts, so any helper called while it starts goes through
		// this host.
		instance = this;
		container = new FrameLayout(this);
		setContentView(container);
		showChild(MetroHomeActivity.class.getName(), new Intent(this, MetroHomeActivity.class), ANIMATION_NONE);
		WeiboShareControl.refreshConfigIfStale(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// A newer host may already have replaced instance, so only the host that owns it clears
		// it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * A hosted screen that finishes is closed and the screen before it comes back.
	 */
	@Override
	public void finishFromChild(Activity child) {
		back(child.getClass().getName(), true, false);
	}

	/**
	 * Keys go first to the screen on show when it handles keys itself. The menu key that it leaves
	 * to the host opens the index screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		// The flag is cleared in finally, so a child that throws cannot leave later keys blocked
		// from reaching it.
		if (!keyInChild && current != null && declares(current, "onKeyDown", int.class, KeyEvent.class)) {
			keyInChild = true;
			try {
				if (current.onKeyDown(keyCode, event)) {
					return true;
				}
			} finally {
				keyInChild = false;
			}
		}
		// On the index screen, the menu key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && !(current instanceof PageIndexActivity)) {
			openInTab(this, PageIndexActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back goes to the screen on show: one with its own back handling gets it, any other is left
	 * as if it finished.
	 */
	@Override
	public void onBackPressed() {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current == null) {
			super.onBackPressed();
		} else if (declares(current, "onBackPressed")) {
			current.onBackPressed();
		} else {
			// This is handled like a finish: the screen is closed, not just hidden.
			back(current.getClass().getName(), true, false);
		}
	}

	private static boolean declares(Activity activity, String name, Class... types) {
		try {
			// getMethod also finds inherited public methods, so an override in any class between
			// the screen and Activity counts. A method that is not found gives false.
			return activity.getClass().getMethod(name, types).getDeclaringClass() != Activity.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	@Override
	public void onChildResumed() {
		blockClicks = false;
	}

	@Override
	public void switchTab(int index) {
		// index must be below the number of open screens, or the get throws.
		String id = (String) tabs.get(index);
		showChild(id, shownIntent(id), ANIMATION_BACK);
	}
}
