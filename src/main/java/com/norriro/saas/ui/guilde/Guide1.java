/*
 * Supplies the first guide page: a fragment whose view is the guide_view1 layout, inflated without
 * attaching it to the container.
 */
package com.norriro.saas.ui.guilde;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.R;

/**
 *
 * 引导页
 */
public class Guide1 extends GuideBase {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.guide_view1, container, false);
    }
}
