/*
 * Builds a screen for creating a fundraising channel: a header with name and amount entries above
 * a list of contacts that can be selected. Contacts are read once to seed userSelection, with the
 * current user marked selected, and read again through a CursorLoader that feeds
 * UserSelectListAdapter. The name and amount come back from editor fragments through
 * onActivityResult, which enables the Create action once both are set. Pressing Create checks the
 * amount, collects the selected user ids and calls createFundsChannel; an Otto event with action 1
 * then closes the activity with RESULT_OK.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.common.base.Strings;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.P10000Action1Entity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.HeaderCursorAdapter;
import com.norriro.saas.ui.adapter.UserSelectListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.edit.ChannelAmountEditFragment;
import com.norriro.saas.ui.fragment.edit.ChannelNameEditFragment;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.NavigationHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loader callbacks use raw types, so onLoadFinished and onLoaderReset cast the loader and data
 * themselves. CustomListHeader has this fragment build the list's header holder.
 */
public class ChannelWithFundRaisingCreateFragment extends BasicFragment implements LoaderManager
        .LoaderCallbacks, HeaderCursorAdapter.CustomListHeader {


    @Bind(R.id.recycleview)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    protected BottomSheetLayout bottomSheetLayout;
    private Dao<Contact, String> contactDao;
    private UserSelectListAdapter adapter;

    /**
     * Maps each contact's userId to whether it is selected. It is seeded in onActivityCreated and
     * read when Create is pressed to build the member list.
     */
    private Map<String, Boolean> userSelection = new HashMap<>();
    private TextView actionButton;
    /**
     * These hold the last texts returned by the editors and are passed back to them as starting
     * values; the Create click also refreshes both from the header items.
     */
    private String channelName;
    private String channelAmount;



    @Override
    @Nullable
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recycleview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        getBasicActivity().setTitle(getResString(R.string.tv_create_charge_tips));

        try {
            contactDao = MyApplication.getDataBaseHelper().getContactDao();
            QueryBuilder<Contact, String> queryBuilder =
                    contactDao.queryBuilder();
            // In ORMLite, orderBy with false sorts pinyin_account_name in descending order; the
            // loader below uses the same order.
            queryBuilder.orderBy("pinyin_account_name", false);
            List<Contact> contacts = queryBuilder.query();
            for (Contact contact : contacts) {
                // Contacts without a userId get no entry in the map, so they can never be added to
                // the member list.
                if (contact == null || contact.userId == null) {
                    continue;
                }
                // the current user is selected by default
                if (contact.userId.equals(UserSession.getUser().userId)) {
                    userSelection.put(contact.userId, true);
                    continue;
                }
                userSelection.put(contact.userId, false);
            }
        } catch (SQLException e) {
            // On a query failure the map stays empty or partial and the screen still opens; users
            // missing from the map are never sent.
            e.printStackTrace();
        }

        bottomSheetLayout = ((BasicActivity) getActivity()).
                getBottomSheetLayout();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with a null cursor, so no rows show until the loader started below
        // delivers one to onLoadFinished.
        adapter = new UserSelectListAdapter(getContext(), null, this, userSelection, null);


        recyclerView.setAdapter(adapter);
        adapter.resetLoadMore();

        // Loader id 0 leads to onCreateLoader. The adapter must already exist, because
        // onLoadFinished swaps the cursor into it.
        getLoaderManager().initLoader(0, null, this);

        // Causes onCreateOptionsMenu to run, which builds the Create button that
        // updateCreateButton later enables.
        setHasOptionsMenu(true);

    }


    /* Subscribe Event Handle**/

    @Subscribe
    public void handleChannelCreate(P10000Action1Entity event) {


        // Only action 1 closes the screen; a null event or any other action is ignored.
        if (event == null || event.action != 1) {
            return;
        }

        // Posting to the RecyclerView runs the result and finish on the UI thread through the
        // view's message queue.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // loadInBackground is overridden so the cursor comes from an ORMLite query instead of a
        // content URI, and it runs off the main thread.
        return new CursorLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    QueryBuilder<Contact, String> queryBuilder =
                            contactDao.queryBuilder();
                    queryBuilder.orderBy("pinyin_account_name", false);
                    CloseableIterator<Contact> iterator = contactDao.iterator(queryBuilder.prepare());
                    // The raw results are cast to AndroidDatabaseResults to reach the underlying
                    // Android Cursor, which becomes the loader's result.
                    AndroidDatabaseResults results =
                            (AndroidDatabaseResults) iterator.getRawResults();
                    cursor = results.getRawCursor();

                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // After an SQL failure, an empty cursor with one _id column is returned, so this
                // loader never delivers null.
                if (cursor == null) {
                    cursor = new MatrixCursor(new String[]{"_id"});
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursorData((Loader<Cursor>) loader, (Cursor) data);

    }

    public void swapCursorData(Loader<Cursor> loader, Cursor data) {
        // The cursor that swapCursor returns is closed here, so the cursor being replaced is not
        // left open.
        CommonUtils.closeCursor(adapter.swapCursor(data));
    }

    @Override
    public void onLoaderReset(Loader loader) {
        CommonUtils.closeCursor(adapter.swapCursor(null));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View actionView = LayoutInflater.from(getActivity()).
                inflate(R.layout.action_option_button_no_bg,
                        null);
        actionButton = ((TextView) actionView.findViewById(R.id.action_option_button));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.create);
        // The button stays disabled until updateCreateButton finds both a name and an amount.
        actionButton.setEnabled(false);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is on the whole action view, so this check is what ignores clicks
                // while the button is disabled.
                if (!actionButton.isEnabled()) {
                    return;
                }
                channelAmount=headerViewHolder.amountItem.getRightText();
                // An empty name or amount returns without a message. An amount that parses to zero
                // or less shows the group_create_money_zero toast: "0" or "-3" stop here, while
                // "12.5" passes.
                if (Strings.isNullOrEmpty(headerViewHolder.nameItem.getRightText()) ||
                        Strings.isNullOrEmpty(channelAmount)) {
                    return;
                }else {

                    if (Float.parseFloat(channelAmount)<=0.f){
                        MyApplication.st(getString(R.string.group_create_money_zero));
                        return;
                    }
                }


                channelName = headerViewHolder.nameItem.getRightText().toString();
                // The amount is parsed again as a double and narrowed to float for the API call,
                // so "12.5" is sent as 12.5f.
                double amount = Double.valueOf(headerViewHolder.amountItem.getRightText().toString());
                List<String> selectedUserList = new ArrayList<String>();

                // Only ids mapped to true are sent; the current user starts as true.
                for (String userId : userSelection.keySet()) {
                    boolean isSelect = userSelection.get(userId);
                    if (isSelect) {
                        selectedUserList.add(userId);
                    }
                }
                // The button is disabled before the request, so repeat clicks are ignored. It is
                // enabled again only by updateCreateButton, which runs after an editor result.
                actionButton.setEnabled(false);

                // Each attempt gets a new id from IdGenerator. Nothing is returned here;
                // handleChannelCreate closes the screen when a P10000Action1Entity with action 1
                // arrives.
                ApiClient.getInstance().createFundsChannel(channelName,(float) amount, selectedUserList,
                        IdGenerator.nextId());
            }
        });
        // SHOW_AS_ACTION_ALWAYS keeps the custom Create view in the action bar rather than in the
        // overflow.
        menu.add(1, R.id.actionbar_action_item_0, 1, "")
                .setActionView(actionView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    /**
     * Set when the adapter asks for the header. The Create click and updateCreateButton read its
     * items; onActivityResult checks it for null first.
     */
    private HeaderItemViewHolder headerViewHolder;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType) {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_add_header,
                parent,
                false);
        headerViewHolder = new HeaderItemViewHolder(rootView);
        return headerViewHolder;
    }


    /**
     * A non-static inner class, so its click listeners can read channelName and channelAmount and
     * start editors for results on the fragment.
     */
    class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.preference0)
        Preferences preferences0;
        @Bind(R.id.preference1)
        Preferences preferences1;
        PreferenceTextItem nameItem;
        PreferenceTextItem amountItem;

        public HeaderItemViewHolder(final View itemView) {
            super(itemView);
            // Binding must come first, because preferences0 and preferences1 stay null until
            // ButterKnife fills them and the items are added to them below.
            ButterKnife.bind(this, itemView);
            nameItem = new PreferenceTextItem(getContext(), getResString(R.string.text_100), new View
                    .OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Bundle bundle = new Bundle();
                    // Passes the current name so the editor opens with it; request code 200 routes
                    // the answer to the name case in onActivityResult.
                    bundle.putString("bundle_params_group_name", channelName);
                    NavigationHelper.startFragmentForResult(ChannelWithFundRaisingCreateFragment.this,
                            new ChannelNameEditFragment(), bundle, 200);

                }
            });
            amountItem=new PreferenceTextItem(getContext(),getResString(R.string.text_102),new View
                    .OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Bundle bundle = new Bundle();
                    // Passes the last amount as the starting text; request code 300 routes the
                    // edited amount to the amount case in onActivityResult.
                    bundle.putString("bundle_params_group_money", channelAmount);
                    NavigationHelper.startFragmentForResult(ChannelWithFundRaisingCreateFragment.this,
                            new ChannelAmountEditFragment(), bundle, 300);

                }
            });


            preferences0.addPreferences(nameItem);
            preferences1.addPreferences(amountItem);

        }
    }

    /**
     * Does nothing; the header shows whatever its items' texts were last set to.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {


    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled editors, or results without extras, leave the name, the amount and the button
        // state unchanged.
        if (resultCode != Activity.RESULT_OK||data==null ||
                data.getExtras()==null) {
            return;
        }

        switch (requestCode) {
            case 200: {
                String string = data.getExtras().getString("result_content");

                // An empty result keeps the previous text; headerViewHolder is null only if the
                // header was never created.
                if (headerViewHolder != null && !Strings.isNullOrEmpty(string)) {
                    headerViewHolder.nameItem.setRightText(string);
                    channelName = string;
                }
                break;
            }
            case 300:

                String string0 = data.getExtras().getString("result_content");
                if (headerViewHolder != null && !Strings.isNullOrEmpty(string0)) {
                    headerViewHolder.amountItem.setRightText(string0);
                    channelAmount= string0;
                }
                break;

            default:
                break;

        }

        // Runs for every OK result, including request codes other than 200 and 300, so the button
        // follows the current texts.
        updateCreateButton();

    }



    /**
     * Enables Create only when both right texts are non-empty. It does not check the amount's
     * value; the click handler does that.
     */
    private void updateCreateButton() {
        if(Strings.isNullOrEmpty(headerViewHolder.nameItem.getRightText())||
                Strings.isNullOrEmpty(headerViewHolder.amountItem.getRightText()))
            actionButton.setEnabled(false);
        else
            actionButton.setEnabled(true);
    }
}
