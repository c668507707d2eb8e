package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

/**
 * Binds the list, its refresh frame and the empty panel of the career list.
 */
public class UserCareerFragment$$ViewBinder<T extends UserCareerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rl_resume, "field 'relativeResume'");
    target.relativeResume = finder.castView(view, R.id.rl_resume, "field 'relativeResume'");
  }

  @Override
  public void unbind(T target) {
    target.mPtrFrame = null;
    target.listView = null;
    target.relativeResume = null;
  }
}
