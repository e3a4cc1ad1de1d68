/*
 * Stand-in for the part of Android's host that Robolectric lacks: tab activities. Robolectric's
 * own TabActivity and TabHost shadows only record the tabs, so these replace them with shadows
 * that let the real classes run, and LocalActivityManager, whose real code can't start an activity
 * under Robolectric, creates each tab's activity through an ActivityController instead. The
 * activities are not made visible, so that TabHost can embed the decor view of their windows; their
 * saved state goes with the tab activity's.
 */
package com.pelrirel.photodownload.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabHostShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
		private String current;
		private boolean resumed;
		private Bundle states;

		@Implementation
		protected void dispatchCreate(Bundle state) {
			states = state;
		}

		@Implementation
		protected Bundle saveInstanceState() {
			Bundle state = new Bundle();
			for (Map.Entry<String, ActivityController<? extends Activity>> entry : controllers.entrySet()) {
				Bundle saved = new Bundle();
				entry.getValue().saveInstanceState(saved);
				state.putBundle(entry.getKey(), saved);
			}
			return state;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (!id.equals(current)) {
				boolean wasResumed = resumed;
				dispatchPause(false);
				if (!controllers.containsKey(id)) {
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					Bundle saved = states == null ? null : states.getBundle(id);
					controllers.put(id, Robolectric.buildActivity(type, intent).create(saved).start().postCreate(saved));
				}
				current = id;
				if (wasResumed)
					dispatchResume();
			}
			return getCurrentActivity().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = controllers.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null && !resumed)
				controllers.get(current).resume();
			resumed = true;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed)
				controllers.get(current).pause();
			resumed = false;
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			dispatchPause(finishing);
			for (ActivityController<? extends Activity> controller : controllers.values())
				controller.stop().destroy();
			controllers.clear();
			current = null;
		}
	}
}
