/*
 * Binds discussion thread summaries, each with its creation time, title, reply count and a
 * horizontal strip of replier avatars. Each bind that has replies creates a nested
 * ReplyAvatarAdapter. At construction it collects the replier ids missing from the shared
 * userCache and asks UserLoader for them. When the users arrive they are added to the cache and
 * the nested adapter refreshes, so an avatar appears only after its user is cached.
 */
package com.norriro.saas.course.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.moments.entity.PostCommentsResponse;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.UserLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class CourseTaskAdapter extends BaseQuickAdapter<PostCommentsResponse.ThreadSummary, BaseViewHolder> {

    /**
     * Shared by this adapter and every nested avatar adapter, and keyed by user id. Entries are
     * only added, never removed, so a user cached for one row is not requested again by later
     * rows.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();

    public CourseTaskAdapter() {
        super(R.layout.row_course_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostCommentsResponse.ThreadSummary item) {
        bindHomework(helper, item);
    }

    protected void bindHomework(BaseViewHolder helper, PostCommentsResponse.ThreadSummary show) {

        if (show != null) {

            // createdAt is a string of epoch milliseconds, and a non-numeric value throws
            // NumberFormatException during bind.
            DateTime createdAt = new DateTime(Long.parseLong(show.createdAt));
            helper.setText(R.id.text_time, createdAt.toString(mContext.getString(R.string.text_wallet_format_date_3)));
            helper.setText(R.id.text_title, show.title);
            if ( show.replies != null && show.replies.size() > 0) {
                helper.setVisible(R.id.recycler_view, true);
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                // A fresh layout manager and adapter are set on each bind, so the nested list
                // shows this thread's repliers even in a recycled row.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new ReplyAvatarAdapter(show.replies));
            } else {
                helper.setVisible(R.id.recycler_view, false);
            }
            // A zero or negative replyNum shows the no-reply text instead of a count.
            if (show.replyNum > 0) {
                helper.setText(R.id.text_desc, String.format(mContext.getString(R.string.course_task_item_desc_reply), String.valueOf(show.replyNum)));
            } else {
                helper.setText(R.id.text_desc, mContext.getString(R.string.course_task_item_desc_no_reply));
            }
        }
    }

    private class ReplyAvatarAdapter extends BaseQuickAdapter<PostCommentsResponse.ThreadReplier, BaseViewHolder> {

        public ReplyAvatarAdapter(List<PostCommentsResponse.ThreadReplier> replyVos) {
            super(R.layout.row_course_avatar, replyVos);
            ArrayList<String> needLoadUserIds = collectMissingUserIds(replyVos);
            loadUsers(needLoadUserIds);
        }

        @Override
        protected void convert(BaseViewHolder helper, PostCommentsResponse.ThreadReplier replyVo) {
            bindReply(helper, replyVo);
        }

        protected void bindReply(final BaseViewHolder helper, PostCommentsResponse.ThreadReplier replyVo) {
            // Avatars are set only for cached users. An uncached replier's view is left unchanged
            // until the refresh after loading rebinds it.
            if (replyVo != null && userCache.size() > 0) {
                SimpleUser user = userCache.get(replyVo.fromUserId);
                if (user != null) {
                    SimpleDraweeView draweeView = helper.getView(R.id.image_avatar);
                    draweeView.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
                }
            }

        }

        /**
         * Null repliers and ids already cached are skipped, but duplicates are kept: repliers A,
         * A, B with an empty cache yield [A, A, B].
         */
        private ArrayList<String> collectMissingUserIds(List<PostCommentsResponse.ThreadReplier> replyVos) {
            ArrayList<String> userIds = new ArrayList<>();
            for (PostCommentsResponse.ThreadReplier replyVo : replyVos) {
                if ( replyVo != null && !userCache.containsKey(replyVo.fromUserId) ) {
                    userIds.add(replyVo.fromUserId);
                }
            }

            return userIds;
        }

        private void loadUsers(ArrayList<String> userIds) {
            if (userIds != null && userIds.size() > 0) {

                UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                    @Override
                    public void onUsersLoaded(List<User> users) {
                        // A null or empty result leaves the cache unchanged and triggers no
                        // refresh.
                        if (users != null && users.size() > 0) {
                            for (User user : users) {
                                SimpleUser simpleUser = new SimpleUser();
                                simpleUser.userId = user.userId;
                                simpleUser.fullname = user.fullname;
                                simpleUser.avatar = user.avatar;
                                userCache.put(user.userId, simpleUser);
                            }

                            // When the adapter is attached, the refresh is posted to the
                            // RecyclerView so it runs on the view's thread after the current
                            // message. Otherwise notifyDataSetChanged is called directly.
                            final RecyclerView recyclerView = getRecyclerView();
                            if ( recyclerView != null ) {
                                recyclerView.post(new Runnable() {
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
}
