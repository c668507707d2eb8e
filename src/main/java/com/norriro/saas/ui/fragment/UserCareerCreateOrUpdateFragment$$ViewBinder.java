/*
 * Looks up five required views in the source (a label, two preference groups, and the save and
 * delete buttons), casts each to its field's type and stores it on the target fragment; unbind
 * sets the same five fields to null.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class UserCareerCreateOrUpdateFragment$$ViewBinder<T extends UserCareerCreateOrUpdateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field named textView is bound to the view with id label; the quoted text only names the
    // field when the lookup fails.
    view = finder.findRequiredView(source, R.id.label, "field 'textView'");
    target.textView = finder.castView(view, R.id.label, "field 'textView'");
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.delete_btn, "field 'deleteBtn'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.preference0 = null;
    target.preference1 = null;
    target.btnSave = null;
    target.deleteBtn = null;
  }
}
