/*
 * Keeps the live BaseActivity instances in a list in creation order, inside an eagerly made
 * singleton; the last entry is the top screen.
 */
package com.jieli.stream.dv.running2.util;

import com.jieli.stream.dv.running2.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens, oldest first; BaseActivity adds and removes itself.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<BaseActivity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void pushActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void popAllActivity() {
        // Iterates over a copy, so removals made as the screens are destroyed cannot disturb the
        // loop.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Finishes every screen above the first one. */
    public void popActivityOnlyMain() {
        // Walks from the top down to index 1, so index 0 stays. With three screens it finishes
        // indexes 2 and 1; with one or none it does nothing.
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.get(i).finish();
        }
    }
}
