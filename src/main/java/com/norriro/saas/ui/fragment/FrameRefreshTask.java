package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Runnable that calls autoRefresh() on the wrapped frame layout, so the call can be posted or scheduled
 * later.
 */
final class FrameRefreshTask implements Runnable {
    private final PtrClassicFrameLayout frameLayout;

    private FrameRefreshTask(PtrClassicFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public static Runnable create(PtrClassicFrameLayout frameLayout) {
        return new FrameRefreshTask(frameLayout);
    }

    @Override
    public void run() {
        frameLayout.autoRefresh();
    }
}
