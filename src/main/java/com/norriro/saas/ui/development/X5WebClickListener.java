/*
 * Click listener for the x5test row that holds its DevModeFragment and calls the fragment's
 * openX5Web with the tapped view.
 */
package com.norriro.saas.ui.development;

import android.view.View;

final class X5WebClickListener implements View.OnClickListener {

    private final DevModeFragment fragment;

    private X5WebClickListener(DevModeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to make one.
     */
    public static View.OnClickListener create(DevModeFragment fragment) {
        return new X5WebClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openX5Web(v);
    }
}
