/*
 * Adapts CollectionFragment.handleCollectionClick to View.OnClickListener, passing the clicked
 * view straight through so one fragment method can serve as a click listener.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;


final class CollectionClickListener implements View.OnClickListener {
  private final CollectionFragment fragment;

  private CollectionClickListener(CollectionFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CollectionFragment fragment) {
    return new CollectionClickListener(fragment);
  }

  @Override public void onClick(android.view.View view) {
    fragment.handleCollectionClick(view);
  }
}
