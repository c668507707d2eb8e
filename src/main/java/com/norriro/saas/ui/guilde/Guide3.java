/*
 * Supplies the third guide page by inflating guide_view3; attachToRoot is false, so the fragment
 * manager adds the view itself.
 */
package com.norriro.saas.ui.guilde;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.R;

public class Guide3 extends GuideBase {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.guide_view3, container, false);
    }
}
