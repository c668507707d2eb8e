/*
 * Shows the local channels of type 0 for the current user, sorted into owner, admin and member
 * lists, and opens the tapped one in MessageActivity. onViewCreated builds the adapter and calls
 * reloadChannels, which creates fresh lists and runs queryLocalChannels. That query reads roles
 * and channels on the background scheduler. classifyChannels then moves to the main thread, puts
 * each channel into one list, and passes all three lists to the adapter when the stream completes.
 * A PR10003Entity event clears the lists and runs the query again, and a tapped channel or an OK
 * result from search finishes the host with RESULT_OK.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.PR10003Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.UserInChannelRole;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.ChannelListAdapter2;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelCreateFragment;
import com.norriro.saas.utils.NavigationHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class GroupFragment extends BasicFragment {

    /**
     * These three lists are replaced by reloadChannels and cleared in place by handleJoinChannel.
     * classifyChannel fills them one channel at a time on the main thread.
     */
    public List<Channel> ownerChannels;
    public List<Channel> adminChannels;
    public List<Channel> memberChannels;
    /**
     * Assigned on the background scheduler during each load. classifyChannel uses only its size,
     * to bound its loop.
     */
    public List<UserInChannelRole> userRoles;
    /**
     * Taken from currentUser in reloadChannels and passed to the role lookup for each channel.
     */
    public String currentUserId;
    private ChannelListAdapter2 adapter;
    /**
     * Kept between opens. A channel with neither a channel name nor a user full name therefore
     * sends the previously opened channel's name, or null if no channel was opened before.
     */
    private String channelName;
    private Channel selectedChannel;
    private User currentUser;
    @Bind(R.id.list_view)
    ListView mListView;
    private ProgressDialog progressDialog;//加载提示Dialog

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);//显示菜单
        currentUser = UserSession.getUser();
        // The adapter gets the lists as they are now; reloadChannels then replaces them, so
        // the later updateChannels call is what hands it the lists it shows.
        adapter = new ChannelListAdapter2(getContext(), true, ownerChannels, adminChannels, memberChannels);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(adapter);
        // reloadChannels starts the background load and needs currentUser, so it runs after
        // currentUser is set.
        reloadChannels();
    }

    /**
     * Null is skipped, so this can be called whether or not a dialog was shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.group_title_name));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens channel creation with request code 300. Every other row goes to
                // openChannel.
                if (position == 0) {
                    NavigationHelper.startFragmentForResult(GroupFragment.this, new ChannelCreateFragment(), null, 300);
                } else {
                    openChannel(position);
                }
            }
        });
    }
    private void openChannel(int position) {
        // Section rows are ignored. Channel rows index adapter.items by the same position as the
        // list row.
        boolean isSection = adapter.isSectionPosition(position);
        List<Channel> groupArrayList = adapter.items;
        if (!isSection) {
            selectedChannel = groupArrayList.get(position);
            Intent intent = new Intent(getContext(), MessageActivity.class);
            intent.putExtra("intent_params_key_channel_id", selectedChannel.getChannelId());
            if (!TextUtils.isEmpty(selectedChannel.getChannelName())) {
                channelName = selectedChannel.getChannelName();
            } else if (!TextUtils.isEmpty(selectedChannel.getUserFullname())) {
                channelName = selectedChannel.getUserFullname();
            }
            intent.putExtra("intent_params_key_channel_name", channelName);
            // SINGLE_TOP reuses a MessageActivity already on top of the task instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // The result is set before finish so the caller receives RESULT_OK.
            getBasicActivity().setResult(Activity.RESULT_OK);
            getBasicActivity().finish();
        }
    }

    private void reloadChannels() {
        currentUserId = currentUser.userId;
        ownerChannels = new ArrayList<Channel>();
        adminChannels = new ArrayList<Channel>();
        memberChannels = new ArrayList<Channel>();
        queryLocalChannels();
    }

    private void queryLocalChannels() {
        // With a raw OnSubscribe, the object passed in is the subscriber, so it is cast back
        // before loading.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                loadChannels((Subscriber<? super List<Channel>>) o);
            }

            public void loadChannels(Subscriber<? super List<Channel>> subscriber) {
                try {
                    Dao<UserInChannelRole, String> userInChannelRoleDao = MyApplication.getDataBaseHelper().getUserInChannelRoleDao();
                    // Assigned to the field here, off the main thread, and read later by
                    // classifyChannel on the main thread.
                    userRoles = userInChannelRoleDao.queryForAll();
                    List<Channel> channelList;
                    Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                    QueryBuilder<Channel, String> queryBuilder = channelDao.queryBuilder();
                    queryBuilder.where().eq("channel_type", 0);//频道 0
                    // Sorted ascending by name_pinyin. Classification keeps that order inside each
                    // of the three lists.
                    queryBuilder.orderBy("name_pinyin", true);
                    channelList = queryBuilder.query();
                    subscriber.onNext(channelList);
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    // A SQLException is only printed. No onNext or onError follows, so the lists
                    // stay empty and the adapter is not updated.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(SchedulerPools.backgroundScheduler)
                .subscribe((new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogTag.HUYONGFEI.error("   error 1: " + e.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        deliverChannels((List<Channel>) o);
                    }

                    public void deliverChannels(List<Channel> channels) {
                        classifyChannels(channels);
                    }
                }));
    }

    /**
     * Each channel is emitted in order and handled on the main thread, so the lists are only
     * changed there. onCompleted then passes all three lists to the adapter in one call.
     */
    private void classifyChannels(List<Channel> channels) {
        Observable.from(channels)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((new Subscriber<Channel>() {
                    @Override
                    public void onCompleted() {
                        LogTag.HUYONGFEI.info("   complete   ");
                        adapter.updateChannels(ownerChannels, adminChannels, memberChannels);

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogTag.HUYONGFEI.error("   error 2: " + e.toString());
                    }

                    @Override
                    public void onNext(Channel channel) {
                        classifyChannel(channel);//分类数据
                    }

                    public void classifyChannel(Channel channel) {
                        boolean contain = false;
                        // The role lookup uses only the channel id and currentUserId, not entry i,
                        // and a null or empty result is skipped on every pass. A non-empty result
                        // ends the loop on its first pass, and OWNER is checked before ADMIN. For
                        // example, roles {ADMIN, OWNER} put the channel in ownerChannels.
                        for (int i = 0; i < userRoles.size(); i++) {
                            EnumSet<ChannelRole> roles = ChannelRole.getPermanentRoles2(channel.channelId, currentUserId);

                            if (roles == null || roles.isEmpty()) {
                                continue;
                            } else {
                                if (roles.contains(ChannelRole.OWNER)) {
                                    ownerChannels.add(channel);
                                    contain = true;
                                    break;
                                } else if (roles.contains(ChannelRole.ADMIN )) {
                                    adminChannels.add(channel);
                                    contain = true;
                                    break;
                                } else {
                                    memberChannels.add(channel);
                                    contain = true;
                                }
                            }
                            // Reached only for a non-empty role set with neither OWNER nor ADMIN,
                            // after the member add.
                            break;
                        }
                        // If no roles are found, or userRoles has no entries, the channel still
                        // goes into memberChannels.
                        if (!contain) {
                            memberChannels.add(channel);
                        }
                    }
                }));

    }


    @Subscribe
    public void handleJoinChannel(PR10003Entity pr10003Entity) {//接受新的加入的频道
        ownerChannels.clear();
        adminChannels.clear();
        memberChannels.clear();
        queryLocalChannels();//刷新数据源
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 132 is the search screen started from the menu. An OK result from it
                // finishes this screen with OK as well.
                case 132://from group search .
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // Tapping search opens GroupSearchFragment with request 132. Returning true marks the
        // click as handled.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                NavigationHelper.startFragmentForResult(GroupFragment.this, new GroupSearchFragment(), null, 132);
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before unbind clears mListView.
        dismissProgressDialog();
        ButterKnife.unbind(this);
    }
}
