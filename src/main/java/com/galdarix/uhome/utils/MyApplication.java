package com.galdarix.uhome.utils;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.uAnalytics.MobEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: one instance that keeps the app's open activities, so that a screen can close
 * others by class, or all of them on exit.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until the platform has called onCreate.
		instance = this;
		// A first start knows of no upgrade yet, so the home screens ask the cloud for one.
		if (SharedPreferencesUtil.getPreference(this, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_UPGRADE).equals("")) {
			SharedPreferencesUtil.savePreference(this, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_UPGRADE, SharedConstant.APP_SP_NO_UPGRADE);
		}
		MobEvent.onAppStartEvent(this, "YOUR_APP_KEY", "");
	}

	public void addActivity(Activity activity) {
		// Adding an activity twice keeps two entries; removeActivity drops one of them.
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** Finishes the open activities of the given class. */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy because matching activities are removed from the list inside the loop.
		// Only the exact class matches, not subclasses.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass().equals(cls)) {
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/** Finishes every open activity. */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after the loop, not during it, so the loop stays valid.
		activityList.clear();
	}
}
