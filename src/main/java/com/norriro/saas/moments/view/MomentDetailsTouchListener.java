/*
 * Forwards every touch on the view it is attached to to MomentDetailsFragment.onRecyclerTouch and
 * returns that method's result, so the fragment decides whether the event is consumed.
 */
package com.norriro.saas.moments.view;

import android.view.MotionEvent;
import android.view.View;

final class MomentDetailsTouchListener implements View.OnTouchListener {

    private final MomentDetailsFragment fragment;

    /**
     * Private, so instances come only from create.
     */
    private MomentDetailsTouchListener(MomentDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(MomentDetailsFragment fragment) {
        return new MomentDetailsTouchListener(fragment);
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        return fragment.onRecyclerTouch(view, event);
    }
}
