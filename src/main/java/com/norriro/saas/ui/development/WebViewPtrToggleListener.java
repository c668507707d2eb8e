/*
 * Shared, stateless checked-change listener for the pull-to-refresh checkbox. It passes every
 * change to DevModeFragment.saveWebViewPtrEnabled, and one instance serves all fragments because
 * it holds no fragment reference.
 */
package com.norriro.saas.ui.development;

import android.widget.CompoundButton;

final class WebViewPtrToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Created when the class loads, and the private constructor stops any other instance.
     */
    private static final WebViewPtrToggleListener INSTANCE = new WebViewPtrToggleListener();

    private WebViewPtrToggleListener() {

    }

    public static CompoundButton.OnCheckedChangeListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DevModeFragment.saveWebViewPtrEnabled(buttonView, isChecked);
    }
}
