/*
 * Form that records one fund-raising payout for a channel, using an amount and a reason. Both text
 * fields share this fragment as their TextWatcher, which enables the action-bar button only when
 * both fields are filled and keeps the reason to at most 15 characters. Tapping the button parses
 * the amount, shows a modal progress dialog and sends recordChannelPayout. handlePayoutRecord then
 * closes the dialog and either finishes the activity on success or passes the server message to
 * MyApplication.st.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChannelWithFundRaisingPayoutRecordEntity;
import com.norriro.saas.ui.fragment.BasicFragment;

/**
 * The TextWatcher methods serve both fields, so they check both fields rather than the
 * CharSequence passed in.
 */
public class FundRaisingPayoutRecordFragment extends BasicFragment implements TextWatcher {

    @Bind(R.id.amount)
    EditText amountEditText;

    @Bind(R.id.reason)
    EditText reasonEditText;

    private String channelId;
    /**
     * actionButton stays null until onCreateOptionsMenu runs. Text changes made before that only
     * truncate the reason.
     */
    private TextView actionButton;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (null != args) {
            if (args.containsKey("bundle_params_string_key_channel_id")) {
                channelId = args.getString("bundle_params_string_key_channel_id");
            }
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_fund_raising_payout_record, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same watcher is added to both fields, so an edit to either one re-evaluates the
        // button.
        amountEditText.addTextChangedListener(this);
        reasonEditText.addTextChangedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the action button never
        // exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View customView =
                LayoutInflater.from(getActivity()).inflate(R.layout.action_option_button_no_bg, null, false);

        actionButton = (TextView) customView.findViewById(R.id.action_option_button);
        actionButton.setText(getResString(R.string.text_54));
        // Starts enabled only if both fields already hold text, for example after a restore.
        actionButton.setEnabled(!Strings.isNullOrEmpty(amountEditText.getText().toString())
                && !Strings.isNullOrEmpty(reasonEditText.getText().toString()));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Float.valueOf throws NumberFormatException if the amount is not a valid number,
                // for example "." alone; such input sends nothing.
                final Float amount;
                try {
                    amount = Float.valueOf(amountEditText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The dialog is indeterminate and cannot be cancelled, so it stays up until
                // handlePayoutRecord dismisses it.
                progressDialog = ProgressDialog.show(getContext(), null,
                        getResString(R.string.text_109), true);
                progressDialog.setCancelable(false);
                // The reason is sent as typed, and the outcome arrives later as a
                // ChannelWithFundRaisingPayoutRecordEntity event.
                ApiClient.getInstance().recordChannelPayout(channelId,
                        amount,
                        reasonEditText.getText().toString());
            }
        });
        // The item is always shown, and its empty title is replaced visually by the custom action
        // view that holds the button.
        menu.add(Menu.FIRST, R.id.actionbar_action_item_0, Menu.FIRST,
                "").setActionView(customView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    /**
     * progressDialog is null until the first submit and is reassigned on each tap.
     */
    ProgressDialog progressDialog;

    @Subscribe
    public void handlePayoutRecord(ChannelWithFundRaisingPayoutRecordEntity entity) {
        // The dialog is closed before the entity is checked, so it also goes away when the entity
        // is null.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (null != entity) {
            // A code of 1 finishes the hosting activity. Any other code passes entity.getMessage()
            // to MyApplication.st and keeps the form open.
            if (entity.getCode() == 1) {
                getBasicActivity().finish();
            } else {
                MyApplication.st(entity.getMessage());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The reason is limited to 15 characters
        if (reasonEditText.getText().length() > 15) {
            // Example: pasting 20 characters shows the text_110 message, keeps characters 0 to 14,
            // and moves the cursor to the end. The setText call fires this method again with 15
            // characters, which passes the check and stops the recursion.
            MyApplication.st(getResString(R.string.text_110));
            reasonEditText.setText(reasonEditText.getText().subSequence(0, 15));
            reasonEditText.setSelection(reasonEditText.getText().length());
        }

        // If the menu has not been built yet, actionButton is still null; its state is set when built.
        if (null == actionButton) {
            return;
        }
        // Example: an amount of "12" with an empty reason disables the button, and typing one
        // reason character enables it. Number format is not checked here, only whether the fields
        // are empty.
        if (Strings.isNullOrEmpty(amountEditText.getText().toString()) || Strings.isNullOrEmpty(
                reasonEditText.getText().toString())) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
