/*
 * Shows collected items in one of two row layouts, article or moment, chosen by each entry's item
 * type, and fills in each row's author name and avatar from a user cache held by the adapter.
 * Whenever data is set or appended, author ids that are not yet cached are requested from
 * UserLoader. When users come back they are cached and the whole list is redrawn. Rows bound while
 * their author is still missing are queued in pendingItems, and those entries are requested again
 * each time scrolling comes to rest.
 */
package com.norriro.saas.me.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.me.model.CollectItem;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.UserLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class CollectAdapter extends BaseMultiItemQuickAdapter<CollectAdapter.CollectEntry, BaseViewHolder> {

    /**
     * Author id to name and avatar. Entries are only ever added, by the UserLoader callback, and
     * bindItem reads them.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();
    /**
     * Entries bound before their author was cached. fetchUsers empties this list each time it gets
     * past its empty-input check, so it only holds rows bound since the last request.
     */
    private List<CollectEntry> pendingItems = new ArrayList<>();

    public CollectAdapter(List<CollectEntry> data) {
        super(data);
        // Type 1 entries use the article row and type 2 entries use the moment row. bindItem's
        // switch relies on these same two values.
        addItemType(1, R.layout.row_collect_article);
        addItemType(2, R.layout.row_collect_moment);
    }

    @Override//call super.setNewData
    public void setNewData(@Nullable List<CollectEntry> data) {
        // The user request starts before super rebinds the rows. Rows bound before the users
        // arrive show a blank name and avatar until the callback's redraw.
        fetchUsers(data);
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection<? extends CollectEntry> newData) {
        // fetchUsers takes a List, so the collection is copied for it. The original collection is
        // what goes to super.
        List<CollectEntry> entitys = new ArrayList<>();
        entitys.addAll(newData);
        fetchUsers(entitys);
        super.addData(newData);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        if (recyclerView != null) {
            // Each time scrolling stops, entries that bound without a cached author are requested
            // again. Bursts of binding during a fling therefore turn into one request.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingItems.size() > 0) {
                        fetchUsers(pendingItems);
                    }
                }
            });
        }
    }

    /**
     * Collects the author ids of the given entries that are missing from userCache and loads them
     * in one UserLoader call. A null or empty list returns at once and leaves pendingItems
     * untouched. Entries with no collection are skipped.
     */
    private void fetchUsers(List<CollectEntry> collects) {

        if (collects == null || collects.size() <= 0) {
            return;
        }

        ArrayList<String> userIds = new ArrayList<>();
        for (CollectEntry entry : collects) {
            CollectItem collectItem = entry.collection;
            if (collectItem == null) {
                continue;
            }
            if (!userCache.containsKey(collectItem.author)) {
                userIds.add(collectItem.author);
            }
        }

        // The clear runs only after every id has been read. This matters when the scroll listener
        // passes pendingItems itself: with three pending entries, all three ids are gathered
        // first, then the list is emptied.
        if (pendingItems != null) {
            pendingItems.clear();
        }

        if (userIds.size() > 0) {
            UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                @Override
                public void onUsersLoaded(List<User> users) {

                    // A null or empty answer caches nothing and skips the redraw, so those rows
                    // stay blank until they are bound again and requeued.
                    if (users != null && users.size() > 0) {
                        for (User user : users) {
                            SimpleUser simpleUser = new SimpleUser();
                            simpleUser.userId = user.userId;
                            simpleUser.fullname = user.fullname;
                            simpleUser.avatar = user.avatar;
                            userCache.put(user.userId, simpleUser);
                        }

                        // The redraw is posted through the RecyclerView so it runs on that view's
                        // UI thread. With no bound view it is called directly.
                        View parentView = getRecyclerView();
                        if (parentView != null) {
                            parentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectEntry item) {
        bindItem(helper, item);
    }

    /**
     * The author part is filled the same way for both row types. The type-specific views come
     * next, and the display time is set last.
     */
    protected void bindItem(BaseViewHolder helper, CollectEntry entry) {

        if (entry == null || entry.collection == null) {
            return;
        }

        CollectItem collection = entry.collection;

        SimpleUser user = userCache.get(collection.author);
        if (user != null) {
            ((SimpleDraweeView)helper.getView(R.id.image_user_avatar)).setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
            helper.setText(R.id.text_user_name, user.fullname);
        } else {
            ((SimpleDraweeView)helper.getView(R.id.image_user_avatar)).setImageURI((String) null);
            helper.setText(R.id.text_user_name, "");
            pendingItems.add(entry);
        }

        List<CollectItem.ImageInfo> images = collection.images;

        switch (helper.getItemViewType()) {
            case 1:
                // With no images the article picture is cleared so a recycled image does not
                // remain.
                if (images != null && images.size() > 0) {
                    SimpleDraweeView image = (SimpleDraweeView)helper.getView(R.id.image_article_pic);
                    image.setImageURI(images.get(0).url);
                } else {
                    ((SimpleDraweeView)helper.getView(R.id.image_article_pic)).setImageURI((String) null);
                }

                if (!TextUtils.isEmpty(collection.summary)) {
                    helper.setVisible(R.id.text_article_summary, true);
                    helper.setText(R.id.text_article_summary, collection.summary);
                } else {
                    helper.setVisible(R.id.text_article_summary, false);
                }

                helper.setText(R.id.text_article_title, collection.title);
                break;
            case 2:

                // The moment image shows the first picture, and the view is removed from layout
                // when there are none.
                SimpleDraweeView image = (SimpleDraweeView)helper.getView(R.id.image_pic);
                if (images != null && images.size() > 0) {
                    image.setImageURI(images.get(0).url);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }

                // The count label appears only for two or more images. For example, four images
                // put "4" into the text_466 format string.
                if (images != null && images.size() > 1) {
                    helper.setText(R.id.text_pic_num, String.format(mContext.getString(R.string.text_466),
                            String.valueOf(images.size())));
                    helper.setVisible(R.id.text_pic_num, true);
                } else {
                    helper.setVisible(R.id.text_pic_num, false);
                }

                List<CollectItem.AudioInfo> audios = collection.audios;
                CommentVoiceView voice = (CommentVoiceView)helper.getView(R.id.view_voice);
                // Any running animation is stopped before the view is reused, so a recycled row
                // does not keep playing the previous entry's state.
                voice.stopAnimation();
                if (audios != null && audios.size() > 0) {
                    voice.setUrl(audios.get(0).url);
                    voice.setVisibility(View.VISIBLE);
                } else {
                    voice.setVisibility(View.GONE);
                }

                TextView title = (TextView)helper.getView(R.id.text_title);
                if (!TextUtils.isEmpty(collection.title)) {

                    // The title's line limit depends on which media the row shows: 1 line with
                    // both image and audio, 2 with audio only, and 3 with images only or with
                    // neither.
                    if (images != null && images.size() > 0 && audios != null && audios.size() > 0) {
                        title.setMaxLines(1);
                    } else if (images != null && images.size() > 0) {
                        title.setMaxLines(3);
                    } else if (audios != null && audios.size() > 0) {
                        title.setMaxLines(2);
                    } else {
                        title.setMaxLines(3);
                    }

                    title.setText(collection.title);
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }

                break;
        }

        // displayTime is a String, and Joda's DateTime constructor parses it as an ISO date-time.
        // The result is formatted with the text_wallet_format_date_2 pattern.
        helper.setText(R.id.text_time, new DateTime(entry.collection.displayTime)
                .toString(mContext.getString(R.string.text_wallet_format_date_2)));
    }

    /**
     * Pairs a collected item with the row type. getItemType returns the value that picks one of
     * the two layouts registered in the constructor.
     */
    public static class CollectEntry implements MultiItemEntity {

        public int itemType;

        public CollectItem collection;

        public CollectEntry(int itemType, CollectItem collection) {
            this.itemType = itemType;
            this.collection = collection;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
