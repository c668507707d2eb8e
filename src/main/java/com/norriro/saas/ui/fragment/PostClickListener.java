package com.norriro.saas.ui.fragment;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that calls PostFragment.autoRefresh with the clicked view.
 */
final class PostClickListener implements View.OnClickListener {
  private final PostFragment fragment;

  private PostClickListener(PostFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(PostFragment fragment) {
    return new PostClickListener(fragment);
  }

  @Override @LambdaForm$Hidden public void onClick(android.view.View view) {
    fragment.autoRefresh(view);
  }
}
