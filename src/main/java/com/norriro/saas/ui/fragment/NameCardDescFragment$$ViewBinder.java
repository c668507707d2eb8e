/*
 * Binds the view with id edittext to the fragment's editText field. ButterKnife's findRequiredView
 * throws if the layout lacks that view, and unbind sets the field back to null.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class NameCardDescFragment$$ViewBinder<T extends NameCardDescFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edittext, "field 'editText'");
        target.editText = finder.castView(view, R.id.edittext, "field 'editText'");
    }

    @Override public void unbind(T target) {
        target.editText = null;
    }
}
