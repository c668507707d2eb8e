/*
 * Connects AboutFragment's five view fields to the views with matching ids when ButterKnife.bind
 * runs, and clears them again in unbind. Each lookup goes through the Finder, so a missing id or a
 * view of the wrong class stops binding with an error that names the field.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted field name is
        // what that error reports; castView uses the same text when the view is not of the field's
        // type.
        view = (View) finder.findRequiredView(source, R.id.preference0, "field 'preferences'");
        target.preferences = (Preferences) finder.castView(view, R.id.preference0, "field 'preferences'");
        view = (View) finder.findRequiredView(source, R.id.app_version, "field 'appVersionView'");
        target.appVersionView = (TextView) finder.castView(view, R.id.app_version, "field 'appVersionView'");
        view = (View) finder.findRequiredView(source, R.id.copyright_cn, "field 'copyrightCN'");
        target.copyrightCN = (TextView) finder.castView(view, R.id.copyright_cn, "field 'copyrightCN'");
        view = (View) finder.findRequiredView(source, R.id.copyright_en, "field 'copyrightEN'");
        target.copyrightEN = (TextView) finder.castView(view, R.id.copyright_en, "field 'copyrightEN'");
        view = (View) finder.findRequiredView(source, R.id.app_logo, "field 'appLogo'");
        target.appLogo = (ImageView) finder.castView(view, R.id.app_logo, "field 'appLogo'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the fragment's references to the old view tree.
        target.preferences = null;
        target.appVersionView = null;
        target.copyrightCN = null;
        target.copyrightEN = null;
        target.appLogo = null;
    }
}
