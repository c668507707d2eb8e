/*
 * Screen that lists a channel's fund-raising payouts and lets individual records be deleted. The
 * channel id is taken from the arguments, and the payout request is sent again on every resume.
 * The Otto handler handlePayout turns the response into Payout rows for the adapter.
 * showDeleteMenu opens a bottom sheet tied to one record id, and choosing delete sends
 * removeFundItem. A successful delete event then triggers a new payout request, so the list
 * reloads itself.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChannelWithFundRaisingDeleteEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingPayoutEntity;
import com.norriro.saas.entities.db.Payout;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.FundRaisingPayoutListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.ArrayList;
import java.util.List;

public class FundRaisingPayoutFragment extends BasicFragment {

    @Bind(R.id.recycleview) RecyclerView recyclerView;

    /**
     * channelId is null unless the arguments carry bundle_params_string_key_channel_id, and it is
     * used in every payout request.
     */
    private String channelId;

    private FundRaisingPayoutListAdapter adapter;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (null != args) {
            if (args.containsKey("bundle_params_string_key_channel_id")) {
                channelId = args.getString("bundle_params_string_key_channel_id");
            }
        }
    }

    /**
     * The list is re-requested each time the fragment resumes, so a payout recorded on another
     * screen shows up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApiClient.getInstance().getChannelPayout(channelId);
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
        // The adapter receives the fragment itself rather than the activity, and it starts with
        // null data until handlePayout fills it.
        adapter = new FundRaisingPayoutListAdapter(FundRaisingPayoutFragment.this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBasicActivity()));
        recyclerView.setAdapter(adapter);

        // Load-more is switched off on the adapter. The list changes only when getChannelPayout
        // responses arrive through handlePayout.
        adapter.disableLoadMore();
    }

    /**
     * The anonymous listener captures delete_id, so whatever is chosen in this sheet applies to
     * that one record.
     */
    public void showDeleteMenu(final String delete_id) {
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST,
                        getResString(R.string.text_135), new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onDeleteMenuItemSelected(delete_id, item);
                    }
                });

        menuSheetView.inflateMenu(R.menu.menu_channel_delete);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    private boolean onDeleteMenuItemSelected(final String delete_id, MenuItem item) {
        // The sheet is dismissed first, whichever item was picked.
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }

        // Only the delete item sends a request. The method returns true for every item, which
        // marks the click as handled.
        if (item.getItemId() == R.id.delete) {
            ApiClient.getInstance().removeFundItem(delete_id);
        }
        return true;
    }

    @Subscribe
    public void deleteFundRecode(ChannelWithFundRaisingDeleteEntity entity) {
        if (entity != null && entity.code == 1) {
            if (entity.resultEntity.delete) {
                ApiClient.getInstance().getChannelPayout(channelId);
            }
        }
    }

    @Subscribe
    public void handlePayout(ChannelWithFundRaisingPayoutEntity entity) {
        // The chained null checks protect getResult().getData(). A failed or empty response leaves
        // the list unchanged.
        if (null != entity && entity.getCode() == 1 &&
                entity.getResult() != null &&
                entity.getResult().getData() != null) {
            // Serialize the result data back to JSON so it can be parsed into entities
            Gson gson = new Gson();
            List<Payout> datas = Payout.arrayDataEntityFromData(gson.toJson(entity.getResult().getData()));
            adapter.setData((ArrayList<Payout>) datas);
        }
    }
}
