/*
 * Shows search hits in two row layouts, article and post, and fills in each hit's author lazily.
 * setNewData and addData first ask UserLoader for authors missing from userCache. A row bound
 * before its author arrives is blanked and queued in pendingItems, and the queue is loaded again
 * once scrolling goes idle. Loaded users are cached and the whole list is refreshed. Binding
 * splits a hit's content into shared scratch lists of summaries, image URLs and audio URLs, which
 * decide what the row shows.
 */
package com.norriro.saas.moments.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.moments.entity.SearchPage;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.UserLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class SearchPostAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Authors by user id; entries are only added, and loadUsers never requests an id already
     * present.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();
    /**
     * Items bound while their author was missing; emptied by each loadUsers call that receives a
     * non-empty list.
     */
    private List<PostItem> pendingItems = new ArrayList<>();
    /**
     * Scratch lists overwritten for every row convertItem binds, so their contents hold only for
     * the current row.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> audioUrls = new ArrayList<>();
    private List<String> summaries = new ArrayList<>();

    /**
     * Each PostItem type maps to its own row layout.
     */
    public SearchPostAdapter(List data) {
        super(data);
        addItemType(PostItem.TYPE_ARTICLE, R.layout.row_search_result_post_of_article);
        addItemType(PostItem.TYPE_POST, R.layout.row_search_result_post_of_moment);
    }

    @Override
    public void setNewData(@Nullable List data) {
        // Authors are requested before the data is handed over; rows bound before the callback
        // fires land in pendingItems.
        loadUsers(data);
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection newData) {
        // Copied into a typed list so loadUsers can read each element as a PostItem; an element of
        // another type would throw ClassCastException in that loop.
        List<PostItem> items = new ArrayList<>();
        items.addAll(newData);
        loadUsers(items);
        super.addData(newData);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Only the idle-scroll retry is registered here; a null view registers nothing.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Once scrolling stops, load the authors of rows bound before their user was cached
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (pendingItems.size() > 0) {
                            loadUsers(pendingItems);
                        }
                    }
                }
            });
        }
    }

    /**
     * Collects the ids of authors not yet cached, empties pendingItems, then loads all those ids
     * in one UserLoader call, skipping items with a null post. Example: items by A, B, A with only
     * B cached give ids [A, A]. When every author is cached, no request is made and only the queue
     * is emptied.
     */
    private void loadUsers(List<PostItem> items) {
        if (items != null && items.size() > 0) {
            ArrayList<String> userIds = new ArrayList<>();
            for (PostItem item : items) {
                SearchPage.ArticleHit post = item.post;
                if (post != null) {
                    if (!userCache.containsKey(post.source.userId)) {
                        userIds.add(post.source.userId);
                    }
                }
            }
            // Emptying after the loop lets pendingItems itself be passed in, since its ids are
            // collected first.
            if (pendingItems != null) {
                pendingItems.clear();
            }
            if (userIds.size() > 0) {
                UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                    @Override
                    public void onUsersLoaded(List<User> users) {
                        // A null or empty reply caches nothing and does not refresh the list.
                        if (users != null && users.size() > 0) {
                            for (User user : users) {
                                SimpleUser simpleUser = new SimpleUser();
                                simpleUser.userId = user.userId;
                                simpleUser.fullname = user.fullname;
                                simpleUser.avatar = user.avatar;
                                userCache.put(user.userId, simpleUser);
                            }
                            // With a RecyclerView, the refresh is posted to its message queue, so
                            // notifyDataSetChanged runs on the UI thread after the current pass;
                            // without one it is called directly.
                            View parent = SearchPostAdapter.this.getRecyclerView();
                            if (parent != null) {
                                parent.post(new Runnable() {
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
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Casts to PostItem, so data of any other type fails here.
        convertItem(baseViewHolder, (PostItem) o);
    }

    /**
     * Binds one hit. A row whose author is not cached is queued in pendingItems and shows no
     * name or avatar until it loads.
     */
    protected void convertItem(BaseViewHolder helper, PostItem item) {
        // A null item or post leaves the recycled row's views as they were.
        if (item != null && item.post != null) {
            SearchPage.ArticleHit post = item.post;
            SimpleUser user = userCache.get(post.source.userId);
            if (user != null) {
                SimpleDraweeView avatarView = helper.getView(R.id.image_user_avatar);
                avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
                helper.setText(R.id.text_user_name, user.fullname);
            } else {
                // Set explicitly because the holder may come from a row whose author was shown.
                helper.setText(R.id.text_user_name, "");
                ((SimpleDraweeView) helper.getView(R.id.image_user_avatar)).setImageURI((String) null);
                pendingItems.add(item);
            }

            List<SearchPage.MediaItem> contents = post.source.content;
            // When contents is null or empty, the scratch lists are cleared, so this row shows no
            // images, audio or summaries.
            if (contents != null && contents.size() > 0) {
                classifyContents(contents);
            } else {
                summaries.clear();
                imageUrls.clear();
                audioUrls.clear();
            }
            // The collect icon is shown on every row, and its taps go to the adapter's child click
            // listener.
            helper.addOnClickListener(R.id.image_collect);
            helper.setVisible(R.id.image_collect, true);
            switch (item.getItemType()) {
                case PostItem.TYPE_ARTICLE:
                    ((SimpleDraweeView) helper.getView(R.id.image_article_pic)).setImageURI(imageUrls.size() > 0 ? imageUrls.get(0) : null);
                    // The summary appears only if the content has a text entry; a highlighted
                    // fragment, parsed as HTML, is then preferred over the first plain text.
                    if (summaries.size() > 0) {
                        if (post.highlight.contentLines != null && post.highlight.contentLines.size() > 0) {
                            helper.setText(R.id.text_article_summary, Html.fromHtml(post.highlight.contentLines.get(0)));
                        } else {
                            helper.setText(R.id.text_article_summary, summaries.get(0));
                        }
                        helper.setVisible(R.id.text_article_summary, true);
                    } else {
                        helper.setVisible(R.id.text_article_summary, false);
                    }
                    // The first highlighted title wins, else the plain source title.
                    if (post.highlight.title != null && post.highlight.title.size() > 0) {
                        helper.setText(R.id.text_article_title, Html.fromHtml(post.highlight.title.get(0)));
                    } else {
                        helper.setText(R.id.text_article_title, post.source.title);
                    }
                    break;
                case PostItem.TYPE_POST:
                    SimpleDraweeView imageView = helper.getView(R.id.image_pic);
                    if (imageUrls.size() > 0) {
                        imageView.setImageURI(imageUrls.get(0));
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    // The picture counter appears only for two or more images; for example, 4
                    // images put "4" into the text_466 format.
                    if (imageUrls.size() > 1) {
                        helper.setText(R.id.text_pic_num, String.format(mContext.getString(R.string.text_466), String.valueOf(imageUrls.size())));
                        helper.setVisible(R.id.text_pic_num, true);
                    } else {
                        helper.setVisible(R.id.text_pic_num, false);
                    }
                    CommentVoiceView voiceView = helper.getView(R.id.view_voice);
                    // Stopped first, since the voice view may be recycled from another row.
                    voiceView.stopAnimation();
                    if (audioUrls.size() > 0) {
                        voiceView.setUrl(audioUrls.get(0));
                        voiceView.setVisibility(View.VISIBLE);
                    } else {
                        voiceView.setVisibility(View.GONE);
                    }
                    TextView summaryView = helper.getView(R.id.text_title);
                    if (summaries.size() > 0) {
                        // The line limit depends on the media beside the text: image and audio
                        // give 1 line, audio alone 2, and image alone or no media 3.
                        if (imageUrls.size() > 0 && audioUrls.size() > 0) {
                            summaryView.setMaxLines(1);
                        } else if (imageUrls.size() > 0) {
                            summaryView.setMaxLines(3);
                        } else if (audioUrls.size() > 0) {
                            summaryView.setMaxLines(2);
                        } else {
                            summaryView.setMaxLines(3);
                        }
                        if (post.highlight.contentLines != null && post.highlight.contentLines.size() > 0) {
                            summaryView.setText(Html.fromHtml(post.highlight.contentLines.get(0)));
                        } else {
                            summaryView.setText(summaries.get(0));
                        }
                        summaryView.setVisibility(View.VISIBLE);
                    } else {
                        summaryView.setVisibility(View.GONE);
                    }
                    break;
            }

            // text_time is always hidden; publishedAt goes to a Joda DateTime and is formatted
            // with the text_wallet_format_date_2 pattern.
            helper.setVisible(R.id.text_time, false);
            helper.setText(R.id.text_publish_time, new DateTime(post.source.publishedAt).toString(mContext.getString(R.string.text_wallet_format_date_2)));
        }
    }

    /**
     * Refills the scratch lists in content order: type 1 to summaries, 2 to imageUrls, 3 to
     * audioUrls, other types dropped. Example: types [2, 1, 2] give two image URLs and one
     * summary, so a post row shows the first image with a counter of 2.
     */
    private void classifyContents(List<SearchPage.MediaItem> contents) {
        summaries.clear();
        imageUrls.clear();
        audioUrls.clear();
        for (SearchPage.MediaItem content : contents) {
            switch (content.type) {
                case 1:
                    summaries.add(content.content);
                    break;
                case 2:
                    imageUrls.add(content.content);
                    break;
                case 3:
                    audioUrls.add(content.content);
                    break;
            }
        }
    }

    /**
     * A hit plus its row type, which must be TYPE_ARTICLE or TYPE_POST to match a layout
     * registered in the constructor.
     */
    public static class PostItem implements MultiItemEntity{
        public static final int TYPE_ARTICLE = 1;
        public static final int TYPE_POST = 2;
        public int itemType;
        public SearchPage.ArticleHit post;

        public PostItem(int itemType, SearchPage.ArticleHit post) {
            this.itemType = itemType;
            this.post = post;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
