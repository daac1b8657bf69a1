/*
 * Keeps one process-wide list of activities so they can be finished together. Callers add and
 * remove entries themselves, and finishAll asks each listed activity that is not already finishing
 * to finish.
 */
package com.allavik.allavik.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有的Activity
 */
public class ActivityStack {
    private List<Activity> activities;
    public ActivityStack() {
        activities = new ArrayList<Activity>();
    }

    private static ActivityStack instance;

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    public void finishAll() {
        // finishAll leaves every entry in the list; an activity leaves the list only through
        // removeActivity.
        for (Activity activity: activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }
}
