/*
 * Lists the income details of a channel's fundraising using two requests. onResume asks for the
 * channel's income. handleIncome takes the first fundraising entry from that answer and asks for
 * its details. hanldeIncomeDetail converts the details and hands them to the adapter created in
 * onActivityCreated.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChannelWithFundRaisingIncomeDetailEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingIncomeEntity;
import com.norriro.saas.entities.db.IncomeDetail;
import com.norriro.saas.ui.adapter.FundRaisingIncomeDetailListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.ArrayList;
import java.util.List;

public class FundRaisingIncomeDetailFragment extends BasicFragment {

    @Bind(R.id.recycleview)
    RecyclerView recyclerView;

    private FundRaisingIncomeDetailListAdapter adapter;

    String channelId;

    /**
     * Captures the channel id as soon as arguments are set, so onResume has it for its request.
     */
    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        if (args != null) {

            if (args.containsKey("bundle_params_string_key_channel_id")) {
                channelId = args.getString("bundle_params_string_key_channel_id");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Income is requested on every resume, so returning to this page reloads the list.
        ApiClient.getInstance().getChannelIncome(channelId);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycleview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new FundRaisingIncomeDetailListAdapter(getBasicActivity(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBasicActivity()));
        recyclerView.setAdapter(adapter);

        // Load more is turned off; the list is filled only by hanldeIncomeDetail.
        adapter.disableLoadMore();
    }


    @Subscribe
    public void handleIncome(ChannelWithFundRaisingIncomeEntity event) {

        // Only get(0) is used; a missing result or an empty data list requests no details.
        if (event != null && event.getResult() != null && event.getResult().getData() != null
                && !event.getResult().getData().isEmpty()) {
            // details are requested for the first fundraising entry
            ApiClient.getInstance().getChannelIncomeDetail(channelId, event.getResult().getData
                    ().get(0).getFundraisingId());
        }

    }


    @Subscribe
    public void hanldeIncomeDetail(ChannelWithFundRaisingIncomeDetailEntity event) {

        // Only code 1 updates the list; other responses leave the current rows in place.
        if (event != null && event.getCode() == 1) {
            // The result data is serialized to JSON with Gson and parsed back by
            // IncomeDetail.arrayDataEntityFromData into IncomeDetail entries. The cast below needs
            // that list to be an ArrayList.
            List<IncomeDetail> incomeDetails = IncomeDetail.arrayDataEntityFromData(new com.google
                    .gson.Gson().toJson(event.getResult().getData()));

            adapter.setData((ArrayList<IncomeDetail>) incomeDetails);
        }


    }

}
