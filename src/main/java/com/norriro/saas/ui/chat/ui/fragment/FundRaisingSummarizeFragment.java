/*
 * Summary screen for a channel's fund raising, showing a balance and rows with income and payout
 * totals. onViewCreated fills the two Preferences groups and sets a placeholder balance. Every
 * resume, and every successful delete event, sends summarizeChannel. The Otto handler then writes
 * the balance and both totals into the views and rows it kept. A centred action row opens
 * FundRaisingPayoutRecordFragment for the same channel.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChannelWithFundRaisingDeleteEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingSummarizeEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PreferenceTextCenterItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;

public class FundRaisingSummarizeFragment extends BasicFragment {

    @Bind(R.id.preference0) Preferences preferences0;
    @Bind(R.id.preference1) Preferences preferences1;

    /**
     * channelId is read both by the summary requests and by the click listener that passes it on
     * to the record screen.
     */
    String channelId;

    @Bind(R.id.balance) TextView balanceView;

    /**
     * incomeItem and payoutItem are kept as fields so that handleChannelSummerize can update their
     * right-hand text after they are built.
     */
    PreferenceTextItem incomeItem;
    PreferenceTextItem payoutItem;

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
        View fragmentView = inflater.inflate(R.layout.fragment_fund_raising_summarize, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the totals when the user comes back from the payout
        // record screen.
        ApiClient.getInstance().summarizeChannel(channelId);
    }

    @Subscribe
    public void deleteFundRecode(ChannelWithFundRaisingDeleteEntity entity) {
        // A successful delete from the payout list also triggers a new summary request.
        if (entity != null && entity.code == 1) {
            if (entity.resultEntity.delete) {
                ApiClient.getInstance().summarizeChannel(channelId);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "0.00" is shown until the first successful summary response replaces it.
        balanceView.setText("0.00");

        // Each item starts with text_112 as its right-hand text, and the handler later overwrites
        // it.
        incomeItem =
                new PreferenceTextItem(getContext(), getResString(R.string.text_111), getResString(R.string.text_112),
                        null);
        preferences0.addPreferences(incomeItem);
        payoutItem =
                new PreferenceTextItem(getContext(), getResString(R.string.text_416), getResString(R.string.text_112),
                        null);
        // The second group holds the payout row and a centred action row drawn in
        // app_primary_color.
        preferences1.addPreferences(payoutItem,
                new PreferenceTextCenterItem(getContext(), getResString(R.string.text_113),
                        getResources().getColor(R.color.app_primary_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        // The key matches the one FundRaisingPayoutRecordFragment.setArguments
                        // reads, so the record screen receives this channel's id.
                        params.putString("bundle_params_string_key_channel_id", channelId);
                        NavigationHelper.startArbitrary(getBasicActivity(), new FundRaisingPayoutRecordFragment(), params);
                    }
                }));
    }

    @Subscribe
    public void handleChannelSummerize(ChannelWithFundRaisingSummarizeEntity entity) {
        // The balance is set exactly as the server sent it. For income and payout, the text_114
        // string is appended directly to each value.
        if (null != entity && entity.code == 1 && null != entity.result) {
            balanceView.setText(entity.result.balance);
            incomeItem.setRightText(
                    entity.result.income + getResString(R.string.text_114));
            payoutItem.setRightText(
                    entity.result.payout + getResString(R.string.text_114));
        }
    }

}
