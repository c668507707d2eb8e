/*
 * Lets the user pick contacts to invite into a channel. The arguments supply the channel id, the
 * ids of current members and the group type. onActivityCreated queries contacts with status 1 or 2
 * to seed a selection map in which members start checked, then starts a loader that runs the same
 * query into a cursor shown by UserSelectListAdapter. The map is also handed to the adapter. The
 * confirm button reads it to invite only new ids, and a sheet lets funds groups choose a free or
 * charged invite. Otto result events close the activity.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.chat.C20002ResultEntity;
import com.norriro.saas.entities.chat.C42000ResultEntity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.UserSelectListAdapter;
import com.norriro.saas.ui.chat.permission.GroupType;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the raw LoaderCallbacks type, which is why onLoadFinished casts the loader and its
 * data.
 */
public class ChannelInviteUserFragment extends BasicFragment  implements LoaderManager.LoaderCallbacks {


    @Bind(R.id.recycleview)
    RecyclerView recyclerView;
    @Bind(R.id.layout_empty)
    RelativeLayout mEmptyLayout;
    private UserSelectListAdapter userSelectAdapter;
    protected BottomSheetLayout bottomSheetLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Assigned in onActivityCreated before the loader starts. The loader's background query reads
     * it.
     */
    private Dao<Contact, String> contactDao;

    private String channelId = "";
    /**
     * Member ids. Their contacts start checked and are never included in an invite.
     */
    private List<String> joinedUserIds = new ArrayList<String>();
    private int specialType;
    /**
     * Maps each contact's userId to whether it is checked. The same map object is given to the
     * adapter, and the confirm button collects its ids from it.
     */
    private Map<String, Boolean> userSelection = new HashMap<String, Boolean>();

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Each value is read only when its key is present, so missing keys keep the field
        // defaults. The bundle itself must not be null, because containsKey is called on it.
        if (bundle.containsKey("bundle_params_string_key_channel_id")) {
            channelId = bundle.getString("bundle_params_string_key_channel_id");
        }

        if (bundle.containsKey("bundle_params_array_key_joined_user_ids")) {
            joinedUserIds = bundle.getStringArrayList("bundle_params_array_key_joined_user_ids");
        }
        if (bundle.containsKey("bundle_params_string_key_channel_special_type")) {
            specialType=bundle.getInt("bundle_params_string_key_channel_special_type");
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycleview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBasicActivity().setTitle(getString(R.string.text_413));
        try {
            contactDao = MyApplication.getDataBaseHelper().getContactDao();
            QueryBuilder<Contact, String> qb = contactDao.queryBuilder();
            Where<Contact, String> where = qb.where();
            where.or(
                    where.eq("_status", 1),
                    where.eq("_status", 2)
            );
            // A false ascending flag sorts this column in descending order. The loader query uses
            // the same condition and order, so the seeded map and the shown rows cover the same
            // contacts.
            qb.orderBy("pinyin_account_name", false);
            List<Contact> resultList = qb.query();

            // contacts already in the channel start out selected
            for (Contact r : resultList) {
                // Example: with member ids [a] and contacts a and b, the map becomes {a: true, b:
                // false}.
                if (joinedUserIds.contains(r.userId)) {
                    userSelection.put(r.userId, true);
                }else {
                    userSelection.put(r.userId, false);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        bottomSheetLayout = getBasicActivity().getBottomSheetLayout();
        layoutManager = new LinearLayoutManager(getBasicActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with a null cursor. The loader supplies the real cursor through
        // swapCursor.
        userSelectAdapter = new UserSelectListAdapter(getContext(), null, null,userSelection, joinedUserIds);
        recyclerView.setAdapter(userSelectAdapter);
        userSelectAdapter.resetLoadMore();
        // Starts the contact loader with id 0, with this fragment receiving its callbacks.
        getLoaderManager().initLoader(0,null,this);
        // Needed so that onCreateOptionsMenu runs and adds the confirm button.
        setHasOptionsMenu(true);
        updateEmptyState();
    }

    @Subscribe
    public void handleChannelCreate(C42000ResultEntity event) {
        if (event != null && event.code == 1 && event.result) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                  getBasicActivity().finish();
                }
            });
        }
    }

    @Subscribe
    public void handleSendInvite(C20002ResultEntity event) {
        if (event != null && event.code == 1){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.errcode_success));
                    getBasicActivity().finish();
                }
            });
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The id and args are ignored. The query runs on the loader's background thread and
        // returns the Android cursor underneath the ORMLite iterator, so the adapter reads the
        // rows straight from it.
        return new android.support.v4.content.CursorLoader(getBasicActivity()) {
            @Override
            public Cursor loadInBackground() {

                Cursor cursor = null;
                try {

                    QueryBuilder<Contact, String> qb = contactDao.queryBuilder();
                    Where<Contact, String> where = qb.where();
                    where.or(
                            where.eq("_status", 1),
                            where.eq("_status", 2)
                    );
                    qb.orderBy("pinyin_account_name", false);

                    final CloseableIterator<Contact> iterator = contactDao.iterator(qb.prepare());
                    AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
                    cursor = results.getRawCursor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // If the query fails, an empty cursor is used so a cursor is still returned.
                if (cursor == null) {
                    // An empty single-column cursor means the adapter and the empty-state check
                    // see zero rows instead of null.
                    cursor = new MatrixCursor(new String[]{"_id"});
                }
                return cursor;

            }
        };
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        this.swapCursor((Loader<Cursor>) loader,(Cursor) o);
    }

    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        // The adapter hands back the cursor it held before. That cursor is closed here once it has
        // been replaced, and then the empty state is checked again.
        Cursor oldCursor = userSelectAdapter.swapCursor(cursor);
        CommonUtils.closeCursor(oldCursor);
        updateEmptyState();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Detaches the adapter from its cursor when the loader resets, and closes that cursor.
        Cursor oldCursor = userSelectAdapter.swapCursor(null);
        CommonUtils.closeCursor(oldCursor);
        updateEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View  customView = LayoutInflater.from(getBasicActivity()).inflate(R.layout.action_option_button_no_bg, null);
        TextView actionOptionButton = (TextView) customView.findViewById(R.id.action_option_button);
        actionOptionButton.setText(getContext().getResources().getString(R.string.confirm));
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects ids that are checked and are not already members. Example: {a: true, b:
                // true, c: false} with members [a] gives [b]. The order follows HashMap iteration
                // and is not fixed.
                List<String> userIds = new ArrayList<String>();
                for (String id : userSelection.keySet()) {
                    if (userSelection.get(id) && !joinedUserIds.contains(id)) {
                        userIds.add(id);
                    }
                }
                // When nothing new is selected, a tip is shown and no request is sent.
                if (userIds.size() <= 0) {
                    MyApplication.st(getString(R.string.tips_invite_friend));
                } else {
                    // Only types that GroupType allows can invite. Funds groups choose between a
                    // free and a charged invite, and all other allowed types invite directly.
                    if (GroupType.isInviteAllowed(specialType)) {
                        if (specialType == GroupType.FUNDS_GROUP.type) {
                            showInviteMenu(channelId, userIds);
                        } else {
                            ApiClient.getInstance().inviteToChannel(channelId, userIds);
                        }
                    } else {
                        MyApplication.st(getString(R.string.tips_invite_failed));
                    }
                }
            }
        });
        // The click listener sits on the custom action view, which is always shown in the bar,
        // rather than on the menu item.
        menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(customView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    private void showInviteMenu(final String channelId, final List<String> userIds) {
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, R.string.invite_somebody_to_channel, new CustomMenuSheetView.OnMenuItemClickListener
                        () {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // invite_free sends 1 and invite_charge sends 0 as the last argument. Both
                        // dismiss the sheet when it is showing.
                        if (item.getItemId() == R.id.invite_free) {
                            ApiClient.getInstance().inviteToFundsChannel(channelId, userIds,1);
                            if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                getBasicActivity().getBottomSheetLayout()
                                        .dismissSheet();
                            }
                        } else if (item.getItemId() == R.id.invite_charge) {
                            ApiClient.getInstance().inviteToFundsChannel(channelId, userIds, 0);
                            if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                getBasicActivity().getBottomSheetLayout()
                                        .dismissSheet();
                            }
                        }
                        // Returns true for every item, including ids that match neither branch.
                        return true;
                    }
                });
        menuSheetView.inflateMenu(R.menu.sheet_invite_user_menu);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }



    private void updateEmptyState() {

        // Nothing happens before onActivityCreated creates the adapter.
        if (userSelectAdapter!=null) {
            // One item or fewer counts as empty. For example, a count of 1 shows the empty layout
            // and hides the list, and a count of 2 shows the list.
            if (userSelectAdapter.getItemCount() <= 1) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
