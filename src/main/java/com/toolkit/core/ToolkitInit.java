/*
 * Sets up the speed tool on the given activity. It records that activity as the top one, keeps it
 * current through application lifecycle callbacks, initializes SpeedEngine with it and adds a
 * SpeedPanel to its content view.
 */
package com.toolkit.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import speed.config.SpeedConfig;
import speed.panel.SpeedEngine;
import speed.panel.SpeedPanel;

/**
 * Start of the speed tool: follows the top activity, sets up the engine and shows the panel.
 */
public final class ToolkitInit {

    private static Activity topActivity;

    /** The init activity until another one resumes. */
    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void init(Activity activity) {
        topActivity = activity;
        // Every init call registers another callback, and all of them write the same static field.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            // Only a resume updates the field, so a paused or destroyed activity stays the top one
            // until another activity resumes.
            @Override public void onActivityResumed(Activity a) {
                topActivity = a;
            }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        SpeedEngine.getInstance().init(activity);

        // 面板浮在内容区右上角
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Placed at top-end of the content FrameLayout and sized to its own content, with
        // SpeedConfig.INSTANCE.maxSpeed passed in.
        content.addView(new SpeedPanel(SpeedConfig.INSTANCE.maxSpeed, activity), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
