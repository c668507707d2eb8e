/*
 * Connects ChangePasswordFragment to its layout views. bind looks up each required view by
 * resource id in the source, casts it and stores it in the matching target field. unbind sets
 * those same four fields back to null. A layout missing any of the four ids makes findRequiredView
 * fail, naming the field in the quoted description.
 */
package com.norriro.saas.ui.fragment.contact;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.EditTextView;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.input_old_pwd, "field 'inputOldPwd'");
        target.inputOldPwd = finder.castView(view, R.id.input_old_pwd, "field 'inputOldPwd'");
        view = finder.findRequiredView(source, R.id.input_new_pwd, "field 'inputNewPwd'");
        target.inputNewPwd = finder.castView(view, R.id.input_new_pwd, "field 'inputNewPwd'");
        view = finder.findRequiredView(source, R.id.input_repeat_pwd, "field 'inputRepeatPwd'");
        target.inputRepeatPwd = finder.castView(view, R.id.input_repeat_pwd, "field 'inputRepeatPwd'");
        view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep'");
        target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    }

    /**
     * Clears the references so the fragment keeps no views after its view is torn down; these
     * fields must not be used until bind runs again.
     */
    @Override public void unbind(T target) {
        target.inputOldPwd = null;
        target.inputNewPwd = null;
        target.inputRepeatPwd = null;
        target.nextStep = null;
    }
}
