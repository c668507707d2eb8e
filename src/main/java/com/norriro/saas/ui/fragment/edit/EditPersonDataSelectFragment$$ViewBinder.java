/*
 * ButterKnife view binder for EditPersonDataSelectFragment: bind looks up the required
 * R.id.listview view in the given source, casts it and stores it in listView, and unbind sets that
 * field back to null.
 */
package com.norriro.saas.ui.fragment.edit;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class EditPersonDataSelectFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.edit.EditPersonDataSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
