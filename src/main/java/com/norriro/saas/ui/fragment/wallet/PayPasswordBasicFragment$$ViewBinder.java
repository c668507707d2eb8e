/*
 * Binds PayPasswordBasicFragment's tip text and PayPwdInputEditText from the layout that all its
 * subclasses share, and nulls both fields in unbind.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.PayPwdInputEditText;

public class PayPasswordBasicFragment$$ViewBinder<T extends PayPasswordBasicFragment> implements ButterKnife.ViewBinder<T> {
    public PayPasswordBasicFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView stops binding with an error naming the field if an id is missing.
        View view = (View)finder.findRequiredView(source, R.id.pay_pwd_tips, "field \'mPayPwdTips\'");
        target.mPayPwdTips = (TextView)finder.castView(view, R.id.pay_pwd_tips, "field \'mPayPwdTips\'");
        view = (View)finder.findRequiredView(source, R.id.pay_pwd_input_view, "field \'payInputPwdView\'");
        target.payInputPwdView = (PayPwdInputEditText)finder.castView(view, R.id.pay_pwd_input_view, "field \'payInputPwdView\'");
    }

    @Override
    public void unbind(T target) {
        target.mPayPwdTips = null;
        target.payInputPwdView = null;
    }
}
