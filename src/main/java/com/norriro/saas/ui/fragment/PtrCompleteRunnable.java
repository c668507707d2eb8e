package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;


/**
 * Runnable that calls autoRefresh() on the held pull-to-refresh layout, the same call PtrRefreshRunnable
 * makes.
 */
final class PtrCompleteRunnable implements Runnable {
  private final PtrClassicFrameLayout layout;

  private PtrCompleteRunnable(PtrClassicFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrClassicFrameLayout layout) {
    return new PtrCompleteRunnable(layout);
  }

  @Override public void run() {
    layout.autoRefresh();
  }
}
