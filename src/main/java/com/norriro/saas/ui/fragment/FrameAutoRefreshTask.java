package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Runnable that calls autoRefresh() on the wrapped frame layout, so the call can be posted or scheduled
 * later.
 */
final class FrameAutoRefreshTask implements Runnable {
    private final PtrClassicFrameLayout frameLayout;

    private FrameAutoRefreshTask(PtrClassicFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public static Runnable create(PtrClassicFrameLayout frameLayout) {
        return new FrameAutoRefreshTask(frameLayout);
    }

    @Override
    public void run() {
        frameLayout.autoRefresh();
    }
}
