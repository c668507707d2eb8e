/*
 * Lets the user pick up to ten people, either from a channel's member list fetched page by page
 * or, when channel_id is "0", from the local contact table, with a search box that filters either
 * source. Every loaded user is stored in the SimpleUser table, and selection lives in that table's
 * is_selected column. Each load inserts new rows, re-reads the table and gives the rows to the
 * list, while taps flip the column and reload. The horizontal strip and the complete button follow
 * the selected rows, and completion returns them as the "selected_contacts" extra with RESULT_OK.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.dao.database.DatabaseHelper;
import com.norriro.saas.entities.api.U10002Entity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.bbs.ContactsSelectAdapter;
import com.norriro.saas.ui.adapter.bbs.ContactsSelectedAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.ui.widget.loadmore.Pagination;
import com.norriro.saas.utils.DialogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ContactsSelectFragment extends BasicFragment implements AdapterView.OnItemClickListener, LoadMoreRequester {

    @Bind(R.id.listview)
    LMListView mListView;

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.button_complete)
    Button mCompleteButton;

    /**
     * Holds the selected users as last read from the is_selected rows; it is also the list shown
     * by selectedAdapter and the one returned on completion.
     */
    private List<SimpleUser> selectedUsers = new ArrayList<>();
    private String channelId;

    /**
     * Chooses which source request() reads: it is set from channel_id, switched to SEARCH by query
     * events and restored on collapse.
     */
    private ContactSource dataSource = ContactSource.NETWORK;
    /**
     * Reused for every load; only page is overwritten before it is passed back to the list.
     */
    private Pagination loadParams;

    private ContactsSelectAdapter contactsAdapter;

    private ContactsSelectedAdapter selectedAdapter;

    private DatabaseHelper databaseHelper;

    /**
     * True only while the search action view is expanded; query events outside that window are
     * ignored.
     */
    private boolean isSearching = false;
    private String searchText;
    /**
     * Holds the users preselected by the caller; they are applied after the first successful load
     * and the list is then emptied.
     */
    private List<SimpleUser> initialSelectedUsers = new ArrayList<>();

    /**
     * Neither argument is read unless a channel_id key is present, and the preselected users come
     * from "selected_contacts" in the same bundle. A channel_id of "0" switches the source to the
     * local contacts.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if (args.containsKey("channel_id")) {
                channelId = args.getString("channel_id");
                initialSelectedUsers = args.getParcelableArrayList("selected_contacts");
            }
        }
        if ("0".equals(channelId)) {
            dataSource = ContactSource.FRIENDS;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_contacts_select, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_bbs_action_title_select));
        setHasOptionsMenu(true);
        databaseHelper = MyApplication.getDataBaseHelper();
        mListView.setRequester(this);
        mListView.setRequestStateInterface(this);
        mListView.setOnItemClickListener(this);
        mListView.setLoadLocal(true);
        loadParams = new Pagination();
        // Matches setPageSize(70) on the adapter below.
        loadParams.limit = 70;

        BasicActivity activity = getBasicActivity();

        if (activity != null) {
            // Tapping the title bar jumps the list back to its first row.
            activity.setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    if (mListView != null) {
                        mListView.setSelection(0);
                    }
                }
            });
        }

        contactsAdapter = new ContactsSelectAdapter(getActivity());
        contactsAdapter.setPageSize(70);
        mListView.setAdapter(contactsAdapter);
        // Resetting the page and triggering load-more makes the list call request() for the first
        // page from the current dataSource.
        contactsAdapter.resetPage();
        mListView.triggerLoadMore();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new ContactsSelectedAdapter(selectedUsers);
        // Tapping a chip clears that user's flag in the table, removes the chip and reloads the
        // list so its row shows as unselected.
        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleUser item = (SimpleUser) selectedAdapter.getItem(position);
                updateSelected(item.userId, false);
                selectedAdapter.remove(position);
                refreshList();
            }
        });
        mRecyclerView.setAdapter(selectedAdapter);
        setEmptyImageTitle(0, getString(R.string.no_member));
        // Starts with zero selected: the button is disabled and its label is formatted with 0 and
        // 10.
        updateCompleteButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            inflater.inflate(R.menu.menu_bbs_contacts_search, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            styleSearchView(searchView, R.string.menu_search_cn);
            // Both submit and every text change run a search, but only while expanded; returning
            // false leaves the SearchView's own handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (isSearching) {
                        search(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (isSearching) {
                        search(newText);
                    }
                    return false;
                }
            });
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    isSearching = true;
                    updateNavigationIcon(true);
                    return true; // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing restores the source chosen from channel_id and reloads the
                    // unfiltered list. searchText keeps its last value but is only read in SEARCH
                    // mode.
                    isSearching = false;
                    if ("0".equals(channelId)) {
                        dataSource = ContactSource.FRIENDS;
                    } else {
                        dataSource = ContactSource.NETWORK;
                    }
                    contactsAdapter.resetPage();
                    mListView.triggerLoadMore();
                    updateNavigationIcon(false);
                    return true; // Return true to collapse action view
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each query restarts paging from the first page with the new text.
     */
    private void search(String query) {
        searchText = query;
        dataSource = ContactSource.SEARCH;
        contactsAdapter.resetPage();
        mListView.triggerLoadMore();
    }

    @Override
    public void request(final int page, final int limit, long createTimeBefore, String userId, final LoadDataCallback listReqResult) {
        if (dataSource == ContactSource.FRIENDS) {
            loadContacts(null, page, limit, listReqResult);
        } else if (dataSource == ContactSource.NETWORK) {
            // Network errors are reported to listReqResult in onError so the list's loading
            // state ends for that request.
            ChatApiClient.getInstance().fetchUserPage(channelId, page, limit, createTimeBefore, new Subscriber<U10002Entity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    listReqResult.onLoadFailed(e.getMessage());
                }

                @Override
                public void onNext(U10002Entity u10002Entity) {
                    handleUserList(u10002Entity);
                }

                public void handleUserList(U10002Entity u10002Entity) {
                    // Code 1 is success; any other code reports the server message as a load
                    // failure.
                    if (u10002Entity.code == 1) {
                        onUserListLoaded(null, listReqResult, u10002Entity, page, limit);
                    } else {
                        listReqResult.onLoadFailed(u10002Entity.message);
                    }
                }
            });

        } else if (dataSource == ContactSource.SEARCH) {
            // For channel "0" the search runs over the local contacts with a name filter instead
            // of the server.
            if ("0".equals(channelId)) {
                loadContacts(searchText, page, limit, listReqResult);
            } else {
                ChatApiClient.getInstance().searchUsers(searchText, channelId, page, limit, new Subscriber<U10002Entity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listReqResult.onLoadFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(U10002Entity u10002Entity) {
                        handleUserList(u10002Entity);
                    }

                    public void handleUserList(U10002Entity u10002Entity) {
                        if (u10002Entity.code == 1) {
                            onUserListLoaded(searchText, listReqResult, u10002Entity, page, limit);
                        } else {
                            listReqResult.onLoadFailed(u10002Entity.message);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int count = contactsAdapter.getCount();
        // Positions outside 0..count-1 are ignored.
        if (position >= 0 && count > 0 && position < count) {
            SimpleUser user = contactsAdapter.getItem(position);
            if (!user.isSelected) {
                // The limit of ten is counted from the table, not from the strip. Example: with
                // ten rows selected, tapping an unselected user shows the alert and changes
                // nothing, while tapping a selected one still deselects it.
                if (querySelectedUsers().size() >= 10) {
                    DialogUtils.showAlert(getContext(), R.string.text_bbs_contacts_select_limit_10, R.string.confirm);
                    return;
                }
                updateSelected(user.userId, true);
            } else {
                updateSelected(user.userId, false);
            }
            // The strip is rebuilt from the table after each toggle so that it matches is_selected
            // exactly.
            selectedUsers = querySelectedUsers();
            selectedAdapter.setNewData(selectedUsers);
            int pos = selectedAdapter.getItemCount();
            // Once six or more chips exist, the strip scrolls toward its end.
            if (pos >= 6) {
                mRecyclerView.smoothScrollToPosition(pos);
            }
            refreshList();
        }
    }

    /**
     * 刷新已选
     */
    private void refreshList() {
        // Reloading from the first page re-reads is_selected for every row shown; the strip
        // adapter and the button are then updated from the current selection.
        contactsAdapter.resetPage();
        mListView.triggerLoadMore();
        selectedAdapter.notifyDataSetChanged();
        updateCompleteButton();
    }

    /**
     * 更新完成按钮
     */
    private void updateCompleteButton() {
        // The label gets the count and the fixed limit; for example, three selected gives the
        // format arguments 3 and 10. The button is enabled only when at least one user is
        // selected.
        int count = selectedAdapter.getItemCount();
        mCompleteButton.setEnabled(count > 0);
        mCompleteButton.setText(String.format(getString(R.string.button_bbs_contacts_select_complete), count, 10));
    }

    @OnClick(R.id.button_complete)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_complete:
                finishWithSelection();
                break;
        }
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        // The list is returned under the same "selected_contacts" key that setArguments reads.
        intent.putParcelableArrayListExtra("selected_contacts", (ArrayList<? extends Parcelable>) selectedUsers);
        getBasicActivity().setResult(Activity.RESULT_OK, intent);
        getBasicActivity().finish();
    }

    /**
     * Keeps users with a non-empty id other than the signed-in user, converts them to SimpleUser
     * and inserts each with createIfNotExists, which leaves existing rows and their is_selected
     * flags untouched. On completion the list gets the whole table, name-filtered when search is
     * non-empty, not just this page's users, and any preselection is then applied. Because
     * observeOn comes before the subscriber, the inserts run on the main thread.
     */
    public void onUserListLoaded(final String search, final LoadDataCallback listReqResult, U10002Entity u10002Entity, final int page, final int limit) {
        Observable.from(u10002Entity.result.userlist)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return !TextUtils.isEmpty(user.userId);
                    }
                })
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return !user.userId.equals(UserSession.getUser().userId);
                    }
                })
                .map(new Func1<User, SimpleUser>() {
                    @Override
                    public SimpleUser call(User user) {
                        return new SimpleUser(user.userId, user.avatar, user.fullname);
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SimpleUser>() {
                    @Override
                    public void onCompleted() {
                        showContent();
                        List<SimpleUser> simpleUsers = querySimpleUsers(search);
                        loadParams.page = page;
                        listReqResult.onLoadSuccess(simpleUsers, loadParams);
                        applyInitialSelection();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listReqResult.onLoadFailed(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SimpleUser user) {
                        saveSimpleUser(user);
                    }

                    public void saveSimpleUser(SimpleUser user) {
                        try {
                            databaseHelper.getSimpleUserDao().createIfNotExists(user);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as onUserListLoaded but is fed from queryContacts, which runs on the
     * calling thread before the stream starts. Contacts without an id are skipped, and accountName
     * becomes the display name.
     */
    private void loadContacts(final String search, final int page, final int limit, final LoadDataCallback listReqResult) {
        List<Contact> contacts = queryContacts();

        Observable.from(contacts)
                .filter(new Func1<Contact, Boolean>() {
                    @Override
                    public Boolean call(Contact contact) {
                        return !TextUtils.isEmpty(contact.userId);
                    }
                })
                .map(new Func1<Contact, SimpleUser>() {
                    @Override
                    public SimpleUser call(Contact contact) {
                        return new SimpleUser(contact.userId, contact.avatar, contact.accountName);
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SimpleUser>() {
                    @Override
                    public void onCompleted() {
                        showContent();
                        List<SimpleUser> simpleUsers = querySimpleUsers(search);
                        loadParams.page = page;
                        listReqResult.onLoadSuccess(simpleUsers, loadParams);
                        applyInitialSelection();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listReqResult.onLoadFailed(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SimpleUser user) {
                        saveSimpleUser(user);
                    }

                    public void saveSimpleUser(SimpleUser user) {
                        try {
                            databaseHelper.getSimpleUserDao().createIfNotExists(user);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * NETWORK pages a channel's members from the server, FRIENDS reads the local contacts, and
     * SEARCH uses either one depending on channel_id.
     */
    public enum ContactSource {
        NETWORK, FRIENDS, SEARCH
    }

    @Override
    public void onStop() {
        super.onStop();
        // The staging table is wiped when the view is destroyed, so selection state does not
        // survive leaving the screen.
    }

    /**
     * Returns the contacts whose _status is 1 or 2, or null if the query fails.
     */
    private List<Contact> queryContacts() {
        List<Contact> contacts = null;
        try {
            QueryBuilder<Contact, String> queryBuilder = databaseHelper.getContactDao().queryBuilder();
            Where<Contact, String> where = queryBuilder.where();
            where.or(where.eq("_status", 1), where.eq("_status", 2));
            contacts = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * A null or empty search returns every stored user; otherwise it returns the rows whose
     * full_name or pinyin_name contains the text, so "li" becomes the pattern %li%. Returns null
     * on failure.
     */
    private List<SimpleUser> querySimpleUsers(String search) {
        List<SimpleUser> users = null;
        try {
            QueryBuilder<SimpleUser, String> queryBuilder = databaseHelper.getSimpleUserDao().queryBuilder();
            if (!TextUtils.isEmpty(search)) {
                Where<SimpleUser, String> where = queryBuilder.where();
                where.or(where.like("full_name", "%" + search + "%"), where.like("pinyin_name", "%"+search+"%"));
            }
            users = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Reads the rows flagged is_selected; callers use its size for the limit of ten and its rows
     * for the strip.
     */
    private List<SimpleUser> querySelectedUsers() {
        List<SimpleUser> users = null;
        try {
            QueryBuilder<SimpleUser, String> queryBuilder = databaseHelper.getSimpleUserDao().queryBuilder();
            Where<SimpleUser, String> where = queryBuilder.where();
            where.eq("is_selected", true);
            users = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Sets is_selected on the rows matching userId and leaves the other columns alone, so the flag
     * survives later createIfNotExists calls for the same user.
     */
    private void updateSelected(String userId, boolean isSelected) {
        try {
            UpdateBuilder<SimpleUser, String> updateBuilder = databaseHelper.getSimpleUserDao().updateBuilder();
            updateBuilder.where().eq("user_id", userId);
            updateBuilder.updateColumnValue("is_selected", isSelected);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the whole SimpleUser table, dropping both the cached users and every selection flag.
     */
    private void clearSimpleUsers() {
        try {
            TableUtils.clearTable(MyApplication.getDataBaseHelper().getConnectionSource(), SimpleUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void applyInitialSelection() {
        // Once the list has been emptied this does nothing, which stops the reload started by
        // refreshList from applying it again. Ids with no stored row are not flagged, because
        // updateSelected only changes existing rows.
        if (initialSelectedUsers.size() > 0) {
            int count = initialSelectedUsers.size();
            for (int i = 0; i < count; i++) {
                SimpleUser user = initialSelectedUsers.get(i);
                if (!TextUtils.isEmpty(user.userId))
                    updateSelected(user.userId, true);
            }
            initialSelectedUsers.clear();
            selectedUsers = querySelectedUsers();
            selectedAdapter.setNewData(selectedUsers);
            refreshList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Staged users and their selections are discarded with the view, and the next visit
        // rebuilds them from a fresh load.
        clearSimpleUsers();
        ButterKnife.unbind(this);
    }
}
