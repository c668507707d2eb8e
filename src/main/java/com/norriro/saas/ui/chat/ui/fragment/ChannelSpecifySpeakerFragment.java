/*
 * Lists a channel's members so the user can pick one to receive the speaker-master role, using a
 * paged load-more list. Network pages arrive in onDataLoaded, which stores users and
 * channel-membership rows in the local ORMLite database on a background scheduler, joins each user
 * with its channel roles and hands the list to the load callback on the main thread. loadLocalPage
 * builds the same list from the database, optionally filtered by a name or pinyin substring and
 * ordered by the stored seq. The inherited mode field controls how network rows are stored and
 * whether they are delivered, and the search menu switches it. Tapping a member sends a privilege
 * update, and a later bus event closes the activity with RESULT_OK.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.entities.api.P10000Action10Entity;
import com.norriro.saas.entities.api.U10002Entity;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.entities.db.UserInChannelRole;
import com.norriro.saas.entities.db.wrapper.UserWithRole;
import com.norriro.saas.ui.adapter.ChannelMemberListAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.entities.db.Contact;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ChannelSpecifySpeakerFragment extends ChannelBasicUserlistFragment {
    /**
     * Created in onActivityCreated; resetPage is called on it whenever the search state changes,
     * before a new load is triggered.
     */
    protected ChannelMemberListAdapter memberAdapter;
    /**
     * Stays false unless the arguments carry the admin key.
     */
    private boolean isAdmin = false;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Only overwrite when the key is present, so a missing key keeps the default false.
        if (args != null && args.containsKey("bundle_params_key_string_is_admin")) {
            isAdmin = args.getBoolean("bundle_params_key_string_is_admin");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //创建Adapter

        memberAdapter = new ChannelMemberListAdapter(getActivity());
        // Each load-more page asks for 70 members, which also becomes the limit used for seq and
        // offset arithmetic below.
        memberAdapter.setPageSize(70);
        mLMListView.setAdapter(memberAdapter);

        // Offline, the fragment starts in LOCAL mode, in which deliverResult drops network pages,
        // so only locally loaded rows reach the list.
        if (!MyApplication.hasNetwork()) {
            mode = ListMode.LOCAL;
        }
        // Must follow setAdapter so the first page has an adapter to fill.
        mLMListView.triggerLoadMore();
    }

    @Override
    public void onDataLoaded(final LoadDataCallback listReqResult, final U10002Entity u10002Entity, final int page, final int limit) {
        // Runs the database writes and role lookups off the main thread, then delivers on the main
        // thread.
        Observable.just((Object) u10002Entity.result.userlist).map(new Func1<Object, List<UserWithRole>>() {
            @Override
            public List<UserWithRole> call(Object o) {
                return saveAndBuildUsers((List<User>) o);
            }

            public List<UserWithRole> saveAndBuildUsers(List<User> users) {
                for (int i = 0; i < users.size(); i++) {
                    User user = users.get(i);
                    UserInChannel userInChannel = new UserInChannel();
                    try {
                        // Each user row is upserted so loadUsers can later resolve the member by
                        // user_id when reading pages locally.
                        MyApplication.getDataBaseHelper().getUserDao().createOrUpdate(user);

                        userInChannel.userId = user.getUserId();
                        userInChannel.userFullname = user.getFullname();
                        // The pinyin form is stored so local search can match on
                        // user_fullname_pinyin as well as the plain name.
                        userInChannel.userFullnamePinyin = Contact.getPinyin(user.getFullname());
                        userInChannel.channelId = channelId;
                        userInChannel.userAvatar = user.avatar;
                        if (mode == ListMode.NETWORK) {
                            // seq is the member's absolute position in the server list, e.g. page
                            // 3, limit 70, index 5 gives 2 * 70 + 5 = 145; loadLocalPage sorts by
                            // seq to reproduce server order.
                            userInChannel.seq = ((page - 1) * limit) + i;
                            MyApplication.getDataBaseHelper().getUserInChannelDao().createOrUpdate(userInChannel);
                        } else if (mode == ListMode.SEARCH) {
                            // Search results only insert missing rows, so they never overwrite the
                            // seq written by a full listing; in LOCAL mode no membership row is
                            // written at all.
                            MyApplication.getDataBaseHelper().getUserInChannelDao().createIfNotExists(userInChannel);
                        }
                    } catch (SQLException e) {
                        // A failure is logged per user and the loop moves on to the next one.
                        e.printStackTrace();
                    }
                }

                List<UserWithRole> userWithRoles = new ArrayList<>();
                try {
                    Dao<UserInChannelRole, String> userInChannelRoleDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
                    for (User user : users) {
                        // Looks up this user's role row for the current channel; the first match
                        // is used.
                        List<UserInChannelRole> userInChannelRoles = userInChannelRoleDao.query(userInChannelRoleDao.queryBuilder().where().eq("channel_id", channelId).and()
                                .eq("user_id", user.getUserId()).prepare());
                        UserInChannelRole userInChannelRole;
                        // With no stored role row, a fresh UserInChannelRole supplies the roles,
                        // i.e. whatever its defaults are.
                        if (userInChannelRoles.isEmpty()) {
                            userInChannelRole = new UserInChannelRole();
                        } else {
                            userInChannelRole = userInChannelRoles.get(0);
                        }

                        UserWithRole userWithRole = new UserWithRole();
                        userWithRole.user = user;
                        userWithRole.channelId = channelId;
                        userWithRole.setPermanentRoles(userInChannelRole.getPermanentRoles());
                        userWithRole.setTemporaryRoles(userInChannelRole.getTemporaryRoles());
                        userWithRoles.add(userWithRole);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return userWithRoles;
            }
        }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        deliverResult((List<UserWithRole>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Reports the failure to the list so its load-more state can react.
                        listReqResult.onLoadFailed(e.getMessage());
                    }

                    public void deliverResult(List<UserWithRole> users) {
                        // LOCAL mode suppresses network results; other modes pass the server's
                        // pagination along with the users.
                        if (mode != ListMode.LOCAL) {
                            listReqResult.onLoadSuccess(users, u10002Entity.result.pagination);
                        }
                    }
                });
    }

    @Override
    public void loadLocalPage(final String search, final int page, final int limit, final LoadDataCallback listReqResult) {
        // Reads one page of the channel's cached members, maps ids to users, then attaches roles,
        // all on the background scheduler.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                queryUsers((Subscriber<? super List<UserInChannel>>) o);
            }

            public void queryUsers(Subscriber<? super List<UserInChannel>> subscriber) {
                List<UserInChannel> userInChannels = null;
                try {
                    QueryBuilder<UserInChannel, String> queryBuilder = MyApplication.getDataBaseHelper().getUserInChannelDao().queryBuilder();
                    // With a search term the filter is channel AND (name LIKE OR pinyin LIKE),
                    // e.g. "li" becomes "%li%"; SelectArg binds it as a query parameter.
                    if (!TextUtils.isEmpty(search)) {
                        Where<UserInChannel, String> where = queryBuilder.where();
                        where.and(where.eq("channel_id", channelId),
                                where.or(where.like("user_fullname", new SelectArg("%" + search + "%")),
                                        where.like("user_fullname_pinyin", new SelectArg("%" + search + "%"))
                                )
                        );
                    } else {
                        // Without a term, every cached member of the channel is eligible.
                        queryBuilder.where().eq("channel_id", channelId);
                    }
                    queryBuilder.orderBy("seq", true);
                    // Offset is computed in long, e.g. page 2, limit 70 skips the first 70 rows.
                    queryBuilder.offset((long) (page - 1) * limit).limit((long) limit);

                    userInChannels = queryBuilder.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // userInChannels is null only when the query threw; an empty result is still
                // delivered as an empty list.
                if (userInChannels == null) {
                    subscriber.onError(new Exception("cannot getPhoto users in channel [" + channelId + "]"));
                } else {
                    subscriber.onNext(userInChannels);
                }
                subscriber.onCompleted();
            }
        }).map(new Func1<List<UserInChannel>, List<User>>() {
            @Override
            public List<User> call(List<UserInChannel> userInChannels) {
                return loadUsers(userInChannels);
            }

            public List<User> loadUsers(List<UserInChannel> userInChannels) {
                // Ids are collected in seq order so the user list keeps the stored ordering.
                List<String> userIds = new ArrayList<>();
                for (int i = 0; i < userInChannels.size(); i++) {
                    userIds.add(userInChannels.get(i).userId);
                }

                List<User> users = new ArrayList<>();
                try {
                    for (String userid : userIds) {
                        // Each member is fetched by user_id from the user table filled by
                        // onDataLoaded.
                        User user = MyApplication.getDataBaseHelper().getUserDao().queryBuilder()
                                .where().eq("user_id", userid).query().get(0);
                        users.add(user);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return users;
            }
        }).map(new Func1<List<User>, List<UserWithRole>>() {
            @Override
            public List<UserWithRole> call(List<User> users) {
                return buildUserWithRoles(users);
            }

            // Same role join as in onDataLoaded: first matching role row per user, or a default
            // role object.
            public List<UserWithRole> buildUserWithRoles(List<User> users) {
                List<UserWithRole> userWithRoles = new ArrayList<>();
                try {
                    Dao<UserInChannelRole, String> userInChannelRoleDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
                    for (User user : users) {
                        List<UserInChannelRole> userInChannelRoles = userInChannelRoleDao.query(userInChannelRoleDao.queryBuilder().where().eq("channel_id", channelId).and()
                                .eq("user_id", user.getUserId()).prepare());
                        UserInChannelRole userInChannelRole;
                        if (userInChannelRoles.isEmpty()) {
                            userInChannelRole = new UserInChannelRole();
                        } else {
                            userInChannelRole = userInChannelRoles.get(0);
                        }

                        UserWithRole userWithRole = new UserWithRole();
                        userWithRole.user = user;
                        userWithRole.channelId = channelId;
                        userWithRole.setPermanentRoles(userInChannelRole.getPermanentRoles());
                        userWithRole.setTemporaryRoles(userInChannelRole.getTemporaryRoles());
                        userWithRoles.add(userWithRole);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return userWithRoles;
            }
        }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        applyPage((List<UserWithRole>) o);
                    }

                    @Override
                    public void onCompleted() {
                        // After the page has been delivered, the content view is shown.
                        showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listReqResult.onLoadFailed(e.getMessage());
                        e.printStackTrace();
                    }

                    public void applyPage(List<UserWithRole> users) {
                        // Local pages carry no server pagination, so the shared loadMoreConfig is
                        // reused with only its page updated.
                        loadMoreConfig.page = page;
                        listReqResult.onLoadSuccess(users, loadMoreConfig);
                    }
                });
    }

    @Subscribe
    public void handleRoleChange(P10000Action10Entity currentSpeakerUserId) {
        Intent res = new Intent();
        getBasicActivity().setResult(Activity.RESULT_OK, res);
        getBasicActivity().finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserWithRole userWithRole = (UserWithRole) parent.getItemAtPosition(position);
        // The null check skips positions without a member; members already holding SPEAKER_MASTER
        // as a temporary role are not sent again.
        if (null != userWithRole && !userWithRole.temporaryRoles.contains(ChannelRole.SPEAKER_MASTER)) {
            ChannelManager.getInstance().updatePrivilege(channelId, userWithRole.user.getUserId(), ChannelRole.SPEAKER_MASTER.code,
                    1);
        }

    }

    //------------------------------------------------------数据搜索------------------------------------------------------//
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the channel member-list menu with its add action hidden.
        inflater.inflate(R.menu.menu_channel_user_list, menu);
        menu.findItem(R.id.action_add).setVisible(false);

        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // 搜索事件监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // loading is true only while the search action is expanded, so text events before
                // expansion or after collapse are ignored.
                if (loading) {
                    applySearchText(query);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (loading) {
                    applySearchText(newText);
                }
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            // 点击展开搜索
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding switches to SEARCH mode and sets loading so text changes start driving
                // queries.
                loading = true;
                mode = ListMode.SEARCH;
                updateNavigationIcon(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing returns to NETWORK mode, resets paging and reloads the list from the
                // top.
                loading = false;
                mode = ListMode.NETWORK;
                memberAdapter.resetPage();
                updateNavigationIcon(false);
                mLMListView.triggerLoadMore();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * An empty text selects LOCAL mode, any other text SEARCH mode; paging is reset before a new
     * load so results are not appended to the old page.
     */
    private void applySearchText(String text) {
        searchKeyword = text;
        if (TextUtils.isEmpty(text)) {
            mode = ListMode.LOCAL;
        } else {
            mode = ListMode.SEARCH;
        }
        memberAdapter.resetPage();
        mLMListView.triggerLoadMore();
    }
    //------------------------------------------------------数据搜索------------------------------------------------------//
}
