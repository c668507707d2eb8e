/*
 * ButterKnife view binder for the nested SubCitySelectFragment, working like the outer binder:
 * bind requires R.id.listview in the source and assigns the cast view to listView, and unbind sets
 * it back to null.
 */
package com.norriro.saas.ui.fragment.edit;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class EditPersonDataSelectFragment$SubCitySelectFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.edit.EditPersonDataSelectFragment.SubCitySelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
