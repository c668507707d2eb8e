/*
 * Supplies the second guide page by inflating guide_view2 and leaving the fragment manager to add
 * it to the container.
 */
package com.norriro.saas.ui.guilde;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norriro.saas.R;

public class Guide2 extends GuideBase {


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.guide_view2, container, false);
    }


}
