/*
 * Shows the user's careers as a list with a checked flag per career, lets the user add a school or
 * company entry from a bottom sheet, and passes the checked career ids on to NameCardDescFragment.
 * onActivityCreated builds the adapter over the shared careerChecked map and starts a career
 * fetch. handleUserCareer, an Otto subscriber for UserCareerPaginationEntity, fills the map and
 * the adapter. The action-bar button reads that same map to collect ids, and onActivityResult
 * either refetches after an add or edit, or closes the host activity once the description step
 * returns OK.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserCareerPaginationEntity;
import com.norriro.saas.entities.db.Career;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.UserCareerListAdapter;
import com.norriro.saas.utils.NavigationHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCareerSelectFragment extends BasicFragment {

    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    @Bind(R.id.fragment_listview)
    ListView listView;

    @Bind(R.id.rl_resume)
    RelativeLayout relativeResume;

    @Bind(R.id.image_resume)
    ImageView imageResume;

    /**
     * Maps career id to checked flag. The adapter is handed this same map instance, so the adapter
     * and the send button work on one shared state.
     */
    Map<String, Boolean> careerChecked = new HashMap<>();

    UserCareerListAdapter adapter;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.text_287));
        // The adapter must exist before the fetch below starts, because handleUserCareer calls
        // adapter.setItems when the response is handled.
        adapter = new UserCareerListAdapter(getBasicActivity(), careerChecked);
        listView.setAdapter(adapter);

        imageResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCareerMenu();
            }
        });
        // Nothing here uses a return value or callback, so the list fills only when
        // handleUserCareer is invoked with the response.
        ApiClient.getInstance().getUserCareers(1, 100, 0L, null);
        setHasOptionsMenu(true);
    }

    @Subscribe
    public void handleUserCareer(UserCareerPaginationEntity userCareerPaginationEntity) {
        // A null entity, a code other than 1, or an empty data list all switch to the empty-state
        // panel and leave the adapter's current items unchanged.
        if (userCareerPaginationEntity == null || userCareerPaginationEntity.getCode() != 1 || userCareerPaginationEntity.getResult().getData().size() <= 0) {
            showEmptyState();
            return;
        }
        showCareerList();
        // The data list is serialised back to JSON and parsed by Career.arrayCareerFromData, which
        // turns the response items into Career objects.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<Career> careers = Career.arrayCareerFromData(gson.toJson(userCareerPaginationEntity.getResult().getData()));
        // Every returned career starts unchecked, and an id already in the map from an earlier
        // load is reset to false. Ids not returned this time keep their entries.
        for (Career c : careers) {
            careerChecked.put(c.careerId, false);
        }
        adapter.setItems((ArrayList) careers);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Because the item uses a custom action view, taps reach this view's click listener rather
        // than onOptionsItemSelected.
        View actionButton = layoutInflater.inflate(R.layout.action_option_button_no_bg, null);
        TextView textView = (TextView) actionButton.findViewById(R.id.action_option_button);
        textView.setText(R.string.text_228);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every id whose flag is true. HashMap iteration has no fixed order, so
                // the selected list need not follow the on-screen order.
                ArrayList<String> selected = new ArrayList<>();
                for (String key : careerChecked.keySet()) {
                    if (careerChecked.get(key)) {
                        selected.add(key);
                        LogTag.CAI_YING.debug(key + " : true");
                    }
                }
                // With nothing checked, a toast is shown and no navigation happens.
                if (selected.size() < 1) {
                    MyApplication.st(getResString(R.string.pls_selected_career));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("intent_params_array_key_selected_user_career", selected);
                // Request code 12324 routes the result of this step to the closing branch in
                // onActivityResult.
                NavigationHelper.startFragmentForResult(UserCareerSelectFragment.this, new NameCardDescFragment(), bundle, 12324);

            }
        });
        // Group 1, order 1 and an empty title. The visible content is the inflated action view,
        // which is always shown in the action bar.
        MenuItem itemSend = menu.add(1, R.id.actionbar_action_item_0, 1, "");
        itemSend.setActionView(actionButton).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // a career was created or updated: reload the list
            case 12321:
                showCareerList();
                // The refetch runs 500 ms later on the looper of the thread that created this
                // Handler, which here is the thread calling onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.getInstance().getUserCareers(1, 100, 0L, null);
                    }
                }, 500);
                break;
            // the name card description was saved
            case 12324:
                // Passes RESULT_OK back to whoever started this activity before finishing it, so
                // the whole selection flow closes together.
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
                break;
        }
    }

    /**
     * Opens a bottom sheet built from menu_user_career. add_user_school starts
     * UserCareerCreateOrUpdateFragment with action type 1, and add_user_company starts it with
     * action type 0, both under request code 12321.
     */
    private void showCareerMenu() {
        CustomMenuSheetView bottomMenuSheetView = new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_288), new CustomMenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.add_user_school) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_params_int_key_action_type", 1);
                    NavigationHelper.startFragmentForResult(UserCareerSelectFragment.this, new UserCareerCreateOrUpdateFragment(), bundle, 12321);
                } else {
                    if (item.getItemId() == R.id.add_user_company) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_params_int_key_action_type", 0);
                        NavigationHelper.startFragmentForResult(UserCareerSelectFragment.this, new UserCareerCreateOrUpdateFragment(), bundle, 12321);
                    }
                }
                // Any item click, including one that starts nothing, dismisses the sheet if it is
                // still showing and reports the click as handled.
                if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                    getBasicActivity().getBottomSheetLayout().dismissSheet();
                }
                return true;
            }
        });

        bottomMenuSheetView.inflateMenu(R.menu.menu_user_career);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(bottomMenuSheetView);
    }

    /**
     * showCareerList and showEmptyState set the list frame and the resume panel to opposite
     * visibilities, so after either call only one of the two is visible.
     */
    public void showCareerList() {
        mPtrFrame.setVisibility(View.VISIBLE);
        relativeResume.setVisibility(View.GONE);
    }

    public void showEmptyState() {
        mPtrFrame.setVisibility(View.GONE);
        relativeResume.setVisibility(View.VISIBLE);
    }
}
