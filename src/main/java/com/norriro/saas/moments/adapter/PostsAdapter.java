/*
 * Shows post cards with a cover, title, text and author, taking author names from a per-instance
 * cache that UserLoader fills. setNewData and addData request unknown authors before handing the
 * data to the base class. A bind that finds no cached author blanks the author views and queues
 * the post in pendingPosts. When a RecyclerView passed to bindToRecyclerView stops scrolling, the
 * queued posts are requested again. Loaded users go into the cache, and the whole list is redrawn.
 */
package com.norriro.saas.moments.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.moments.entity.PostListResponse;
import com.norriro.saas.moments.entity.PostListResponse.Post2;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.UserLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PostsAdapter extends BaseQuickAdapter<PostListResponse.Post2, BaseViewHolder> {

    /**
     * Filled by binds that miss the cache and emptied at each prefetch; the same post can be
     * queued more than once if it is bound repeatedly.
     */
    private List<Post2> pendingPosts;
    private HashMap<String, SimpleUser> authorCache = new HashMap<>();

    public PostsAdapter() {
        super(R.layout.row_posts_main);
        this.pendingPosts = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, PostListResponse.Post2 item) {
        bindPostCard(helper, item);
    }

    @Override
    public void setNewData(@Nullable List<Post2> data) {
        prefetchAuthors(data);

        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection<? extends Post2> newData) {
        List<Post2> tmp = new ArrayList<>();
        // Copied into a List because prefetchAuthors takes a List, while addData receives any
        // Collection.
        tmp.addAll(newData);
        prefetchAuthors(tmp);

        super.addData(newData);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (pendingPosts.size() > 0) {
                            // Passing pendingPosts itself works because prefetchAuthors collects
                            // the ids before it clears this same list.
                            prefetchAuthors(pendingPosts);
                        }
                    }
                }
            });
        }
    }

    private void prefetchAuthors(List<Post2> list) {
        if (list == null || list.size() <= 0)
            return;

        ArrayList<String> authorIds = new ArrayList<>();
        for (Post2 p: list) {
            // Author ids are not deduplicated, so several posts by one uncached author send that
            // id several times.
            if (!authorCache.containsKey(p.userId)) {
                authorIds.add(p.userId);
            }
        }

        // Cleared whether or not a request follows; posts whose author is still missing are queued
        // again on their next bind.
        if (pendingPosts != null)
            pendingPosts.clear();

        if (authorIds.size() > 0) {
            UserLoader.loadUsers(authorIds, new UserLoader.UsersCallback() {
                @Override
                public void onUsersLoaded(List<User> users) {
                    if (users != null && users.size() > 0) {
                        SimpleUser su;
                        for (User u: users) {
                            su = new SimpleUser();
                            su.userId = u.userId;
                            su.fullname = u.fullname;
                            su.avatar = u.avatar;
                            authorCache.put(u.userId, su);
                        }

                        // The redraw is posted to the RecyclerView when one is available,
                        // otherwise it runs directly on the callback's thread; a null or empty
                        // result causes no redraw.
                        View parent = getRecyclerView();
                        if (parent != null) {
                            parent.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } else
                            notifyDataSetChanged();
                    }
                }
            });
        }
    }

    protected void bindPostCard(BaseViewHolder helper, Post2 item) {
        if (item != null) {
            SimpleDraweeView iv = helper.getView(R.id.image_cover);
            // The cover is set only when a non-empty first image url exists; otherwise it is
            // cleared.
            if (item.imageContents != null && item.imageContents.size() > 0 && !TextUtils.isEmpty(item.imageContents.get(0).mediaContent)) {
                iv.setImageURI(ImageUriUtils.getAccountImageUri(item.imageContents.get(0).mediaContent));
            } else {
                iv.setImageURI((Uri) null);
            }
            helper.setText(R.id.text_title, item.title);
            helper.setText(R.id.text_desc, item.content);
            SimpleUser author = authorCache.get(item.userId);
            if (author != null) {
                helper.setText(R.id.text_author, author.fullname);
                SimpleDraweeView ivAvatar = helper.getView(R.id.image_avatar);
                ivAvatar.setImageURI(ImageUriUtils.getUserAvatarUri(author.avatar));
            } else {
                // Blanking the name and avatar keeps a recycled row from showing the previous
                // post's author until this one is fetched.
                helper.setText(R.id.text_author, "");
                ((SimpleDraweeView) helper.getView(R.id.image_avatar)).setImageURI((Uri) null);
                pendingPosts.add(item);
            }
        }
    }
}
