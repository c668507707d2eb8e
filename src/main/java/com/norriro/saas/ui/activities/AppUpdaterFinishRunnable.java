/*
 * Runnable that calls finish on the AppUpdaterActivity given to create. The private constructor
 * leaves create as the only way to build one.
 */
package com.norriro.saas.ui.activities;

final class AppUpdaterFinishRunnable implements Runnable {

    private final AppUpdaterActivity activity;

    private AppUpdaterFinishRunnable(AppUpdaterActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(AppUpdaterActivity activity) {
        return new AppUpdaterFinishRunnable(activity);
    }

    @Override
    public void run() {
        activity.finish();
    }

}
