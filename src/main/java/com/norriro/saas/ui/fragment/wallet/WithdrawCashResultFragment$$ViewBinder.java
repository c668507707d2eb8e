/*
 * Connects a withdrawal-result fragment's fields to views in its inflated layout: bind looks up
 * the account text, the amount text and the finish button by id, casts each one to its field's
 * type, and sends debounced clicks on the button to the fragment's onClick, while unbind sets the
 * three fields back to null.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class WithdrawCashResultFragment$$ViewBinder<T extends WithdrawCashResultFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_account, "field 'mAccountText'");
        target.mAccountText = finder.castView(view, R.id.text_account, "field 'mAccountText'");
        view = finder.findRequiredView(source, R.id.text_money, "field 'mMoneyText'");
        target.mMoneyText = finder.castView(view, R.id.text_money, "field 'mMoneyText'");
        // findRequiredView fails when the id is missing from the layout, and the description
        // string names both the field and the click method for that error; the listener is
        // attached to the same view that was found.
        view = finder.findRequiredView(source, R.id.button_finish, "field 'mFinishButton' and method 'onClick'");
        target.mFinishButton = finder.castView(view, R.id.button_finish, "field 'mFinishButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mAccountText = null;
        target.mMoneyText = null;
        target.mFinishButton = null;
    }
}
