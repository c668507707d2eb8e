/*
 * Shows the result of a cash withdrawal. The account and amount are read from the fragment
 * arguments in onCreate and written into the bound views once the view exists. The amount is
 * formatted to two decimals with a suffix string appended, and the finish button closes the
 * hosting activity. Views are bound when the content view is built and unbound in onDestroyView,
 * so the view fields are only usable between those two points.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norriro.saas.R;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 提现成功界面
 */
public class WithdrawCashResultFragment extends BasicFragment {

    @Bind(R.id.text_account)
    TextView mAccountText;
    @Bind(R.id.button_finish)
    Button mFinishButton;
    @Bind(R.id.text_money)
    TextView mMoneyText;

    private String account;
    private String money;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            money = getArguments().getString("money");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_withdraw_cash_result, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.wallet_withdraw_cash));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountText.setText(account);
        // money must hold a number string by now: if the arguments lacked it, Double.parseDouble
        // gets null and throws NullPointerException, and a non-numeric string throws
        // NumberFormatException.
        mMoneyText.setText(formatAmount(Double.parseDouble(money)) + getString(R.string.text_114));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.button_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_finish:
                getBasicActivity().finish();
                break;
        }
    }

    /**
     * Rounds half up to exactly two places, so 3.456 gives "3.46" and 5 gives "5.00"; a new
     * formatter is built on each call.
     */
    private String formatAmount(double amount) {
        final DecimalFormat DFT = new DecimalFormat("0.00");
        DFT.setRoundingMode(RoundingMode.HALF_UP);
        return DFT.format(amount);
    }
}
