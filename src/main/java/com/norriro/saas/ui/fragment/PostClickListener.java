/*
 * Adapts PostFragment.autoRefresh(View) to View.OnClickListener, so a click on the registered view
 * calls that fragment method with the clicked view.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;


final class PostClickListener implements View.OnClickListener {
  private final PostFragment fragment;

  private PostClickListener(PostFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(PostFragment fragment) {
    return new PostClickListener(fragment);
  }

  @Override public void onClick(android.view.View view) {
    fragment.autoRefresh(view);
  }
}
