/*
 * Keeps one process-wide stack of activities so they can be finished newest first. push adds an
 * activity, pop removes the top one and finishes it, and finishAll pops until the stack is empty.
 */
package com.norriro.saas.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;

    private ActivityStack() {}

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Stays null until the first push, so pop and finishAll check for null.
     */
    private Stack<Activity> activities;

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.push(activity);
    }

    public void pop() {
        if (activities != null && !activities.isEmpty()) {
            Activity activity = activities.pop();
            if (activity != null) activity.finish();
        }
    }

    public void finishAll() {
        if (activities != null) {
            while (!activities.isEmpty()) {
                pop();
            }
        }
    }
}
