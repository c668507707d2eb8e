/*
 * Lets the user withdraw wallet balance to a linked third-party account, and checks the typed
 * amount against the balance before the transfer button is enabled. onActivityCreated loads the
 * account name, and onResume shows a progress dialog and requests wallet info. handleWalletInfo,
 * subscribed to WalletInfoEntity posts, sets the balance, the authorization status and the tip
 * text. A button tap either shows a notice or opens PasswordInputActivity; a PasswordInputEvent
 * then sends the transfer with amountInput, and handleTransfer turns the reply into a result
 * screen, a pending popup or a failure message.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ThirdAuthRequester;
import com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity;
import com.norriro.saas.entities.api.wallet.CreateTransferEntity;
import com.norriro.saas.entities.api.wallet.WalletInfoEntity;
import com.norriro.saas.entities.event.PasswordInputEvent;
import com.norriro.saas.ui.activities.PasswordInputActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.MaxNumberFilter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import rx.Subscriber;

public class WithdrawCashFragment extends BasicFragment {

    @Bind(R.id.text_account_wechat)
    TextView mWechatAccountText;
    @Bind(R.id.text_transfer)
    EditText mTransferText;
    @Bind(R.id.text_transfer_tips)
    TextView mTransferTipsText;
    @Bind(R.id.button_transfer)
    Button mTransferButton;

    /**
     * Last non-empty password taken from a PasswordInputEvent, sent with the transfer.
     */
    private String password;
    /**
     * Trimmed text of the amount field as of its last change; sent with the transfer and shown on
     * the result screen.
     */
    private String amountInput;
    /**
     * 0 until a wallet info reply with code 1 arrives, so until then no amount can enable the
     * button.
     */
    private double balance;
    /**
     * Only the value 1 lets the transfer button open password entry.
     */
    private int authorizedStatus;
    private int certificateType;
    /**
     * Shown on every resume and dismissed only in handleWalletInfo.
     */
    private ProgressDialog progressDialog;
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            amountInput = mTransferText.getText().toString().trim();
            // Enabled only for amounts from 1 up to the balance, e.g. balance 50.00 allows 1 to
            // 50. Text that is not a number, such as a lone ".", counts as empty.
            if (isNumber(amountInput)
                    && Double.parseDouble(amountInput) >= 1 && Double.parseDouble(amountInput) <= balance) {
                mTransferButton.setEnabled(true);
            } else {
                mTransferButton.setEnabled(false);
            }
            // E.g. with a balance of 50.00, input 60 shows tips_3 in the highlight color and input
            // 0.5 shows tips_4. Input 30, or text that is not a number, falls back to
            // updateTipsText.
            if (isNumber(amountInput) && Double.parseDouble(amountInput) > balance) {
                String contentString = getString(R.string.text_wallet_withdraw_cash_tips_3);
                SpannableStringBuilder tipsSpan = new SpannableStringBuilder(contentString);
                tipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6659")), 0, contentString.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mTransferTipsText.setText(tipsSpan);
            } else if (isNumber(amountInput) && Double.parseDouble(amountInput) < 1) {
                String contentString = getString(R.string.text_wallet_withdraw_cash_tips_4);
                SpannableStringBuilder tipsSpan = new SpannableStringBuilder(contentString);
                tipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6659")), 0, contentString.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mTransferTipsText.setText(tipsSpan);
            } else {
                updateTipsText();
            }
        }
    };

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_withdraw_cash, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // MaxNumberFilter is given 20000, the same figure updateTipsText uses as its upper bound
        // for the balance.
        InputFilter[] filters = {new MaxNumberFilter(20000)};
        mTransferText.setFilters(filters);
        mTransferText.addTextChangedListener(amountWatcher);
        progressDialog = new ProgressDialog(getContext());
        // Not cancelable, so the screen stays blocked until handleWalletInfo dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_172));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBasicActivity().setTitle(getString(R.string.wallet_withdraw_cash));
        loadWechatAccount();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (progressDialog != null) {
            // Runs on each resume, so returning from PasswordInputActivity also reloads the
            // balance behind the dialog.
            progressDialog.show();
        }
        requestWalletInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The bound view fields stay null after this until the view is created and bound again.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.button_transfer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_transfer:
                // Any status other than 1 shows only a notice, whose button just closes it.
                if (authorizedStatus != 1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle))
                            .setMessage(getString(R.string.wallet_view_tips))
                            .setPositiveButton(getResString(R.string.know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    alertDialog.show();
                } else {
                    // No activity result is requested; the transfer goes ahead only when
                    // handlePasswordInput receives a PasswordInputEvent.
                    Intent intent = new Intent(getBasicActivity(), PasswordInputActivity.class);
                    intent.putExtra(PasswordInputActivity.EXTRA_LAUNCH_MODE, PasswordInputActivity.LAUNCH_MODE_PASSWORD);
                    startActivity(intent);
                }
                break;
        }
    }

    //========================== wechat account ==========================
    private void loadWechatAccount() {
        ThirdAuthRequester.getInstance().getInfo(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object thirdAuthInfoEntity) {
                handleWechatAccount((ThirdAuthInfoEntity) thirdAuthInfoEntity);
            }

            public void handleWechatAccount(ThirdAuthInfoEntity infoEntity) {
                // Errors and codes other than 1 leave the account text as it is.
                if (infoEntity != null && infoEntity.code == 1) {
                    mWechatAccountText.setText(infoEntity.result.displayName);
                }
            }
        });
    }

    //========================== wallet info ==========================
    private void requestWalletInfo() {
        // No callback is passed here; the progress dialog stays up until handleWalletInfo
        // dismisses it.
        ApiClient.getInstance().getWalletInfo();
    }

    @Subscribe
    public void handleWalletInfo(WalletInfoEntity walletInfoEntity) {
        // The dialog is dismissed on any reply, but balance and status change only on code 1.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (walletInfoEntity != null && walletInfoEntity.code == 1) {
            balance = walletInfoEntity.result.balance;
            authorizedStatus = walletInfoEntity.result.hasAuthorized;
            certificateType = walletInfoEntity.result.certificateType;
            updateTipsText();
        }
    }

    //========================== password ==========================
    @Subscribe
    public void handlePasswordInput(PasswordInputEvent event) {
        // Empty passwords are ignored. amountInput is sent as last typed and is not checked
        // against the balance again here.
        if (event != null && !TextUtils.isEmpty(event.password)) {
            password = event.password;
            ApiClient.getInstance().createTransfer(amountInput, password);
        }
    }

    //========================== transfer ==========================
    @Subscribe
    public void handleTransfer(CreateTransferEntity createTransferEntity) {
        if (createTransferEntity != null && createTransferEntity.code == 1) {
            // Statuses are compared ignoring case. Paid passes the account text and the amount to
            // WithdrawCashResultFragment and finishes this activity.
            if ("paid".equalsIgnoreCase(createTransferEntity.result.status)) {
                Bundle bundle = new Bundle();
                bundle.putString("account", mWechatAccountText.getText().toString());
                bundle.putString("money", amountInput);
                NavigationHelper.startArbitrary(getBasicActivity(), new WithdrawCashResultFragment(), bundle);
                getBasicActivity().finish();
            } else if ("pending".equalsIgnoreCase(createTransferEntity.result.status)
                    || "scheduled".equalsIgnoreCase(createTransferEntity.result.status)) {
                // Pending and scheduled both show the same warning popup; any other status shows
                // the server's failureMsg.
                PopupHelper.getInstance().show(getContext(), R.drawable.pop_ic_warn, R.string.text_wallet_detail_status_4, 0);
            } else {
                PopupHelper.getInstance().show(getContext(), R.drawable.pop_ic_warn
                        , createTransferEntity.result.failureMsg, 0);
            }
        } else if (createTransferEntity != null && createTransferEntity.code == 220000081) {
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle))
                    .setMessage(getString(R.string.wallet_view_tips))
                    .setPositiveButton(getResString(R.string.know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            alertDialog.show();
        }
    }

    private void updateTipsText() {
        //小于1不允许提现
        if (balance < 1) {
            mTransferTipsText.setText(getString(R.string.text_wallet_withdraw_cash_tips_1));
        } else if (balance > 20000) {//满20000.00不允许提现
            mTransferTipsText.setText(String.format(getString(R.string.text_wallet_withdraw_cash_tips_5)
                    , formatAmount(balance)));
        } else {
            String contentString = String.format(getString(R.string.text_wallet_withdraw_cash_tips_2)
                    , formatAmount(balance));
            SpannableStringBuilder tipsSpan = new SpannableStringBuilder(contentString);
            // The last four characters of the formatted tip become a link. Tapping it fills the
            // field with the full balance, which runs amountWatcher again.
            tipsSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // No underline, and a fixed color of its own in place of the default link
                    // style.
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#39A3E3"));
                }

                @Override
                public void onClick(View widget) {
                    mTransferText.setText(formatAmount(balance));
                    // Moves the caret to the end of the balance text. setSelection throws if that
                    // index is past the field's length after its filters, and the catch only
                    // prints the error.
                    try {
                        mTransferText.setSelection(formatAmount(balance).length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, contentString.length() - 4, contentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            mTransferTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            mTransferTipsText.setText(tipsSpan);
        }
    }

    private static String formatAmount(double balance) {
        // Always two decimals with half-up rounding, e.g. 7 gives 7.00 and 3.456 gives 3.46.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        return df.format(balance);
    }

    private static boolean isNumber(String text) {
        // Null or empty is false. Any text that Double.parseDouble accepts counts, including forms
        // such as 1e2.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
