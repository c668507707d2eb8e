package com.norriro.saas.ui.fragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;


/**
 * Runnable that calls autoRefresh() on the held pull-to-refresh layout, the same call as its siblings.
 */
final class PtrResetRunnable implements Runnable {
  private final PtrClassicFrameLayout layout;

  private PtrResetRunnable(PtrClassicFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrClassicFrameLayout layout) {
    return new PtrResetRunnable(layout);
  }

  @Override public void run() {
    layout.autoRefresh();
  }
}
