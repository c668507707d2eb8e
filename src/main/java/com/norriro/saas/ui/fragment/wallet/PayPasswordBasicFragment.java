/*
 * Base for the payment password screens: it inflates one shared layout holding a tip text and a
 * password input. Once the activity exists, it sets the title from the subclass's getTitleText,
 * turns on the options menu and prepares a cancelable progress dialog for subclasses to show.
 * showInputKeyboard focuses the input and opens the soft keyboard on it.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PayPwdInputEditText;

public abstract class PayPasswordBasicFragment extends BasicFragment {
    @Bind({R.id.pay_pwd_tips})
    TextView mPayPwdTips;
    @Bind({R.id.pay_pwd_input_view})
    PayPwdInputEditText payInputPwdView;
    protected ProgressDialog progressDialog;

    public PayPasswordBasicFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_pay_pwd, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getBasicActivity().setTitle(this.getTitleText());
        this.setHasOptionsMenu(true);
        // Created in onActivityCreated, so subclasses must not use progressDialog before that
        // callback.
        this.progressDialog = new ProgressDialog(this.getContext());
        this.progressDialog.setCancelable(true);
        this.progressDialog.setMessage(this.getString(R.string.text_172));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showInputKeyboard() {
        this.payInputPwdView.requestFocus();
        // Slight delay so the view has focus before the keyboard is requested
        this.payInputPwdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                InputMethodManager keyboard = (InputMethodManager) PayPasswordBasicFragment.this.getBasicActivity().getSystemService("input_method");
                keyboard.showSoftInput(PayPasswordBasicFragment.this.payInputPwdView, 0);
            }
        }, 50L);
    }

    /**
     * Supplied by each subclass and read once in onActivityCreated for the activity title.
     */
    protected abstract String getTitleText();
}
