/*
 * Adapts AboutFragment.onAppLogoTouch to View.OnTouchListener, so that fragment method can be
 * registered as a touch listener; the boolean it returns decides whether the event is consumed.
 */
package com.norriro.saas.ui.fragment;

import android.view.MotionEvent;
import android.view.View;


final class AboutTouchDispatcher implements View.OnTouchListener {
  private final AboutFragment fragment;

  private AboutTouchDispatcher(AboutFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnTouchListener create(AboutFragment fragment) {
    return new AboutTouchDispatcher(fragment);
  }

  @Override public boolean onTouch(android.view.View view,
      android.view.MotionEvent motionEvent) {
    return fragment.onAppLogoTouch(view,motionEvent);
  }
}
