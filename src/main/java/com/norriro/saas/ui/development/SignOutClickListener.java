/*
 * Click listener for the sign-out row that holds its DevModeFragment and calls the fragment's
 * signOut with the tapped view.
 */
package com.norriro.saas.ui.development;

import android.view.View;

final class SignOutClickListener implements View.OnClickListener {

    private final DevModeFragment fragment;

    private SignOutClickListener(DevModeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static View.OnClickListener create(DevModeFragment fragment) {
        return new SignOutClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.signOut(v);
    }
}
