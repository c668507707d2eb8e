/*
 * Butter Knife binder for DevModeFragment: bind finds the view with id preference0 in the source,
 * fails with the field description if it is missing, and casts it into the fragment's field.
 * unbind clears that field.
 */
package com.norriro.saas.ui.development;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class DevModeFragment$$ViewBinder<T extends com.norriro.saas.ui.development.DevModeFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
        target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    }

    @Override public void unbind(T target) {
        target.preference0 = null;
    }
}
