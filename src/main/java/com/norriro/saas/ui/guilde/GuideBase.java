/*
 * Base guide-page fragment: onCreateView delegates to the subclass's createView and keeps the
 * returned view in currentView, so each page only supplies its inflated layout.
 */
package com.norriro.saas.ui.guilde;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页Fragment基类
 */
public abstract class GuideBase extends Fragment {
    private View currentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = createView(inflater, container);

        return currentView;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);
}
