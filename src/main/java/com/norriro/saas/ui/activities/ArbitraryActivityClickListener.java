/*
 * View click listener that passes each clicked view to onViewClicked on the
 * AbstractArbitraryActivity given to create. Create is the only way to build one.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

final class ArbitraryActivityClickListener implements View.OnClickListener {

    private final AbstractArbitraryActivity activity;

    private ArbitraryActivityClickListener(AbstractArbitraryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbstractArbitraryActivity activity) {
        return new ArbitraryActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onViewClicked(view);
    }

}
