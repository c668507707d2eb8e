/*
 * ButterKnife binder that finds the required view with id fragment_listview in the source, casts
 * it into the fragment's mLMListView, and sets that field back to null on unbind.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.loadmore.LMListView;

public class ChannelBasicUserlistFragment$$ViewBinder<T extends ChannelBasicUserlistFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'mLMListView'");
    target.mLMListView = finder.castView(view, R.id.fragment_listview, "field 'mLMListView'");
  }

  @Override public void unbind(T target) {
    target.mLMListView = null;
  }
}
