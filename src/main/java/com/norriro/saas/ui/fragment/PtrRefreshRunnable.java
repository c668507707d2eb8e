package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;


/**
 * Runnable that calls autoRefresh() on the held pull-to-refresh layout when it runs.
 */
final class PtrRefreshRunnable implements Runnable {
  private final PtrClassicFrameLayout layout;

  private PtrRefreshRunnable(PtrClassicFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrClassicFrameLayout layout) {
    return new PtrRefreshRunnable(layout);
  }

  @Override public void run() {
    layout.autoRefresh();
  }
}
