/*
 * Looks up the view with id recycler_view in the given source, casts it and stores it in the
 * fragment's mRecyclerView; unbind sets that field back to null so the fragment stops holding the
 * view.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class WalletRecordDetailsFragment$$ViewBinder<T extends WalletRecordDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
