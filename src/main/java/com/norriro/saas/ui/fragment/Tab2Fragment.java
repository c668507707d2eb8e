package com.norriro.saas.ui.fragment;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.P10000Action5Entity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.db.ChannelView;
import com.norriro.saas.entities.event.ChannelListUpdateEvent;
import com.norriro.saas.entities.event.NewsDoubleClickEvent;
import com.norriro.saas.entities.event.SignOutFinishUpdateTab2;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.CursorRecyclerAdapter;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.MessagePreviewUtils;

import java.sql.SQLException;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 消息：the conversation list, third tab of the main screen (also opened on its own from the toolbar
 * message button). Rows come from the channel_with_lmsg view, pinned channels first, then by sort
 * time; each shows the channel's avatar, name, latest unread message (with its sender in groups)
 * and unread count. A tap hands the channel id to MessageActivity. The list reloads on
 * ChannelListUpdateEvent and sign-out, and a double tap on the tab scrolls to the next channel
 * with unread messages.
 */
public class Tab2Fragment extends BasicFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * MainActivity's page of this tab, whose bottom item gets the unread badge.
     */
    private static final int TAB_INDEX = 2;

    @Bind(R.id.recycleview)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private ChannelAdapter channelAdapter;
    private Dao<ChannelView, String> channelViewDao;
    private Cursor cursor;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycleview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getBasicActivity());
        recyclerView.setLayoutManager(layoutManager);
        channelAdapter = new ChannelAdapter();
        recyclerView.setAdapter(channelAdapter);

        try {
            channelViewDao = MyApplication.getDataBaseHelper().getChannelViewDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getLoaderManager().initLoader(0, null, this);
    }

    @Subscribe
    public void onChannelListUpdate(ChannelListUpdateEvent event) {
        reload();
    }

    @Subscribe
    public void onSignOut(SignOutFinishUpdateTab2 event) {
        reload();
    }

    /**
     * A pushed channel was stored (C10009Entity) or deleted (P10000Action5Entity).
     */
    @Subscribe
    public void onChannelStored(C10009Entity event) {
        reload();
    }

    @Subscribe
    public void onChannelDeleted(P10000Action5Entity event) {
        reload();
    }

    /**
     * BasicFragment has this fragment on the bus from onCreate, so an event can come before the
     * list exists; the first load then reads the current rows anyway.
     */
    private void reload() {
        if (channelAdapter != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Scrolls to the next channel below the first visible one that has unread messages, going
     * round to the top after the last.
     */
    @Subscribe
    public void onNewsDoubleClick(NewsDoubleClickEvent event) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            return;
        }
        int count = cursor.getCount();
        int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
        for (int i = 1; i <= count; i++) {
            int position = (first + i) % count;
            if (cursor.moveToPosition(position) && unreadCount(new ChannelView().objectFromCursor(cursor)) > 0) {
                layoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getBasicActivity()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    QueryBuilder<ChannelView, String> queryBuilder = channelViewDao.queryBuilder();
                    queryBuilder.where().ne("visible", 0);
                    queryBuilder.orderBy("is_top", false).orderBy("sort_time", false);
                    CloseableIterator<ChannelView> iterator = channelViewDao.iterator(queryBuilder.prepare());
                    cursor = ((AndroidDatabaseResults) iterator.getRawResults()).getRawCursor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (cursor == null)
                    cursor = new MatrixCursor(new String[]{"_id"});
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        CommonUtils.closeCursor(channelAdapter.swapCursor(data));
        updateTabBadge();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursor = null;
        CommonUtils.closeCursor(channelAdapter.swapCursor(null));
    }

    /**
     * Puts the dot on the main screen's tab while any channel has unread messages.
     */
    private void updateTabBadge() {
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        int unread = 0;
        if (cursor != null && !cursor.isClosed()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.moveToPosition(i)) {
                    unread += unreadCount(new ChannelView().objectFromCursor(cursor));
                }
            }
        }
        if (unread > 0) {
            ((MainActivity) getActivity()).showBadge(TAB_INDEX);
        } else {
            ((MainActivity) getActivity()).hideBadge(TAB_INDEX);
        }
    }

    /**
     * Messages after the read position: the server's message count (the highest seq) less the
     * latest read seq.
     */
    private static int unreadCount(ChannelView channel) {
        return Math.max(channel.getMessageNumber() - channel.latestRead, 0);
    }

    private void openChannel(ChannelView channel) {
        Intent intent = new Intent(getBasicActivity(), MessageActivity.class);
        intent.putExtra("intent_params_key_channel_id", channel.getChannelId());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumb;
        TextView text1;
        TextView text2;
        Badge badge;

        ItemViewHolder(View view) {
            super(view);
            thumb = (SimpleDraweeView) view.findViewById(R.id.thumb);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            badge = new QBadgeView(view.getContext()).bindTarget(thumb);
        }
    }

    class ChannelAdapter extends CursorRecyclerAdapter<ItemViewHolder> {

        ChannelAdapter() {
            super(getBasicActivity(), null);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group, parent, false));
        }

        @Override
        public void bindCursor(ItemViewHolder holder, Cursor cursor) {
            final ChannelView channel = new ChannelView().objectFromCursor(cursor);
            // Groups (type 0) go by the channel name, one-to-one chats by the other user's name.
            if (channel.getChannelType() == 0) {
                holder.text1.setText(TextUtils.isEmpty(channel.getChannelName()) ? channel.userFullname : channel.getChannelName());
                holder.thumb.setImageURI(ImageUriUtils.getGroupAvatarUri(channel.getAvatar()));
            } else {
                holder.text1.setText(TextUtils.isEmpty(channel.userFullname) ? channel.getChannelName() : channel.userFullname);
                holder.thumb.setImageURI(ImageUriUtils.getUserAvatarUri(channel.getAvatar()));
            }
            holder.text2.setText(MessagePreviewUtils.buildChannelPreview(channel, true));
            holder.badge.setBadgeNumber(unreadCount(channel));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChannel(channel);
                }
            });
        }
    }
}
