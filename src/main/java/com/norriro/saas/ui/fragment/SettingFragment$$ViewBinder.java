/*
 * Butter Knife binder for SettingFragment. bind looks up the three preference groups by id in the
 * source, casts them and stores them on the fragment's fields, and unbind sets those same fields
 * back to null.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the given field description if the id is absent, so every
        // one of the three groups must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
        target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
        view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
        target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
        view = finder.findRequiredView(source, R.id.preference2, "field 'preference2'");
        target.preference2 = finder.castView(view, R.id.preference2, "field 'preference2'");
    }

    @Override
    public void unbind(T target) {
        target.preference0 = null;
        target.preference1 = null;
        target.preference2 = null;
    }
}
