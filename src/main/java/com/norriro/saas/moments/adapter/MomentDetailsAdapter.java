/*
 * Feeds a RecyclerView with a list of moment posts, optionally preceded by a text header and a
 * rank bar, and keeps that list in step with likes, replies and deletions. Posts arrive through
 * setDetails, appendDetails or insertDetail; each passes through buildItems, which drops post ids
 * already shown and starts an asynchronous load of authors missing from the user cache. When those
 * authors arrive, the whole list is redrawn so names and avatars replace the placeholders. Binding
 * builds each post row, including like toggling, deletion, the reply preview and link, image and
 * voice content. Reply and comment taps go out through a ReplyListener set by the owner.
 */
package com.norriro.saas.moments.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.CommentListFragment;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.moments.view.MomentDetailsFragment;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.links.UserNameSpan;
import com.norriro.saas.ui.links.SpanClickListener;
import com.norriro.saas.ui.widget.ExpandableTextView;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.TextHelper;
import com.norriro.saas.utils.UserLoader;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

/**
 * 瞬间详情列表
 */
public class MomentDetailsAdapter extends BaseMultiItemQuickAdapter<MomentDetailsAdapter.DetailItem, BaseViewHolder> {
    /**
     * Expanded or collapsed state of each post's text, keyed by the row's layout position and
     * shared by every ExpandableTextView this adapter binds.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * Host fragment; it supplies the activity and child fragment manager used for navigation and
     * dialogs, and its lastReplyTime is stamped on each like tap.
     */
    private MomentDetailsFragment fragment;
    private String bbsId;
    private ReplyListener replyListener;
    /**
     * Authors keyed by user id. It is filled only by the asynchronous load started in buildItems,
     * so a row bound before that load finishes shows a default name and avatar.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();
    /**
     * Post ids already turned into rows. buildItems uses it to skip duplicates across pages; only
     * setDetails clears it.
     */
    private HashSet<Long> loadedPostIds = new HashSet<>();
    /**
     * Gates both the rank bar row added by addRankBar and the visibility of each post's collect
     * button.
     */
    private boolean showCollectionIcon = false;

    /**
     * The adapter starts with no data. View type 0 is the header, 1 a post and 2 the rank bar, and
     * each is tied to its own layout.
     */
    public MomentDetailsAdapter(MomentDetailsFragment fragment, boolean showCollectionIcon, String bbsId) {
        super(null);

        this.fragment = fragment;
        this.bbsId = bbsId;
        this.showCollectionIcon = showCollectionIcon;
        addItemType(0, R.layout.moment_detail_title);
        addItemType(1, R.layout.row_moments_detail_list);
        addItemType(2, R.layout.row_moments_rank_bar);
    }

    /**
     * Puts the header at position 0 ahead of everything else. An empty or null header adds no row.
     */
    public void addHeader(String header) {
        if (!TextUtils.isEmpty(header)) {
            MomentDetailsAdapter.DetailItem headerItem = new MomentDetailsAdapter.DetailItem(0, header);
            super.addData(0, headerItem);
        }
    }

    /**
     * Inserts a rank bar row at the given position, but only when showCollectionIcon is set;
     * otherwise the call does nothing.
     */
    public void addRankBar(int position) {
        if (showCollectionIcon) {
            MomentDetailsAdapter.DetailItem headerItem = new MomentDetailsAdapter.DetailItem(2);
            super.addData(position, headerItem);
        }
    }


    /**
     * Replaces all rows with a fresh page. loadedPostIds is cleared first so that posts from the
     * previous load can be added again. If the list already had rows, any header at position 0 is
     * kept, and a rank bar follows it; with no header, a rank bar is put first.
     */
    public void setDetails(List<PostDetailResponse.PostDetail> details) {
        loadedPostIds.clear();
        ArrayList<MomentDetailsAdapter.DetailItem> retList = buildItems(details);
        if (getItemCount() > 0) {
            MomentDetailsAdapter.DetailItem headerItem = getItem(0);
            if (headerItem.getItemType() == 0) {
                retList.add(0, headerItem);
                retList.add(1, new MomentDetailsAdapter.DetailItem(2));
            } else {
                retList.add(0, new MomentDetailsAdapter.DetailItem(2));
            }
        }
        super.setNewData(retList);
    }


    /**
     * Adds a later page at the end. The collection is copied into an ArrayList because buildItems
     * takes a List. Posts whose ids are already shown are dropped, so an overlapping page adds
     * only its new posts.
     */
    public void appendDetails(Collection<? extends PostDetailResponse.PostDetail> details) {
        ArrayList<PostDetailResponse.PostDetail> iList = new ArrayList<>();
        iList.addAll(details);
        ArrayList<MomentDetailsAdapter.DetailItem> retList = buildItems(iList);
        super.addData(retList);
    }

    /**
     * A request for position 0 on a non-empty list is moved below the leading rows. If row 0 is
     * the header, the post goes to 2, after the header and rank bar; otherwise it goes to 1, after
     * the rank bar. Other positions are used as given.
     */
    public void insertDetail(int position, PostDetailResponse.PostDetail detail) {
        if (getItemCount() > 0 && position == 0) {
            MomentDetailsAdapter.DetailItem headerItem = getItem(0);
            if (headerItem.getItemType() == 0) {
                position = 2;
            } else {
                position = 1;
            }
        }
        ArrayList<PostDetailResponse.PostDetail> iList = new ArrayList<>();
        iList.add(detail);
        ArrayList<MomentDetailsAdapter.DetailItem> retList = buildItems(iList);
        super.addData(position, retList);
    }


    /**
     * Lowers replyNum on the first row whose post id matches, then redraws the whole list. The
     * redraw happens even when no post matched.
     */
    public void decreaseCommentCount(long postId) {
        List<MomentDetailsAdapter.DetailItem> bbsDetailList = getData();
        if (bbsDetailList != null && bbsDetailList.size() > 0) {
            int count = bbsDetailList.size();
            for (int i = 0; i < count; i++) {
                PostDetailResponse.PostDetail entity = bbsDetailList.get(i).detail;
                if (entity != null && postId == entity.postId) {
                    entity.replyNum--;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the matching post, lowers its replyNum and removes the first preview reply with the
     * given id. The count is lowered even if that reply is not in the preview list, since the
     * preview may hold only part of the replies.
     */
    public void removeReply(long postId, long replyId) {
        List<MomentDetailsAdapter.DetailItem> bbsDetailList = getData();
        if (bbsDetailList != null && bbsDetailList.size() > 0) {
            int count = bbsDetailList.size();
            for (int i = 0; i < count; i++) {
                PostDetailResponse.PostDetail entity = bbsDetailList.get(i).detail;
                if (entity != null && postId == entity.postId) {
                    entity.replyNum--;
                    int replySize = entity.replies.size();
                    for (int j = 0; j < replySize; j++) {
                        PostDetailResponse.Reply reply = entity.replies.get(j);
                        if (reply != null && reply.replyId == replyId) {
                            entity.replies.remove(j);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect only for a response with code 1 and a result. The new reply is copied field by
     * field into a PostDetail.Reply and attached to the first post with the same post id.
     */
    public void addReply(ReplyResponse replyEntity) {
        if (replyEntity == null || replyEntity.code != 1 || replyEntity.result == null)
            return;
        List<MomentDetailsAdapter.DetailItem> bbsDetailList = getData();
        int count = bbsDetailList.size();
        for (int i = 0; i < count; i++) {
            PostDetailResponse.PostDetail entity = bbsDetailList.get(i).detail;
            if (entity != null && replyEntity.result.postId == entity.postId) {
                PostDetailResponse.Reply reply = new PostDetailResponse.Reply();
                reply.content = replyEntity.result.content;
                reply.fromUserId = replyEntity.result.fromUserId;
                reply.toUserId = replyEntity.result.toUserId;
                reply.pid = replyEntity.result.pid;
                reply.replyId = replyEntity.result.replyId;
                reply.createdAt = replyEntity.result.createdAt;
                reply.postId = replyEntity.result.postId;
                // The reply is appended only when the preview list is missing or holds fewer
                // than three entries, so the inline preview never grows past three; a null list is
                // created first. replyNum is still raised either way, so "more replies" reflects the
                // full count.
                if (entity.replies == null || entity.replies.size() < 3) {
                    if (entity.replies == null)
                        entity.replies = new ArrayList<>();
                    entity.replies.add(reply);
                }
                entity.replyNum++;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes the first row whose post id matches from the backing list and redraws. Header and
     * rank bar rows carry no detail, so they are skipped.
     */
    public void removePost(PostInfoResponse.PostInfo resultEntity) {
        if (resultEntity == null)
            return;
        List<MomentDetailsAdapter.DetailItem> bbsDetailList = getData();
        int count = bbsDetailList.size();
        for (int i = 0; i < count; i++) {
            PostDetailResponse.PostDetail entity = bbsDetailList.get(i).detail;
            if (entity != null && resultEntity.postId == entity.postId) {
                bbsDetailList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Turns posts into type-1 rows. A post whose id is in loadedPostIds is skipped and each new id
     * is recorded, so the same post appears only once even within one batch. Null or empty input
     * returns an empty list without starting any user load.
     */
    private ArrayList<DetailItem> buildItems(List<PostDetailResponse.PostDetail> details) {
        ArrayList<MomentDetailsAdapter.DetailItem> multipleItems = new ArrayList<>();
        if (details == null || details.size() <= 0) {
            return multipleItems;
        }
        ArrayList<String> unknownUsersArray = new ArrayList<>();
        int count = details.size();
        for (int i = 0; i < count; i++) {
            PostDetailResponse.PostDetail postInfoEntity = details.get(i);
            // The author's id is still queued here even when the post itself is skipped as a
            // duplicate, and an author with several posts in the batch is queued once per post.
            if (!userCache.containsKey(postInfoEntity.userId)) {
                unknownUsersArray.add(postInfoEntity.userId);
            }
            if (!loadedPostIds.contains(postInfoEntity.postId)) {
                loadedPostIds.add(postInfoEntity.postId);
                multipleItems.add(new MomentDetailsAdapter.DetailItem(1, postInfoEntity));
            }
        }
        if (unknownUsersArray.size() > 0) {
            // The callback copies each loaded User into a SimpleUser in the cache. The refresh is
            // posted to the RecyclerView so that notifyDataSetChanged runs on the view's thread
            // after the cache is filled; an empty or null result triggers no refresh.
            UserLoader.loadUsers(unknownUsersArray, new UserLoader.UsersCallback() {
                @Override
                public void onUsersLoaded(List<User> userList) {
                    if (userList != null && userList.size() > 0) {
                        for (User simpleUserEntity : userList) {
                            SimpleUser simpleUser = new SimpleUser();
                            simpleUser.userId = simpleUserEntity.userId;
                            simpleUser.fullname = simpleUserEntity.fullname;
                            simpleUser.avatar = simpleUserEntity.avatar;
                            simpleUser.mLabels = simpleUserEntity.mLabels;
                            userCache.put(simpleUserEntity.userId, simpleUser);
                        }
                        View patent = getRecyclerView();
                        patent.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
        return multipleItems;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DetailItem detailItem) {
        bindItem(baseViewHolder, detailItem);
    }


    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Binds one row by type. Type 0 shows the header with parsed links. Type 2 only registers the
     * order button click, and the host handles it through the base adapter's child click listener.
     * Every other row is drawn as a full post, and each view is reset in both branches because
     * rows are recycled.
     */
    protected void bindItem(BaseViewHolder helper, DetailItem bbsItem) {
        if (bbsItem == null)
            return;
        if (bbsItem.getItemType() == 0) {
            ExpandableTextView txt = helper.getView(R.id.description);
            txt.setShowButtonImg(true);
            txt.setText(parseLinks(bbsItem.header));
        } else {
            if (helper.getItemViewType() == 2) {
                helper.addOnClickListener(R.id.text_order);
                return;
            }
            final PostDetailResponse.PostDetail bbs = bbsItem.detail;
            // The like icon and count come from likeOrNot, where 1 means liked.
            final TextView likeView = helper.getView(R.id.txt_live_num);
            if (bbs.likeOrNot == 1) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_like, 0, 0, 0);
            } else {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_unlike, 0, 0, 0);
            }
            likeView.setText(String.valueOf(bbs.likeNum));
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The button is disabled until the request completes or fails, so repeated
                    // taps cannot send overlapping toggles.
                    view.setEnabled(false);
                    fragment.lastReplyTime = System.currentTimeMillis();
                    if (bbs.likeOrNot != 1) {
                        CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.praise_click), null, null, null, -1, null);
                    }
                    // The action sent is 2 when the post is currently liked and 1 otherwise.
                    MomentsApi.getInstance().toggleLike(bbs.postId, 1, bbs.likeOrNot == 1 ? 2 : 1, new Subscriber<IntegerResultEntity>() {
                        @Override
                        public void onCompleted() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setEnabled(true);

                        }

                        @Override
                        public void onNext(IntegerResultEntity intResultEntity) {
                            // Local state changes only when the server answers code 1 and a result
                            // of at least 1. Example: with likeOrNot 1 and likeNum 5, the request
                            // sends 2, then likeOrNot becomes 2 and likeNum becomes 4 with the
                            // unlike icon.
                            if (intResultEntity != null && intResultEntity.code == 1 && intResultEntity.result >= 1) {
                                bbs.likeOrNot = bbs.likeOrNot == 1 ? 2 : 1;
                                if (bbs.likeOrNot == 1) {
                                    bbs.likeNum++;
                                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_like, 0, 0, 0);
                                } else {
                                    bbs.likeNum--;
                                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_unlike, 0, 0, 0);
                                }
                                likeView.setText(String.valueOf(bbs.likeNum));
                            } else {
                                MyApplication.st(R.string.text_contacts_fail_tips);
                            }
                        }
                    });
                }
            });
            ImageView btnReply = helper.getView(R.id.btn_write_msg);
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.comment_click), null, null, null, -1, null);
                    // Unverified users are stopped here before the listener is told, and the row
                    // view is passed on as the anchor for the comment input.
                    if (!VerifiedUserGuard.ensureVerified(fragment.getBasicActivity()))
                        return;
                    if (replyListener != null)
                        replyListener.onPostComment(bbs, helper.itemView);
                }
            });
            ExpandableTextView contentTv = helper.getView(R.id.contentTv);
            if (!TextUtils.isEmpty(bbs.content)) {
                // The "all text" action opens the full content on its own page in a
                // TextViewFragment, not inline.
                contentTv.setExpandAndCollapseText(R.string.all_text, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_params_actionbar_title", mContext.getResources().getString(R.string.text_130));
                        bundle.putString("bundle_params_key_string_text", bbs.content);
                        NavigationHelper.startArbitrary(fragment.getBasicActivity(), new TextViewFragment(), bundle);
                    }
                });
                contentTv.setShowButtonImg(false);
                contentTv.setVisibility(View.VISIBLE);
                // Expansion state is looked up by layout position in the shared expandedStates
                // array.
                contentTv.bind(bbs.content, expandedStates, helper.getLayoutPosition());
            } else {
                contentTv.setVisibility(View.GONE);
            }

            // The cached author is captured for the click handlers below. It can be null until
            // buildItems' user load finishes; those handlers then do nothing.
            final SimpleUser simpleUser = userCache.get(bbs.userId);
            SimpleDraweeView avatar = helper.getView(R.id.headIv);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (simpleUser == null || TextUtils.isEmpty(simpleUser.userId)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", simpleUser.userId);
                    NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(), bundle);
                }
            });
            if (simpleUser != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(simpleUser.fullname);
                // The name is followed by any teacher mark or labels that TextHelper adds for this
                // user.
                builder = TextHelper.appendTeacherOrLabel(fragment.getContext(), simpleUser, builder, null);
                helper.setText(R.id.nameTv, builder);
                avatar.setImageURI(ImageUriUtils.getUserAvatarUri(simpleUser.avatar));
            } else {
                helper.setText(R.id.nameTv, TextHelper.getUserDefaultName(bbs.userId));
                avatar.setImageURI(ImageUriUtils.getUserAvatarUri(""));
            }

            helper.getView(R.id.nameTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (simpleUser == null || TextUtils.isEmpty(simpleUser.userId)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", simpleUser.userId);
                    NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(), bundle);
                }
            });

            View urlBody = helper.getView(R.id.urlBody);
            // Type 5 posts show a link card. Its cover is the first image's media content, or an
            // empty string when there are no images, and a tap opens the post detail page in the
            // web activity with post_id appended as a query parameter.
            if (bbs.type == 5) {
                urlBody.setVisibility(View.VISIBLE);
                SimpleDraweeView urlCover = helper.getView(R.id.urlImageIv);
                urlCover.setImageURI(ImageUriUtils.getLinkIconUri(
                        (bbs.imageContents != null && bbs.imageContents.size() > 0) ? bbs.imageContents.get(0).mediaContent : ""));
                helper.setText(R.id.urlContentTv, bbs.title);
                urlBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(fragment.getBasicActivity(), X5WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_params_string_key_title", bbs.title);
                        bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + bbs.postId);
                        intent.putExtras(bundle);
                        fragment.getBasicActivity().startActivity(intent);
                    }
                });
            } else {
                urlBody.setVisibility(View.GONE);
            }

            MultiImageView multiImageView = helper.getView(R.id.multiImagView);
            // The image grid is shown only when the post has image contents, and a tap on an image
            // opens the photo viewer at that index.
            if (bbs.imageContents != null && bbs.imageContents.size() > 0) {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(bbs.getMediaUrls());
                multiImageView.setOnItemClickListener((view, position) -> openPhotos(bbs, view, position));
            } else {
                multiImageView.setVisibility(View.GONE); // images empty
            }

            TextView time = helper.getView(R.id.timeTv);
            // A post with no positive createdAt hides its time. If formatting throws, the time is
            // hidden too, and INVISIBLE keeps the row's layout space.
            if (bbs.createdAt <= 0) {
                time.setVisibility(View.INVISIBLE);
            } else {
                time.setVisibility(View.VISIBLE);
                try {
                    time.setText(CommonUtils.formatElapsedTime(bbs.publishedAt));
                } catch (Exception e) {
                    time.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }
            View delView = helper.getView(R.id.txt_del);
            // Only the post's author, compared by user id with the signed-in user, sees the delete
            // button.
            if (UserSession.getUser() != null && bbs.userId.equals(UserSession.getUser().userId)) {
                delView.setVisibility(View.VISIBLE);
                delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any earlier dialog with the tag dialog_del is removed in the same
                            // transaction, so repeated taps leave only one prompt showing.
                            FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
                            Fragment prev = fragment.getChildFragmentManager().findFragmentByTag("dialog_del");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            CustomPromptDialog dialog = CustomPromptDialog.newInstance(R.mipmap.ic_del_prompt,
                                    fragment.getResString(R.string.moment_del_title),
                                    fragment.getResString(R.string.del_moment_msg), fragment.getResString(R.string.course_button_course_begin_left), fragment.getResString(R.string.comfirm_del));
                            dialog.setRightClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletion runs only after the confirm button in the prompt is
                                    // pressed.
                                    MomentsApi.getInstance().deletePost(bbs.postId, new Subscriber<IntegerResultEntity>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            MyApplication.st(R.string.del_fail);
                                        }

                                        @Override
                                        public void onNext(IntegerResultEntity integerResultEntity) {
                                            // Only a result of exactly 1 counts as deleted. The
                                            // post's row is removed wherever it is now; any voice
                                            // clip from this post that is still playing is stopped.
                                            if (integerResultEntity != null && integerResultEntity.code == 1 && integerResultEntity.result == 1) {
                                                MyApplication.st(R.string.del_success);
                                                int position = getData().indexOf(bbs);
                                                if (position >= 0) {
                                                    remove(position);
                                                }
                                                if (bbs.audioContents != null && bbs.audioContents.size() > 0) {
                                                    CommentVoiceView voiceView = helper.getView(R.id.layout_voice);
                                                    voiceView.stopIfPlaying(bbs.audioContents.get(0).mediaContent);
                                                }
                                            } else {
                                                MyApplication.st(R.string.del_fail);
                                            }
                                        }
                                    });
                                }
                            });
                            dialog.show(ft, "dialog_del");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                delView.setVisibility(View.GONE);
            }

            // The reply preview block is shown only when the post carries preview replies. The
            // "more replies" line uses replyNum, the full count, so it appears whenever that count
            // is positive, even if every reply already fits in the preview.
            if (bbs.replies == null || bbs.replies.size() <= 0) {
                helper.setVisible(R.id.layout_comment, false);
            } else {
                helper.setVisible(R.id.layout_comment, true);
                //显示更多回复
                if (bbs.replyNum > 0) {
                    helper.setVisible(R.id.txt_more_list, true);
                    helper.setText(R.id.txt_more_list, String.format(fragment.getString(R.string.more_reply), String.valueOf(bbs.replyNum)));
                } else {
                    helper.setVisible(R.id.txt_more_list, false);
                }

                RecyclerView commentList = helper.getView(R.id.commentList);
                commentList.setLayoutManager(new LinearLayoutManager(mContext));
                MomentCommentAdapter momentCommentAdapter;
                // The comment adapter is stored in the RecyclerView's tag, so a recycled row
                // reuses its adapter and only swaps in this post's replies.
                if (commentList.getTag() != null) {
                    momentCommentAdapter = (MomentCommentAdapter) commentList.getTag();
                } else {
                    momentCommentAdapter = new MomentCommentAdapter(fragment, commentList);
                    commentList.setAdapter(momentCommentAdapter);
                }

                momentCommentAdapter.setNewData(bbs.replies);

                // Reply taps and the "more" link are set again on each bind, because the reused
                // adapter and view may still point at another post.
                momentCommentAdapter.setOnItemClickListener(
                        (parent, view, position, id) -> onReplyItemClick(bbs, helper, parent, view, position, id));
                helper.getView(R.id.txt_more_list).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("post_id", bbs.postId);
                        bundle2.putString("user_id", bbs.userId);
                        NavigationHelper.startArbitrary(fragment.getBasicActivity(), new CommentListFragment(), bundle2);
                    }
                });

                commentList.setTag(momentCommentAdapter);
            }
            // Animation is stopped on every bind because a recycled voice view may still be
            // animating for another post.
            CommentVoiceView voiceView = helper.getView(R.id.layout_voice);
            voiceView.stopAnimation();
            if (bbs.audioContents != null && bbs.audioContents.size() > 0) {
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setUrl(bbs.audioContents.get(0).mediaContent);
            } else {
                voiceView.setVisibility(View.GONE);
            }
            // The collect button click is always registered for the host, while its visibility
            // follows showCollectionIcon.
            helper.addOnClickListener(R.id.collectBtn);
            if (showCollectionIcon) {
                helper.setVisible(R.id.collectBtn, true);
            } else {
                helper.setVisible(R.id.collectBtn, false);
            }
        }
    }

    /**
     * Opens the pop-up photo viewer at the tapped index with every media URL of the post.
     */
    final void openPhotos(PostDetailResponse.PostDetail bbs, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key", position);
        bundle.putStringArrayList("bundle_params_list_string_key", (ArrayList<String>) bbs.getMediaUrls());
        NavigationHelper.startArbitraryPop(fragment.getBasicActivity(), new PhotosFragment(), bundle);

    }

    /**
     * Ignores taps outside the preview list and users who are not verified. A user tapping their
     * own reply gets a notice instead of the reply input. Otherwise the listener receives the
     * reply and the row view as anchor.
     */
    final void onReplyItemClick(PostDetailResponse.PostDetail bbs, BaseViewHolder helper, AdapterView<?> parent, View view, int position, long id) {
        if (bbs == null || bbs.replies == null || bbs.replies.size() <= 0 || position < 0 || position >= bbs.replies.size())
            return;
        if (!VerifiedUserGuard.ensureVerified(fragment.getBasicActivity())) {
            return;
        }
        PostDetailResponse.Reply reply = bbs.replies.get(position);
        if (reply.fromUserId.equals(UserSession.getUser().getUserId())) {
            MyApplication.st(R.string.can_not_teply_oneself);
            return;
        }
        if (replyListener != null) {
            replyListener.onReplyComment(reply, helper.itemView);
        }
    }

    // 处理链接
    private SpannableStringBuilder parseLinks(String content) {
        // Matches double-quoted anchors only: group 1 is the href and group 2 the link text. Other
        // markup is copied through as plain text.
        Pattern pattern = Pattern.compile("<a[^>]+href=\\\"(.*?)\\\">(.*?)</a>");
        Matcher matcher = pattern.matcher(content);
        int endRegion = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Text between matches is copied as is, and each anchor is replaced by its clickable text.
        // Example: "ab", an anchor, then "ef" gives "ab", then the link text, then the tail "ef",
        // which is appended after the loop because endRegion is still short of the length.
        while (matcher.find()) {
            if (matcher.start() > endRegion) {
                builder.append(content.substring(endRegion, matcher.start()));
            }
            endRegion = matcher.end();
            final String hyperlink = matcher.group(0);
            final String hyperlinkUrl = matcher.group(1);
            String hyperlinkText = matcher.group(2);
            if (hyperlinkUrl != null) {
                // An anchor whose href does not start with "http" adds nothing, so both its text
                // and its target are dropped from the output.
                if (hyperlinkUrl.startsWith("http") || hyperlinkUrl.startsWith("https")) {
                    builder.append(buildLinkSpan(hyperlinkText, hyperlinkUrl));
                }
            } else {
                builder.append(hyperlink);
            }
        }

        if (endRegion < content.length()) {
            builder.append(content.substring(endRegion, content.length()));
        }
        return builder;
    }

    /**
     * Makes the whole link text one green, clickable span; a tap opens the link in the web
     * activity.
     */
    private SpannableString buildLinkSpan(String hyperlinkText, final String hyperlink) {
        SpannableString spannable = new SpannableString(hyperlinkText);
        spannable.setSpan(new UserNameSpan(new SpanClickListener() {
            @Override
            public void onSpanClick(int position) {
                BasicActivity activity = fragment.getBasicActivity();
                Bundle bundleLink = new Bundle();
                bundleLink.putString("bundle_params_string_key_link_address", hyperlink);
                Intent intent = new Intent(activity, X5WebActivity.class);
                intent.putExtras(bundleLink);
                activity.startActivity(intent);
            }
        }, 0, "#00D377", false), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * One list row. The item type is 0 for a header with text, 1 for a post with detail, and 2 for
     * a rank bar with neither; the unused field stays null.
     */
    public static class DetailItem implements MultiItemEntity {

        private int itemType;

        public String header;
        public PostDetailResponse.PostDetail detail;

        public DetailItem(int itemType) {
            this.itemType = itemType;
        }

        public DetailItem(int itemType, String header) {
            this.itemType = itemType;
            this.header = header;
        }

        public DetailItem(int itemType, PostDetailResponse.PostDetail bbsDetailEntity) {
            this.itemType = itemType;
            this.detail = bbsDetailEntity;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Callbacks for the host to open its input. onPostComment comes from a post's reply button and
     * onReplyComment from a tap on a preview reply. Each passes the tapped row's view as anchor.
     */
    public interface ReplyListener {
        void onPostComment(PostDetailResponse.PostDetail data, View anchor);

        void onReplyComment(PostDetailResponse.Reply reply, View anchor);
    }


}
