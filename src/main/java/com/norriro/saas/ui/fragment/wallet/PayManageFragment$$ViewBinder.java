/*
 * Binds PayManageFragment's two Preferences containers, the user-info group and the password
 * group, by id with a type check, and nulls both fields in unbind.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class PayManageFragment$$ViewBinder<T extends PayManageFragment> implements ButterKnife.ViewBinder<T> {
    public PayManageFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView stops binding with an error naming the field if either id is missing.
        View view = (View) finder.findRequiredView(source, R.id.preference_user, "field \'mPreferenceUser\'");
        target.mPreferenceUser = (Preferences) finder.castView(view, R.id.preference_user, "field \'mPreferenceUser\'");
        view = (View) finder.findRequiredView(source, R.id.preference_pwd, "field \'mPreferencePwd\'");
        target.mPreferencePwd = (Preferences) finder.castView(view, R.id.preference_pwd, "field \'mPreferencePwd\'");
    }

    @Override
    public void unbind(T target) {
        target.mPreferenceUser = null;
        target.mPreferencePwd = null;
    }
}
