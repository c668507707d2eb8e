/*
 * Renders at most three replies of a post, each as one spannable line: a clickable sender name, an
 * optional "to" name, and the content, with voice, images and an article link below. Names come
 * from a static cache shared by every instance; setNewData asks UserLoader for the ids it lacks
 * and redraws through parentView once they arrive. A long press offers copy, and for the signed-in
 * user's own reply also delete. Delete is confirmed in a dialog, calls one of two endpoints
 * depending on the host fragment, then removes the reply from the full list and notifies that
 * fragment. Binding reads teacherId and rootUserId as they stand, so setAuthorIds takes effect
 * only on later binds.
 */
package com.norriro.saas.moments.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.entity.PostDetailResponse.Reply;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.moments.view.MomentDetailsFragment;
import com.norriro.saas.ui.links.SpanClickListener;
import com.norriro.saas.ui.links.UserNameSpan;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.TextHelper;
import com.norriro.saas.utils.UserLoader;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentCommentAdapter extends BaseQuickAdapter<Reply, BaseViewHolder> {

    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Holds the full list given to setNewData, while the adapter shows a separate copy of at most
     * three items; the delete path edits this full list.
     */
    private List<Reply> replies;

    /**
     * Static and keyed by user id, so names fetched by one adapter are reused by all others until
     * clearUserCache empties it.
     */
    private static HashMap<String, SimpleUser> userCache;
    private View parentView;
    private Fragment fragment;
    /**
     * Rebuilt on every long press: one entry (copy) for other people's replies, two (copy, delete)
     * for the user's own.
     */
    private String[] menuItems;
    private String teacherId;
    private String rootUserId;

    public MomentCommentAdapter(Fragment fragment, View parentView) {
        super(R.layout.row_moment_comment);
        // Created only once; later constructors reuse the existing cache rather than replacing it.
        if (userCache == null) {
            userCache = new HashMap<>();
        }
        this.parentView = parentView;
        this.fragment = fragment;
    }

    public void setAuthorIds(String teacherId, String rootUserId) {
        this.teacherId = teacherId;
        this.rootUserId = rootUserId;
    }

    @Override
    public void setNewData(@Nullable List<Reply> data) {
        replies = data;
        // only the first three replies are shown
        int count = data.size() < 3 ? data.size() : 3;
        List<Reply> retList = new ArrayList<>();
        if (count > 0) {
            // Copying into a new list keeps the shown items apart from replies, so a later
            // replies.remove does not change what is displayed.
            retList.addAll(data.subList(0, count));

            // Names are requested only for the shown replies, not the whole list.
            fetchUserNames(retList);
        }
        super.setNewData(retList);
    }


    private void fetchUserNames(List<Reply> list) {
        if (list != null && list.size() > 0) {
            ArrayList<String> userIds = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Reply item = list.get(i);
                // Both sender and recipient ids are collected; duplicates are not filtered,
                // because only the cache is checked, so an id repeated across replies is requested
                // more than once.
                if (!userCache.containsKey(item.fromUserId)) {
                    userIds.add(item.fromUserId);
                }

                if (!userCache.containsKey(item.toUserId)) {
                    userIds.add(item.toUserId);
                }
            }

            // With every id already cached, no request is made and the line is built from the
            // cache directly.
            if (userIds.size() > 0)
                UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                    @Override
                    public void onUsersLoaded(List<User> users) {
                        if (users != null && users.size() > 0) {
                            for (User u: users) {
                                // Only id, name, avatar and labels are copied, keyed by the loaded
                                // user's id.
                                SimpleUser su = new SimpleUser();
                                su.userId = u.userId;
                                su.fullname = u.fullname;
                                su.avatar = u.avatar;
                                su.mLabels = u.mLabels;
                                userCache.put(u.userId, su);
                            }
                            // The redraw is posted to parentView so notifyDataSetChanged runs on
                            // that view's UI thread; a null or empty result causes no redraw.
                            parentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });

        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Inflating with a null parent drops the layout root's params, which is why convertComment
        // sets RecyclerView params on item_container on every bind.
        return mLayoutInflater.inflate(layoutResId, null, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, Reply item) {
        convertComment(helper, item);
    }

    protected void convertComment(final BaseViewHolder helper, final Reply replyVo) {

        View view = helper.getView(R.id.item_container);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        TextView commentTv = helper.getView(R.id.commentTv);

        SimpleUser from = userCache.get(replyVo.fromUserId);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // If the sender is not cached yet, a default name is derived from the id; the real name
        // replaces it after the fetch redraws the list.
        String fullName = from == null ? TextHelper.getUserDefaultName(replyVo.fromUserId) : from.fullname;
        if (!TextUtils.isEmpty(fullName)) {
            ssb.append(buildNameSpan(replyVo.fromUserId, fullName, 0));
            ssb = TextHelper.appendTeacherOrLabel(fragment.getContext(), from, ssb, teacherId);
        }

        // The shown sender name is written back onto the Reply itself, so later code holding this
        // object sees the same name.
        replyVo.note = fullName;

        SimpleUser to = userCache.get(replyVo.toUserId);
        String toName = null;

        // A recipient name is only looked up when pid is non-zero; with pid 0, toName stays null
        // and no recipient part is added.
        if (replyVo.pid != 0) {
            toName = to == null ? null : to.fullname;
            if (TextUtils.isEmpty(toName)) {
                toName = TextHelper.getUserDefaultName(replyVo.toUserId);
            }
        }

        // Example: with rootUserId "a" and toUserId "a" the line is just "Name：content"; with
        // toUserId "b" it is "Name", then text_132, then "B：content".
        if ((rootUserId == null || !rootUserId.equals(replyVo.toUserId))
                && !TextUtils.isEmpty(toName)) {
            ssb.append(mContext.getResources().getString(R.string.text_132));
            ssb.append(buildNameSpan(replyVo.toUserId, toName, 1));
            ssb = TextHelper.appendTeacherOrLabel(fragment.getContext(), to, ssb, teacherId);
        }

        // The full-width colon is appended even when content is null.
        ssb.append("：");
        String contentBodyStr = replyVo.content;
        if (contentBodyStr != null) {
            ssb.append(contentBodyStr);
            // linkify runs over the whole builder, names included, and its result replaces ssb.
            ssb = TextHelper.linkify(commentTv, ssb);
        }

        commentTv.setText(ssb);

        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, v, helper.getLayoutPosition(), 0);
            }
        });

        CommentVoiceView voiceView = helper.getView(R.id.layout_voice);
        if (replyVo.audioContents != null && replyVo.audioContents.size() > 0) {
            voiceView.setVisibility(View.VISIBLE);
            // Only the first audio item is played, even when there are several.
            voiceView.setUrl(replyVo.audioContents.get(0).mediaContent);
        } else {
            voiceView.setVisibility(View.GONE);
        }

        MultiImageView photos = helper.getView(R.id.multiImagView);
        if (replyVo.imageContents != null && replyVo.imageContents.size() > 0) {
            photos.setVisibility(View.VISIBLE);
            List<String > urls = replyVo.getMediaUrls();
            photos.setList(urls);

            // The lambda captures urls, so a tap opens the preview on this same list at the tapped
            // index.
            photos.setOnItemClickListener((v, position) -> openPhotoPreview(urls, v, position));

        } else {
            photos.setVisibility(View.GONE);
        }

        View body = helper.getView(R.id.urlBody);
        if (!TextUtils.isEmpty(replyVo.articleId)) {
            body.setVisibility(View.VISIBLE);
            SimpleDraweeView iv = helper.getView(R.id.urlImageIv);
            iv.setImageURI(ImageUriUtils.getLinkIconUri(replyVo.articleCover));
            TextView tv = helper.getView(R.id.urlContentTv);
            tv.setText(replyVo.articleTitle);
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getContext(), X5WebActivity.class);
                    Bundle params = new Bundle();
                    params.putString("bundle_params_string_key_title", replyVo.articleTitle);
                    // The page address is the configured post-detail url with the article id added
                    // as the post_id query parameter.
                    params.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + replyVo.articleId);
                    intent.putExtras(params);
                    fragment.getContext().startActivity(intent);
                }
            });
        } else {
            body.setVisibility(View.GONE);
        }

        commentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Delete is offered only when fromUserId equals the signed-in user's id; a null
                // sender or no session gives the copy-only menu.
                if (replyVo.fromUserId != null && UserSession.getUser() != null && replyVo.fromUserId.equals(UserSession.getUser().userId)) {
                    menuItems = new String[2];
                    menuItems[0] = mContext.getResources().getString(R.string.copy);
                    menuItems[1] = mContext.getResources().getString(R.string.text_95);
                } else {
                    menuItems = new String[1];
                    menuItems[0] = mContext.getResources().getString(R.string.copy);
                }

                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setItems(menuItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                // Index 0 is copy in both menu shapes, so any other index can only
                                // be delete.
                                if (which == 0) {// Copy

                                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the raw content only, without the names that precede
                                    // it in the line.
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, replyVo.content));

                                } else {// Delete
                                    final rx.Subscriber<IntegerResultEntity> dsb = new rx.Subscriber<IntegerResultEntity>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            MyApplication.st(R.string.del_fail);
                                        }

                                        @Override
                                        public void onNext(IntegerResultEntity res) {
                                            // Success needs both code 1 and result 1; a null
                                            // response or any other values show the failure toast.
                                            if (res != null && res.code == 1 && res.result == 1) {
                                                MyApplication.st(R.string.del_success);
                                                long postId = replyVo.postId;
                                                long replyId = replyVo.pid;
                                                // The deleted reply itself is removed, wherever
                                                // the list has moved it meanwhile.
                                                if (replies != null) {
                                                    replies.remove(replyVo);
                                                }

                                                // A homework host gets the pid to remove; a details
                                                // host reloads the post by postId; any other host is
                                                // not notified.
                                                if (fragment instanceof HomeworkListFragment) {
                                                    ((HomeworkListFragment) fragment).removeReply(replyId);
                                                } else if (fragment instanceof MomentDetailsFragment) {
                                                    ((MomentDetailsFragment) fragment).updatePost(postId);
                                                }

                                            } else {
                                                MyApplication.st(R.string.del_fail);
                                            }
                                        }
                                    };
                                    try {
                                        // An earlier dialog tagged "dialog_del" is removed in the
                                        // same transaction that shows the new one, so only one
                                        // confirmation is on screen.
                                        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                                        Fragment prev = fragment.getChildFragmentManager().findFragmentByTag("dialog_del");
                                        if (prev != null) {
                                            transaction.remove(prev);
                                        }
                                        CustomPromptDialog customDialog = CustomPromptDialog.newInstance(R.mipmap.ic_del_prompt,
                                                fragment.getString(R.string.moment_del_title),
                                                fragment.getString(R.string.del_comment_msg),
                                                fragment.getString(R.string.course_button_course_begin_left),
                                                fragment.getString(R.string.comfirm_del)
                                                );
                                        // Only the right button is wired here; the request starts
                                        // when it is tapped, and its outcome arrives in dsb.
                                        customDialog.setRightClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (fragment instanceof HomeworkListFragment) {
                                                    // A homework host uses the secondary delete
                                                    // endpoint; every other host uses deleteReply.
                                                    MomentsApi.getInstance().deleteReplySecondary(replyVo.replyId, dsb);
                                                } else {
                                                    MomentsApi.getInstance().deleteReply(replyVo.replyId, dsb);
                                                }
                                            }
                                        });
                                        customDialog.show(transaction, "dialog_del");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).create();

                dialog.show();
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }



    void openPhotoPreview(List<String> photos, View v, int pos) {
        Bundle params = new Bundle();
        params.putInt("bundle_params_int_key", pos);
        // The cast throws ClassCastException unless the list passed in is an ArrayList.
        params.putStringArrayList("bundle_params_list_string_key", (ArrayList<String>)photos);
        NavigationHelper.startArbitraryPop(fragment.getActivity(), new PhotosFragment(), params);
    }

    /**
     * Makes the whole name one clickable span that opens that user's detail page; convertComment
     * passes type 0 for the sender and 1 for the recipient.
     */
    private SpannableString buildNameSpan(final String userId, String name, int type) {
        SpannableString subjectSpanText = new SpannableString(name);
        UserNameSpan span = new UserNameSpan(new SpanClickListener() {
            @Override
            public void onSpanClick(int position) {
                Bundle args = new Bundle();
                args.putString("user_id", userId);
                NavigationHelper.startArbitrary(fragment.getActivity(), new UserDetailFragment(), args);
            }
        }, type, "#A7B8C3", false);
        subjectSpanText.setSpan(
                span,
                0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    /**
     * After clearing, binds fall back to default names until the next setNewData fetches the users
     * again.
     */
    public static void clearUserCache() {
        if (userCache != null)
            userCache.clear();
    }
}
