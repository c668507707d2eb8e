/*
 * Shows one post and its replies in a RecyclerView, using three view types: 0 for the post, 1 for
 * a load header and 2 for a reply. Every way of adding data goes through buildItems. buildItems
 * wraps the post and replies as HomeworkListAdapter.MultiItem, skips replies whose replyId was
 * already added, and collects the user IDs missing from userCache. loadUserInfo then fetches those
 * users asynchronously and refreshes the whole list, so rows first bind with default names and
 * avatars and are rebound once profiles arrive. A long-press on a reply stores its position in
 * selectedPosition before the context menu is built; copyCommentToClipboard and showDeleteDialog
 * act on that stored position, so they should run only after such a long-press. Successful
 * deletions post events on MyApplication.bus() for other listeners.
 */
package com.norriro.saas.moments.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.entities.db.Label;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.entity.Cursor2;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.CommentListFragment;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.TagBackgroundSpan;
import com.norriro.saas.utils.TextHelper;
import com.norriro.saas.utils.UserLoader;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Subscriber;

/**
 * 评论列表
 */
public class CommentListAdapter extends BaseMultiItemQuickAdapter implements View.OnCreateContextMenuListener {

    /**
     * Profiles keyed by user ID, written only by the loadUserInfo callback and never cleared, so
     * entries survive replaceData. Binding reads it; a missing ID falls back to a default name and
     * an empty avatar URI.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();

    /**
     * Adapter position of the reply row last long-pressed. It starts at 0, which is the post row
     * whenever a post is shown.
     */
    private int selectedPosition;

    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Reply IDs already turned into list items. Only replaceData clears it, so addReplies,
     * insertReplies and appendReply silently drop replies that are already listed.
     */
    private HashSet<Long> addedReplyIds = new HashSet<>();

    /**
     * Host fragment. It supplies the activity for navigation, the child fragment manager for
     * dialogs, string resources and the lastReplyTime field stamped on like taps.
     */
    private CommentListFragment fragment;

    /**
     * Set to true only inside buildItems when a post is passed in. No code here sets it back to
     * false, so once a post has been shown it stays true across later calls.
     */
    private boolean hasPost = false;

    /**
     * Library bind callback. Every item in the data list must be a HomeworkListAdapter.MultiItem,
     * otherwise this cast throws.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (HomeworkListAdapter.MultiItem) o);
    }

    /**
     * Starts with no data and maps each item type to its layout. Type 1 has a layout but no branch
     * in bindItem, so its rows show the layout unchanged.
     */
    public CommentListAdapter(CommentListFragment fragment) {
        super(null);
        this.fragment = fragment;
        addItemType(0, R.layout.row_moments_reply_list);
        addItemType(1, R.layout.layout_load_header);
        addItemType(2, R.layout.row_comment_all_list);
    }

    /**
     * Called from a reply row's long-press listener so that the context menu and its actions know
     * which row they refer to.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    public boolean isPostShown() {
        return hasPost;
    }

    /**
     * Copies the reply at selectedPosition to the system clipboard. Nothing happens if that
     * position holds the post or the load header.
     */
    public void copyCommentToClipboard() {
        HomeworkListAdapter.MultiItem multipleItem = (HomeworkListAdapter.MultiItem) getItem(selectedPosition);
        if (multipleItem.getItemType() == 2) {

            ClipboardManager cmb = (ClipboardManager) fragment.getBasicActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only the raw reply text. The "reply to name:" prefix that bindItem puts in
            // front of it on screen is not included.
            cmb.setPrimaryClip(ClipData.newPlainText(null, multipleItem.reply.content));
        }
    }

    /**
     * 弹出删除当前评论的对话框
     */
    public void showDeleteDialog() {

        // Any exception while building or showing the dialog is only printed, so a failure here
        // shows nothing to the user.
        try {
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();

            // Removes any dialog already tagged "dialog_del" in the same transaction, so at most
            // one is shown. The post delete dialog in bindItem uses the same tag, so either dialog
            // replaces the other.
            Fragment prev = this.fragment.getChildFragmentManager().findFragmentByTag("dialog_del");
            if (prev != null) {
                transaction.remove(prev);
            }

            CustomPromptDialog dialog = CustomPromptDialog.newInstance(R.mipmap.ic_del_prompt,
                    fragment.getResString(R.string.moment_del_title),
                    fragment.getResString(R.string.del_comment_msg),
                    fragment.getResString(R.string.course_button_course_begin_left),
                    fragment.getResString(R.string.comfirm_del));
            // The right button confirms. The left button only closes the dialog, since no listener
            // is attached to it.
            dialog.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is read when confirm is tapped, not when the dialog opens, so it
                    // uses whatever selectedPosition holds at that moment.
                    final HomeworkListAdapter.MultiItem multipleItem = (HomeworkListAdapter.MultiItem) getItem(selectedPosition);
                    if (multipleItem.getItemType() == 2) {
                        MomentsApi.getInstance().deleteReply(multipleItem.reply.replyId, new Subscriber<IntegerResultEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                MyApplication.st(R.string.del_fail);
                            }

                            @Override
                            public void onNext(IntegerResultEntity integerResultEntity) {
                                handleResult(integerResultEntity);
                            }

                            private void handleResult(IntegerResultEntity integerResultEntity) {
                                // Success needs code 1 and result exactly 1. A null entity or any
                                // other value shows the failure toast and leaves the list
                                // unchanged.
                                if (integerResultEntity != null && integerResultEntity.code == 1 && integerResultEntity.result == 1) {
                                    MyApplication.st(R.string.del_success);
                                    // Removes the row by the position stored at response time, not
                                    // by replyId. If the list shifts while the request is running,
                                    // a different row can be removed.
                                    remove(selectedPosition);

                                    // Event telling other subscribers a reply was deleted. The
                                    // timestamp field carries the postId and lastId carries the
                                    // deleted replyId.
                                    Cursor2 cursor2 = new Cursor2();
                                    cursor2.page = 2;
                                    cursor2.timestamp = multipleItem.reply.postId;
                                    cursor2.lastId = multipleItem.reply.replyId;
                                    MyApplication.bus().post(cursor2);
                                } else {
                                    MyApplication.st(R.string.del_fail);
                                }
                            }
                        });
                    }
                }
            });
            // Showing the dialog through the transaction also commits the removal of the earlier
            // dialog.
            dialog.show(transaction, "dialog_del");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears addedReplyIds first so that IDs from the old list do not filter out the new one. The
     * post, if given, becomes item 0 ahead of the replies.
     */
    public void replaceData(List<ReplyResponse.ReplyDetail> replyValueEntity, PostInfoResponse.PostInfo post) {
        addedReplyIds.clear();
        ArrayList<HomeworkListAdapter.MultiItem> multipleItems = buildItems(replyValueEntity, post);
        super.setNewData(multipleItems);
    }

    /**
     * Appends at the end of the data without a post item. Replies whose replyId is already listed
     * are dropped.
     */
    public void addReplies(List<ReplyResponse.ReplyDetail> replyValueEntity) {
        ArrayList<HomeworkListAdapter.MultiItem> multipleItems = buildItems(replyValueEntity, null);
        super.addData(multipleItems);
    }

    /**
     * The index is a position in the adapter data, which includes the post row at 0 when a post is
     * shown, so callers must offset for it.
     */
    public void insertReplies(int index, List<ReplyResponse.ReplyDetail> replyValueEntity) {
        ArrayList<HomeworkListAdapter.MultiItem> multipleItems = buildItems(replyValueEntity, null);
        super.addData(index, multipleItems);
    }

    /**
     * Wraps a single reply so it goes through the same duplicate filtering and user lookup as a
     * batch.
     */
    public void appendReply(ReplyResponse.ReplyDetail item) {
        List<ReplyResponse.ReplyDetail> detailList = new ArrayList<>();
        detailList.add(item);
        super.addData(buildItems(detailList, null));
    }

    /**
     * Builds the items in order: the post first, if given, then the replies in input order.
     * Example: with addedReplyIds empty, input replies with IDs 7, 8 and 7 give two items, 7 and
     * 8, and the second 7 is dropped. Only userCache is checked before queueing an ID, so the same
     * user ID can be queued more than once in one call.
     */
    private ArrayList<HomeworkListAdapter.MultiItem> buildItems(List<ReplyResponse.ReplyDetail> replyValueEntity, PostInfoResponse.PostInfo post) {
        ArrayList<HomeworkListAdapter.MultiItem> multipleItems = new ArrayList<>();
        ArrayList<String> userIds = new ArrayList<>();
        if (post != null) {
            hasPost = true;
            // Queues the post author for lookup only when that author's profile is not cached yet.
            if (!userCache.containsKey(post.userId)) {
                userIds.add(post.userId);
            }
            multipleItems.add(new HomeworkListAdapter.MultiItem(0, post));
        }

        // A null or empty reply list produces only the post item, or an empty list when no post is
        // given either.
        if (replyValueEntity != null && replyValueEntity.size() > 0) {
            int count = replyValueEntity.size();
            for (int i = 0; i < count; i++) {
                ReplyResponse.ReplyDetail replyDetail = replyValueEntity.get(i);
                if (!userCache.containsKey(replyDetail.fromUserId)) {
                    userIds.add(replyDetail.fromUserId);
                }

                // The addressee is queued even for replies with pid 0, whose addressee is never
                // displayed.
                if (!userCache.containsKey(replyDetail.toUserId)) {
                    userIds.add(replyDetail.toUserId);
                }

                // Adding the ID here keeps later batches from listing this reply a second time
                // until the next replaceData.
                if (!addedReplyIds.contains(replyDetail.replyId)) {
                    addedReplyIds.add(replyDetail.replyId);
                    multipleItems.add(new HomeworkListAdapter.MultiItem(2, replyDetail));
                }
            }
        }

        // Starts the lookup before the caller hands the items to the adapter. The items are bound
        // right away with defaults and refreshed when profiles arrive.
        loadUserInfo(userIds);

        return multipleItems;
    }

    /**
     * Does nothing for an empty list. On a response, each returned user replaces any cached entry
     * under the same userId with a copy of four fields: userId, fullname, avatar and labels.
     */
    private void loadUserInfo(ArrayList<String> userIds) {
        if (userIds != null && userIds.size() > 0) {
            // 读取用户详细信息，以便在评论列表中显示
            UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                @Override
                public void onUsersLoaded(List<User> users) {
                    // A null or empty response triggers no refresh, so rows keep their default
                    // names and avatars.
                    if (users != null && users.size() > 0) {
                        for (User user : users) {
                            SimpleUser simpleUser = new SimpleUser();
                            simpleUser.userId = user.userId;
                            simpleUser.fullname = user.fullname;
                            simpleUser.avatar = user.avatar;
                            simpleUser.mLabels = user.mLabels;
                            userCache.put(user.userId, simpleUser);
                        }
                        // When the adapter is attached to a RecyclerView, the refresh is queued on
                        // that view's message queue so it runs on the UI thread after the current
                        // pass. Otherwise it is called directly.
                        View parent = getRecyclerView();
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

    /**
     * Dispatches on item type: 0 binds the post header and 2 binds a reply. A null item or type 1
     * binds nothing. Views are recycled, so every branch sets visibility and listeners for both
     * cases, so that nothing is left over from a previous row.
     */
    protected void bindItem(final BaseViewHolder helper, final HomeworkListAdapter.MultiItem multipleItem) {
        if (multipleItem != null) {
            if (multipleItem.getItemType() == 0) {
                final PostInfoResponse.PostInfo post = multipleItem.post;
                // In the code, a likeOrNot value of 1 means the current user has liked the post.
                // Any other value is drawn as not liked.
                final TextView likeView = (TextView) helper.getView(R.id.txt_live_num);
                if (post.likeOrNot == 1) {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_like, 0, 0, 0);
                } else {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_unlike, 0, 0, 0);
                }
                likeView.setText(String.valueOf(post.likeNum));
                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Disables the button until the request ends, so repeated taps cannot send
                        // overlapping toggles. onCompleted and onError re-enable it; onNext does
                        // not.
                        v.setEnabled(false);
                        fragment.lastReplyTime = System.currentTimeMillis();
                        // Analytics click is tracked only when the tap is a like, not when it
                        // removes a like.
                        if (post.likeOrNot != 1) { // 喜欢事件追踪
                            CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.praise_click),
                                    null, null, null, -1, null);
                        }
                        // Sends action 2 when the post is currently liked and 1 otherwise.
                        MomentsApi.getInstance().toggleLike(post.postId, 1, post.likeOrNot == 1 ? 2 : 1,
                                new Subscriber<IntegerResultEntity>() {
                                    @Override
                                    public void onCompleted() {
                                        v.setEnabled(true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        v.setEnabled(true);
                                    }

                                    @Override
                                    public void onNext(IntegerResultEntity integerResultEntity) {
                                        handleResult(integerResultEntity);
                                    }

                                    private void handleResult(IntegerResultEntity intResultEntity) {
                                        // Success here accepts any result of 1 or more, a looser
                                        // check than the delete handlers, which require exactly 1.
                                        if (intResultEntity != null && intResultEntity.code == 1
                                                && intResultEntity.result >= 1) {
                                            // Flips the local state only after the server
                                            // succeeds, and writes it into the post object itself
                                            // so later rebinds agree. Example: likeOrNot 2 and
                                            // likeNum 5, tap, action 1 sent, success, likeOrNot
                                            // becomes 1, likeNum 6 and the liked icon is shown.
                                            post.likeOrNot = post.likeOrNot == 1 ? 2 : 1;
                                            if (post.likeOrNot == 1) { // 点赞
                                                post.likeNum++;
                                                likeView.setCompoundDrawablesWithIntrinsicBounds(
                                                        R.mipmap.bbs_detail_like, 0, 0, 0);
                                            } else {
                                                post.likeNum--;
                                                likeView.setCompoundDrawablesWithIntrinsicBounds(
                                                        R.mipmap.bbs_detail_unlike, 0, 0, 0);
                                            }
                                            likeView.setText(String.valueOf(post.likeNum));
                                        } else { // 点赞操作不成功
                                            // On failure the count and icon stay as they were.
                                            MyApplication.st(R.string.text_contacts_fail_tips);
                                        }
                                    }
                                });
                    }
                });

                // 回复按钮隐藏
                helper.setVisible(R.id.btn_write_msg, false);

                final TextView contentTv = (TextView) helper.getView(R.id.contentTv);
                if (!TextUtils.isEmpty(post.content)) {
                    contentTv.setTextIsSelectable(true);
                    contentTv.setVisibility(View.VISIBLE);
                    // The post text is passed through TextHelper.linkify with the target view
                    // before being set.
                    SpannableStringBuilder builder = new SpannableStringBuilder(post.content);
                    builder = TextHelper.linkify(contentTv, builder);
                    contentTv.setText(builder);

                    // Copies the displayed text and shows a toast. Returning false lets the
                    // long-press continue to the normal handling of selectable text.
                    contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // 长按文本进行复制操作
                            ClipboardManager cm = (ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText(null, contentTv.getText().toString()));
                            MyApplication.st(R.string.text_335);
                            return false;
                        }
                    });
                } else {
                    contentTv.setVisibility(View.GONE);
                }

                // The cache entry is captured when the row binds. If it is still null, avatar and
                // name taps do nothing until the refresh after loadUserInfo rebinds the row.
                final SimpleUser simpleUser = userCache.get(post.userId);
                SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.headIv);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (simpleUser != null && !TextUtils.isEmpty(simpleUser.userId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", simpleUser.userId);
                            NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(),
                                    bundle);
                        }
                    }
                });
                if (simpleUser != null) {
                    // 构建用户姓名和用户标签的内容
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Builds the display name followed by at most one label, because the loop ends
                    // after its first pass.
                    builder.append(simpleUser.fullname);
                    avatar.setImageURI(ImageUriUtils.getUserAvatarUri(simpleUser.avatar));
                    if (simpleUser.mLabels != null && simpleUser.mLabels.size() > 0) {
                        for (Label l : simpleUser.mLabels) {
                            builder.append(l.mName);
                            TagBackgroundSpan span = new TagBackgroundSpan(l.mColor, Color.WHITE);
                            // The label was just appended, so its last occurrence is at the end of
                            // the builder. Example: name "Li" and label "VIP" give "LiVIP", index
                            // 2, and a span over positions 2 to 5.
                            int index = builder.toString().lastIndexOf(l.mName);
                            builder.setSpan(span, index, index + l.mName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            // 只显示第一个用户标签
                            break;
                        }
                    }
                    helper.setText(R.id.nameTv, builder);
                } else {
                    // No cached profile yet: the name is derived from the user ID and the avatar
                    // URI is built from an empty string.
                    helper.setText(R.id.nameTv, TextHelper.getUserDefaultName(post.userId));
                    avatar.setImageURI(ImageUriUtils.getUserAvatarUri(""));
                }

                helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (simpleUser != null && !TextUtils.isEmpty(simpleUser.userId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", simpleUser.userId);
                            NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(),
                                    bundle);
                        }
                    }
                });

                // 链接类型的帖子
                View urlBody = helper.getView(R.id.urlBody);
                // Type 5 posts show a link card. The cover comes from the first image entry, or an
                // empty string when there are no images, and a tap opens X5WebActivity on the post
                // detail URL with post_id appended as a query parameter.
                if (post.type == 5) {
                    urlBody.setVisibility(View.VISIBLE);
                    SimpleDraweeView urlCover = (SimpleDraweeView) helper.getView(R.id.urlImageIv);
                    urlCover.setImageURI(ImageUriUtils
                            .getLinkIconUri(post.imageContents != null && post.imageContents.size() > 0 ? post.imageContents.get(0).mediaContent : ""));
                    helper.setText(R.id.urlContentTv, post.title);
                    urlBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(fragment.getBasicActivity(), X5WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_params_string_key_title", post.title);
                            bundle.putString("bundle_params_string_key_link_address",
                                    AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + post.postId);
                            intent.putExtras(bundle);
                            fragment.getBasicActivity().startActivity(intent);
                        }
                    });
                } else {
                    urlBody.setVisibility(View.GONE);
                }

                //多张图片
                MultiImageView multiImageView = (MultiImageView) helper.getView(R.id.multiImagView);
                // The image grid is shown only when the post has image entries. A tap passes the
                // tapped index on to openPhotos.
                if (post.imageContents != null && post.imageContents.size() > 0) {
                    multiImageView.setVisibility(View.VISIBLE);
                    multiImageView.setList(post.getMediaUrls());
                    multiImageView.setOnItemClickListener((view, position) -> openPhotos(post, view, position));
                } else {
                    multiImageView.setVisibility(View.GONE);
                }

                //时间
                TextView time = (TextView) helper.getView(R.id.timeTv);
                // A createdAt of 0 or less hides the time with INVISIBLE, which keeps its layout
                // space, instead of GONE.
                if (post.createdAt <= 0) {
                    time.setVisibility(View.INVISIBLE);
                } else {
                    time.setVisibility(View.VISIBLE);
                    // If formatting the time throws, the time view is hidden instead of showing a
                    // partial value.
                    try {
                        time.setText(CommonUtils.formatElapsedTime(post.createdAt));
                    } catch (Exception e) {
                        time.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                }

                //删除按钮，如果不是当前用户的帖子，就不显示
                final View delView = helper.getView(R.id.txt_del);
                // The delete button appears only when the logged-in user is the post's author.
                // Otherwise it is hidden and no listener is attached.
                if (post != null && post.userId != null && UserSession.getUser() != null
                        && post.userId.equals(UserSession.getUser().userId)) {
                    delView.setVisibility(View.VISIBLE);
                    delView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();

                                // Uses the same "dialog_del" tag as showDeleteDialog, so a reply
                                // delete dialog that is open is replaced.
                                Fragment prev = fragment.getChildFragmentManager().findFragmentByTag("dialog_del");
                                if (prev != null) {
                                    transaction.remove(prev);
                                }

                                CustomPromptDialog dialog = CustomPromptDialog.newInstance(R.mipmap.ic_del_prompt,
                                        fragment.getResString(R.string.moment_del_title),
                                        fragment.getResString(R.string.del_moment_msg),
                                        fragment.getResString(R.string.course_button_course_begin_left),
                                        fragment.getResString(R.string.comfirm_del));
                                dialog.setRightClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (multipleItem.getItemType() == 0) {
                                            MomentsApi.getInstance().deletePost(post.postId, new Subscriber<IntegerResultEntity>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    MyApplication.st(R.string.del_fail);
                                                }

                                                @Override
                                                public void onNext(IntegerResultEntity integerResultEntity) {
                                                    handleResult(integerResultEntity);
                                                }

                                                private void handleResult(IntegerResultEntity integerResultEntity) {
                                                    // Success requires code 1 and result 1. Anything
                                                    // else shows the failure toast, and the page stays
                                                    // open.
                                                    if (integerResultEntity != null && integerResultEntity.code == 1
                                                            && integerResultEntity.result == 1) {
                                                        MyApplication.st(R.string.del_success);

                                                        // 通知帖子已被删除
                                                        MyApplication.bus().post(post);

                                                        // 关闭当前评论页面
                                                        fragment.getBasicActivity().finish();

                                                        // 停止音频的播放
                                                        if (post.audioContents != null && post.audioContents.size() > 0) {
                                                            CommentVoiceView voiceView = (CommentVoiceView) helper
                                                                    .getView(R.id.layout_voice);
                                                            voiceView.stopIfPlaying(post.audioContents.get(0).mediaContent);
                                                        }
                                                    } else {
                                                        MyApplication.st(R.string.del_fail);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                dialog.show(transaction, "dialog_del");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    delView.setVisibility(View.GONE);
                }

                // Hide the comment layout
                helper.setVisible(R.id.layout_comment, false);

                // Voice attachment
                CommentVoiceView voiceView = (CommentVoiceView) helper.getView(R.id.layout_voice);
                // Resets any animation left on a recycled view before rebinding the voice player.
                voiceView.stopAnimation();
                if (post.audioContents != null && post.audioContents.size() > 0) {
                    voiceView.setVisibility(View.VISIBLE);
                    // Only the first audio entry is played. Any further entries are ignored.
                    voiceView.setUrl(post.audioContents.get(0).mediaContent);
                } else {
                    voiceView.setVisibility(View.GONE);
                }
            } else if (multipleItem.getItemType() == 2) {
                final ReplyResponse.ReplyDetail reply = multipleItem.reply;
                SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.headIv);
                // Besides rendering, this branch stores the shown name in reply.extraText. Both
                // the cached and the default path set it.
                if (userCache.containsKey(reply.fromUserId)) {
                    SimpleUser user = userCache.get(reply.fromUserId);
                    avatar.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
                    reply.extraText = user.fullname;
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(user.fullname);
                    if (user.mLabels != null && user.mLabels.size() > 0) {
                        for (Label l : user.mLabels) {
                            builder.append(l.mName);
                            TagBackgroundSpan span = new TagBackgroundSpan(l.mColor, Color.WHITE);
                            int index = builder.toString().lastIndexOf(l.mName);
                            builder.setSpan(span, index, index + l.mName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            // 只显示第一个用户的标签情况
                            break;
                        }
                    }
                    helper.setText(R.id.txt_name, builder);
                } else {
                    reply.extraText = TextHelper.getUserDefaultName(reply.fromUserId);
                    avatar.setImageURI(ImageUriUtils.getUserAvatarUri(""));
                    helper.setText(R.id.txt_name, reply.extraText);
                }

                // Opens the author's profile using fromUserId directly, so it works before the
                // profile is cached.
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", reply.fromUserId);
                        NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(), bundle);
                    }
                });

                helper.getView(R.id.txt_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", reply.fromUserId);
                        NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(), bundle);
                    }
                });

                String time = CommonUtils.formatElapsedTime(reply.createdAt);
                helper.setText(R.id.txt_time, time);

                String toReplyName = null;
                // A non-zero pid marks a reply to another reply, which gets a "reply to name:"
                // prefix. The name comes from the cache, or from a default derived from toUserId
                // when the name is missing or empty.
                if (reply.pid != 0) {
                    if (userCache.containsKey(reply.toUserId)) {
                        toReplyName = userCache.get(reply.toUserId).fullname;
                    }
                    if (TextUtils.isEmpty(toReplyName)) {
                        toReplyName = TextHelper.getUserDefaultName(reply.toUserId);
                    }
                }

                SpannableStringBuilder builder = new SpannableStringBuilder();

                // Layout: the text_132 string plus a space, then the clickable name, a full-width
                // colon and the content. Example: a 3-character prefix and the name "Li" give grey
                // over positions 0 to 3, blue-grey over 3 to 5 and the colon at 5, and the content
                // starts at 6.
                if (!TextUtils.isEmpty(toReplyName)) {
                    String replyTxt = mContext.getResources().getString(R.string.text_132) + " ";
                    builder.append(replyTxt);
                    builder.append(createClickableName(reply.toUserId, toReplyName));
                    builder.append("：");

                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0, replyTxt.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#A7B8C3")), replyTxt.length(),
                            replyTxt.length() + toReplyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                TextView textContent = (TextView) helper.getView(R.id.txt_content);
                // When content is null, only the prefix is shown, and it is not passed through
                // linkify.
                if (reply.content != null) {
                    builder.append(reply.content);
                    builder = TextHelper.linkify(textContent, builder);
                }
                textContent.setText(builder);
                // Taps on the text are forwarded to the item click listener with the row's current
                // layout position. The host must have set a listener, because the result of
                // getOnItemClickListener is not checked for null.
                textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOnItemClickListener().onItemClick(CommentListAdapter.this, helper.itemView,
                                helper.getLayoutPosition());
                    }
                });

                // root 的点击响应与长按菜单
                View root = helper.getView(R.id.root);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOnItemClickListener().onItemClick(CommentListAdapter.this, helper.itemView,
                                helper.getLayoutPosition());
                    }
                });
                // The adapter builds the context menu for reply rows in onCreateContextMenu, which
                // reads selectedPosition.
                root.setOnCreateContextMenuListener(this);
                // Records the row first and returns false, so the view then opens its context
                // menu. That order makes selectedPosition valid when onCreateContextMenu runs.
                root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setSelectedPosition(helper.getLayoutPosition());

                        return false;
                    }
                });
            }
        }
    }

    /**
     * Hands the tapped index and all media URLs of the post to PhotosFragment. getMediaUrls must
     * return an ArrayList for this cast to succeed.
     */
    final void openPhotos(PostInfoResponse.PostInfo post, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key", position);
        bundle.putStringArrayList("bundle_params_list_string_key", (ArrayList<String>) post.getMediaUrls());
        NavigationHelper.startArbitraryPop(fragment.getBasicActivity(), new PhotosFragment(), bundle);
    }

    /**
     * Makes the whole name open that user's profile when tapped, drawn without an underline or
     * shadow. The color is set separately by the caller.
     */
    private SpannableString createClickableName(final String userId, final String name) {
        SpannableString subjectSpanText = new SpannableString(name);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(), bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去除点击的下划线
                ds.clearShadowLayer(); // 清除阴影
            }
        };

        // Exclusive at both ends, so the colon and content appended right after the name do not
        // become part of the link.
        subjectSpanText.setSpan(cs, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    /**
     * Item ID 0 (copy) is always added. Item ID 1 (text_95) is added only when the selected
     * reply's author is the logged-in user. The host must match these IDs when handling the
     * selection.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, R.string.copy);
        HomeworkListAdapter.MultiItem multipleItem = (HomeworkListAdapter.MultiItem) getItem(selectedPosition);
        if (multipleItem != null) {
            ReplyResponse.ReplyDetail reply = multipleItem.reply;
            if (reply != null && reply.fromUserId != null && UserSession.getUser() != null
                    && reply.fromUserId.equals(UserSession.getUser().userId)) {
                menu.add(0, 1, 0, R.string.text_95);
            }
        }
    }
}
