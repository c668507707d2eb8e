/*
 * Screen that lists the fund-raising income for the channel whose id arrives in the fragment
 * arguments. The view is inflated and bound with ButterKnife, and once the activity exists a
 * RecyclerView is wired to an adapter that starts with no rows. The income request is then sent
 * through ApiClient. The response comes back as an Otto event to handleIncome, which converts the
 * payload into Income entities and hands them to the adapter.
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

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChannelWithFundRaisingIncomeEntity;
import com.norriro.saas.entities.db.Income;
import com.norriro.saas.ui.adapter.FundRaisingIncomeListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.ArrayList;
import java.util.List;

public class FundRaisingIncomeFragment extends BasicFragment {

    @Bind(R.id.recycleview) RecyclerView recyclerView;

    private FundRaisingIncomeListAdapter adapter;

    private String channelId;

    /**
     * channelId is read only when the key is present, so it stays null if the arguments are null
     * or lack the key.
     */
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
        View fragmentView = inflater.inflate(R.layout.fragment_recycleview, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created with null data, and rows appear only when handleIncome supplies
        // them.
        adapter = new FundRaisingIncomeListAdapter(getBasicActivity(), null);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBasicActivity()));
        recyclerView.setAdapter(adapter);

        // The request is sent once per onActivityCreated, not on every resume, so the list does
        // not refresh when the user returns to this screen.
        ApiClient.getInstance().getChannelIncome(channelId);
    }

    /**
     * Otto calls this when a ChannelWithFundRaisingIncomeEntity is posted to a bus that this
     * fragment is registered with.
     */
    @Subscribe
    public void handleIncome(ChannelWithFundRaisingIncomeEntity entity) {
        // A code of 1 is treated as success. Any other code, or a null entity, leaves the current
        // list as it is.
        if (null != entity && entity.getCode() == 1) {
            // Serialize the result data back to JSON so it can be parsed into entities
            Gson gson = new Gson();
            List<Income> datas = Income.arrayDataEntityFromData(gson.toJson(entity.getResult().getData()));
            // The parsed list replaces the adapter's data.
            adapter.setData((ArrayList<Income>) datas);
        }
    }

}
