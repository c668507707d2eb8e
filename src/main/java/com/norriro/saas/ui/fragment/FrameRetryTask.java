package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Runnable that calls autoRefresh() on the wrapped frame layout, so the call can be posted or scheduled
 * later.
 */
final class FrameRetryTask implements Runnable {
    private final PtrClassicFrameLayout frameLayout;

    private FrameRetryTask(PtrClassicFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public static Runnable create(PtrClassicFrameLayout frameLayout) {
        return new FrameRetryTask(frameLayout);
    }

    @Override
    public void run() {
        frameLayout.autoRefresh();
    }
}
