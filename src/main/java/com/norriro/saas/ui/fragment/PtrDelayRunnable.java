package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;


/**
 * Runnable that calls autoRefresh() on the held pull-to-refresh layout; only its name differs from its
 * siblings.
 */
final class PtrDelayRunnable implements Runnable {
  private final PtrClassicFrameLayout layout;

  private PtrDelayRunnable(PtrClassicFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrClassicFrameLayout layout) {
    return new PtrDelayRunnable(layout);
  }

  @Override public void run() {
    layout.autoRefresh();
  }
}
