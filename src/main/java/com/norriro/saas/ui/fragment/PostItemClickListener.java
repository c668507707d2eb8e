/*
 * Adapts PostFragment.openPost to AdapterView.OnItemClickListener, passing the adapter view,
 * clicked row view, position and row id unchanged so the fragment handles list item clicks.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.AdapterView;


final class PostItemClickListener implements AdapterView.OnItemClickListener {
  private final PostFragment fragment;

  private PostItemClickListener(PostFragment fragment) {
    this.fragment = fragment;
  }

  public static AdapterView.OnItemClickListener create(PostFragment fragment) {
    return new PostItemClickListener(fragment);
  }

  @Override public void onItemClick(android.widget.AdapterView adapterView,
      android.view.View view, int i, long l) {
    fragment.openPost(adapterView,view,i,l);
  }
}
