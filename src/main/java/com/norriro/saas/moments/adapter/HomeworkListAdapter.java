/*
 * Binds a homework thread into one RecyclerView: an optional post header row, a loading row, and
 * reply rows, where each reply can show a nested list of its child replies. Data enters through
 * replaceReplies, appendReplies, insertReplies and addReply, and all of them pass through
 * buildItems. That step drops replies whose id is already in addedReplyIds and asks UserLoader for
 * user ids missing from userCache. When those users arrive, the cache fills and the whole list
 * redraws, so names and avatars appear on a later bind. convert reads the post or reply model, and
 * its like, delete and reply handlers change that same model and call MomentsApi.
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
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.UserSession;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.LinkMovementHandler;
import com.norriro.saas.moments.entity.LongPair;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.fragment.bbs.FinishHomeworkFragment;
import com.norriro.saas.ui.links.SpanClickListener;
import com.norriro.saas.ui.links.UserNameSpan;
import com.norriro.saas.ui.widget.ExpandableTextView;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.MessageHelper;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.TextHelper;
import com.norriro.saas.utils.UserLoader;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Item types are plain ints. 0 is the post header, 1 is the loading row that convert leaves
 * untouched, and 2 is a reply. A MultiItem carries post for type 0 and reply for replies.
 */
public class HomeworkListAdapter extends BaseMultiItemQuickAdapter<HomeworkListAdapter.MultiItem, BaseViewHolder> {

    /**
     * Host screen. It is used for navigation, string lookup, the child fragment manager that shows
     * the delete dialog, and the lastReplyTime stamp set on like clicks.
     */
    private HomeworkListFragment fragment;
    /**
     * Passed on as homework_name when the full child list of a reply is opened.
     */
    private String homeworkTitle;

    /**
     * Expand or collapse state of each content block, keyed by layout position, so a recycled
     * holder restores the state of the row it now shows rather than the one it showed before.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();
    /**
     * Maps a user id to display data. loadUsers fills it asynchronously and every bind reads it,
     * so a row bound before its user loads shows a default name and an empty avatar until the
     * refresh.
     */
    private HashMap<String, SimpleUser> userCache = new HashMap<>();

    /**
     * In second-level mode, no "reply to" suffix is drawn when the reply's target is this user.
     */
    private String authorId;
    /**
     * Given to the label helpers and the nested adapter. replaceReplies overwrites it with the
     * post's author whenever a post is supplied.
     */
    private String teacherId;
    /**
     * True when the list shows one reply's children. It changes how a new answer is addressed,
     * which delete message is shown, whether the reply target's name is drawn, and whether
     * addChildReply also appends a row.
     */
    private boolean isSecondLevel = false;
    /**
     * Reply ids already placed in the list. buildItems skips any reply whose id is here, and only
     * replaceReplies clears it.
     */
    private HashSet<Long> addedReplyIds = new HashSet<>();
    /**
     * Set to true by any buildItems call that receives a post, and never set back to false in this
     * class.
     */
    private boolean hasPost = false;

    /**
     * Starts with no data. The three registrations map the item type ints used throughout to their
     * row layouts.
     */
    public HomeworkListAdapter(HomeworkListFragment fragment, String homeworkTitle) {
        super(null);
        this.fragment = fragment;
        this.homeworkTitle = homeworkTitle;
        addItemType(0, R.layout.row_homework_list_header);
        addItemType(1, R.layout.layout_load_header);
        addItemType(2, R.layout.row_moments_detail_list);
    }

    public boolean getHasPost() {
        return hasPost;
    }

    /**
     * A later replaceReplies call with a non-null post replaces this value.
     */
    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Fills a header or reply row from its model and skips type 1 rows entirely. Values are first
     * copied into locals from either the post or the reply, so the shared steps below (likes,
     * content, names, images, time, delete, voice) run once for both kinds. Holders are recycled,
     * so every view gets both its shown and hidden state set on each pass; leaving one branch
     * unset would show data from an earlier row.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItem multipleItem) {
        if (multipleItem != null) {
            // The loading row has none of the views looked up below, so it stays as inflated.
            if (multipleItem.getItemType() != 1) {
                TextView likeView = (TextView) helper.getView(R.id.txt_live_num);
                int likeOrNot = 0;
                int likeNum = 0;
                String content = null;
                String userId = null;
                String toUserId = null;
                List<PostDetailResponse.AudioContent> audioContents = null;
                List<PostDetailResponse.ImageContent> imageContents = null;
                long publishedAt = 0;
                long bbsId = 0;
                // Target kind sent to toggleLike: 1 for the post, 2 for a reply.
                final int targetType;

                final ImageView btnReply = (ImageView) helper.getView(R.id.btn_write_msg);
                // Header branch. The post row has no reply button and never shows a nested comment
                // list.
                if (multipleItem.getItemType() == 0) {
                    PostInfoResponse.PostInfo postInfo = multipleItem.post;
                    // INVISIBLE rather than GONE keeps the button's space in the row layout.
                    btnReply.setVisibility(View.INVISIBLE);
                    targetType = 1;

                    // A header whose post is null keeps the zero and null defaults, so the steps
                    // below show no content, no images and a like count of 0.
                    if (postInfo != null) {
                        likeOrNot = postInfo.likeOrNot;
                        likeNum = postInfo.likeNum;
                        content = postInfo.content;
                        userId = postInfo.userId;
                        audioContents = postInfo.audioContents;
                        imageContents = postInfo.imageContents;
                        publishedAt = postInfo.publishedAt;
                        bbsId = postInfo.postId;
                        helper.setVisible(R.id.layout_comment, false);
                        View urlBody = helper.getView(R.id.urlBody);
                        // Type 5 posts are links. The card shows the first image as its icon and
                        // the post title, and a click opens the post detail page in X5WebActivity.
                        if (postInfo.type == 5) {
                            urlBody.setVisibility(View.VISIBLE);
                            SimpleDraweeView imageCover = (SimpleDraweeView) helper.getView(R.id.urlImageIv);
                            // With no images, an empty string is passed to getLinkIconUri.
                            imageCover.setImageURI(ImageUriUtils.getLinkIconUri(imageContents != null && imageContents.size() > 0 ? imageContents.get(0).mediaContent : ""));
                            helper.setText(R.id.urlContentTv, postInfo.title);
                            urlBody.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(fragment.getBasicActivity(), X5WebActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bundle_params_string_key_title", postInfo.title);
                                    // The address is the configured post detail URL plus a post_id
                                    // query; for example, post 42 gives that URL followed by
                                    // ?post_id=42.
                                    bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + postInfo.postId);
                                    intent.putExtras(bundle);
                                    fragment.getBasicActivity().startActivity(intent);
                                }
                            });
                        } else {
                            urlBody.setVisibility(View.GONE);
                        }
                        // Registers the order toggle with the base adapter's item-child click
                        // listener instead of handling the click here.
                        helper.addOnClickListener(R.id.text_order);
                    }
                } else {
                    // Reply branch. Every item that is neither header nor loading row is read
                    // through its reply field.
                    targetType = 2;

                    btnReply.setVisibility(View.VISIBLE);
                    final ReplyResponse.ReplyDetail replyValueEntity = multipleItem.reply;
                    likeOrNot = replyValueEntity.likeOrNot;
                    likeNum = replyValueEntity.likeNum;
                    content = replyValueEntity.content;
                    userId = replyValueEntity.fromUserId;
                    toUserId = replyValueEntity.toUserId;
                    bbsId = replyValueEntity.replyId;
                    audioContents = replyValueEntity.audioContents;
                    imageContents = replyValueEntity.imageContents;
                    publishedAt = replyValueEntity.createdAt;

                    // The nested child list shows only when the reply has children. The more label
                    // appears when secondReplyNum is positive; for example, 3 fills the more_reply
                    // format with "3".
                    if (replyValueEntity.children != null && replyValueEntity.children.size() > 0) {
                        helper.setVisible(R.id.layout_comment, true);
                        if (replyValueEntity.secondReplyNum > 0) {
                            helper.setVisible(R.id.txt_more_list, true);
                            helper.setText(R.id.txt_more_list, String.format(fragment.getString(R.string.more_reply), String.valueOf(replyValueEntity.secondReplyNum)));
                        } else {
                            helper.setVisible(R.id.txt_more_list, false);
                        }

                        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.commentList);
                        // A new LinearLayoutManager is set on every bind, even when the adapter is
                        // reused.
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        MomentCommentAdapter momentCommentAdapter;
                        // The nested adapter is cached on the RecyclerView's tag (set below), so a
                        // recycled row reuses it and only swaps its data.
                        if (recyclerView.getTag() != null) {
                            momentCommentAdapter = (MomentCommentAdapter) recyclerView.getTag();
                        } else {
                            momentCommentAdapter = new MomentCommentAdapter(fragment, recyclerView);
                            recyclerView.setAdapter(momentCommentAdapter);
                        }

                        // Passes the teacher and this reply's author to the nested adapter before
                        // its data is replaced.
                        momentCommentAdapter.setAuthorIds(teacherId, userId);
                        momentCommentAdapter.setNewData(replyValueEntity.children);
                        // The listener captures this bind's reply, so a reused nested adapter is
                        // pointed at the row it now shows.
                        momentCommentAdapter.setOnItemClickListener(
                                (parent, view, pos, id) -> onReplyItemClick(replyValueEntity, parent, view, pos, id));

                        // Opens a new HomeworkListFragment for this reply, carrying its post id,
                        // reply id, author, the teacher and the homework title.
                        helper.getView(R.id.txt_more_list).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Bundle bundle = new Bundle();
                                bundle.putLong("bbs_id", replyValueEntity.postId);
                                bundle.putString("bbs_title", fragment.getResString(R.string.reply_list));
                                bundle.putLong("reply_id", replyValueEntity.replyId);
                                bundle.putString("teacher_id", teacherId);
                                bundle.putString("homework_name", homeworkTitle);
                                bundle.putString("reply_user_id", replyValueEntity.fromUserId);

                                NavigationHelper.startArbitrary(fragment.getBasicActivity(), new HomeworkListFragment(), bundle);
                            }
                        });

                        // The tag is set after the adapter is wired, so the next bind of this
                        // holder finds it.
                        recyclerView.setTag(momentCommentAdapter);
                    } else {
                        helper.setVisible(R.id.layout_comment, false);
                    }

                    View urlBody = helper.getView(R.id.urlBody);
                    // A reply with an articleId shows a link card to that article. Unlike the post
                    // card, the page it opens has sharing hidden.
                    if (!TextUtils.isEmpty(replyValueEntity.articleId)) {
                        urlBody.setVisibility(View.VISIBLE);
                        SimpleDraweeView imageCover = (SimpleDraweeView) helper.getView(R.id.urlImageIv);
                        imageCover.setImageURI(ImageUriUtils.getLinkIconUri(replyValueEntity.articleCover));
                        helper.setText(R.id.urlContentTv, replyValueEntity.articleTitle);
                        urlBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(fragment.getBasicActivity(), X5WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("bundle_params_string_key_title", replyValueEntity.articleTitle);
                                bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance()
                                        .getPostDetailUrl() + "?post_id=" + replyValueEntity.articleId);
                                bundle.putBoolean("bundle_params_string_key_hidden_share", true);
                                intent.putExtras(bundle);
                                fragment.getBasicActivity().startActivity(intent);
                            }
                        });
                    } else {
                        urlBody.setVisibility(View.GONE);
                    }

                    // The click is tracked before the check, and only a verified user gets past
                    // ensureVerified to the editor.
                    btnReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.comment_click), null,
                                    null, null, -1, null);
                            if (VerifiedUserGuard.ensureVerified(fragment.getBasicActivity())) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("post_id", replyValueEntity.postId);
                                bundle.putInt("type", 1);
                                bundle.putInt("draft_type", DraftEditCache.TYPE_DRAFT_ANSWER);
                                bundle.putString("to_user_id", replyValueEntity.fromUserId);
                                // In a second-level list the new answer reuses the tapped reply's
                                // own pid and first-level id, so it stays in the same top-level
                                // thread. On the first level the tapped reply becomes both parent
                                // and first-level id; for example, reply 17 sends pid 17 and
                                // one_level_id 17.
                                if (isSecondLevel) {
                                    bundle.putLong("pid", replyValueEntity.pid);
                                    bundle.putLong("one_level_id", replyValueEntity.oneLevelId);
                                } else {
                                    bundle.putLong("pid", replyValueEntity.replyId);
                                    bundle.putLong("one_level_id", replyValueEntity.replyId);
                                }

                                NavigationHelper.startAdjustResize(fragment.getBasicActivity(), new FinishHomeworkFragment(),
                                        bundle);
                            }
                        }
                    });
                }

                // A likeOrNot of 1 means liked, and any other value draws the unliked icon.
                if (likeOrNot == 1) {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_like, 0, 0, 0);
                } else {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_unlike, 0, 0, 0);
                }
                likeView.setText(String.valueOf(likeNum));

                // bbsId is the post id for the header and the reply id otherwise; it is copied
                // into a final so the click handler can use it.
                final long replyId = bbsId;
                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The like view stays disabled until the request completes or fails, which
                        // blocks a second toggle while one is in flight.
                        v.setEnabled(false);
                        fragment.lastReplyTime = System.currentTimeMillis();
                        // The state is read from the model at click time, not from the bind-time
                        // local. An earlier successful toggle changes the model without rebinding
                        // the row.
                        int likeOrNot;
                        if (multipleItem.getItemType() == 0) {
                            likeOrNot = multipleItem.post.likeOrNot;
                        } else {
                            likeOrNot = multipleItem.reply.likeOrNot;
                        }
                        if (likeOrNot != 1) {
                            CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.praise_click), null,
                                    null, null, -1, null);
                        }
                        // Request value is 1 to like and 2 to unlike; for example, an unliked item
                        // (likeOrNot 2) sends 1.
                        int like = likeOrNot != 1 ? 1 : 2;
                        MomentsApi.getInstance().toggleLike(replyId, targetType, like, new rx.Subscriber() {
                            @Override
                            public void onCompleted() {
                                v.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                v.setEnabled(true);
                            }

                            @Override
                            public void onNext(Object value) {
                                handleResult((IntegerResultEntity) value);
                            }

                            public void handleResult(IntegerResultEntity intResultEntity) {
                                // Success needs code 1 and a result of at least 1. Only then is
                                // the model flipped between 1 and 2 and the count moved, so a
                                // failed call leaves model and display unchanged. Example:
                                // likeOrNot 2 with likeNum 5 becomes likeOrNot 1 with likeNum 6,
                                // and a second success takes it back to 2 and 5.
                                if (intResultEntity != null && intResultEntity.code == 1
                                        && intResultEntity.result >= 1) {
                                    int likeNum;
                                    int likeOrNot;
                                    if (multipleItem.getItemType() == 0) {
                                        multipleItem.post.likeOrNot = (multipleItem.post.likeOrNot != 1) ? 1 : 2;
                                        likeOrNot = multipleItem.post.likeOrNot;
                                        if (likeOrNot == 1) {
                                            multipleItem.post.likeNum++;
                                        } else {
                                            multipleItem.post.likeNum--;
                                        }
                                        likeNum = multipleItem.post.likeNum;
                                    } else {
                                        multipleItem.reply.likeOrNot = (multipleItem.reply.likeOrNot != 1) ? 1 : 2;
                                        likeOrNot = multipleItem.reply.likeOrNot;
                                        if (likeOrNot == 1) {
                                            multipleItem.reply.likeNum++;
                                        } else {
                                            multipleItem.reply.likeNum--;
                                        }
                                        likeNum = multipleItem.reply.likeNum;
                                    }

                                    // The model fields are updated first, so any later bind
                                    // redraws the same icon and count.
                                    if (likeOrNot == 1) {
                                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_like, 0, 0, 0);
                                    } else {
                                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bbs_detail_unlike, 0, 0, 0);
                                    }
                                    likeView.setText(String.valueOf(likeNum));
                                } else {
                                    MyApplication.st(R.string.text_contacts_fail_tips);
                                }
                            }
                        });
                    }
                });

                // Content block. Its expand text opens the full content on its own
                // TextViewFragment page, titled with text_130.
                ExpandableTextView txtContent = (ExpandableTextView) helper.getView(R.id.contentTv);
                if (!TextUtils.isEmpty(content)) {
                    final String tmpContent = content;

                    txtContent.setExpandAndCollapseText(R.string.all_text, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_params_actionbar_title", mContext.getResources().getString
                                    (R.string.text_130));
                            bundle.putString("bundle_params_key_string_text", tmpContent);
                            NavigationHelper.startArbitrary(fragment.getBasicActivity(), new TextViewFragment(), bundle);
                        }
                    });
                    txtContent.setVisibility(View.VISIBLE);
                    // bind restores this row's expand state from expandedPositions using the
                    // holder's current layout position.
                    txtContent.bind(content, expandedPositions, helper.getLayoutPosition());
                } else {
                    txtContent.setVisibility(View.GONE);
                }

                // A user who is not cached yet gives null here. The avatar click then does nothing
                // and the name falls back below.
                final SimpleUser simpleUser = userCache.get(userId);
                SimpleDraweeView headIv = (SimpleDraweeView) helper.getView(R.id.headIv);
                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (simpleUser != null && !TextUtils.isEmpty(simpleUser.userId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", simpleUser.userId);
                            NavigationHelper.startArbitrary(fragment.getBasicActivity(), new UserDetailFragment(), bundle);
                        }
                    }
                });

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String username = null;
                if (simpleUser != null) {
                    username = simpleUser.fullname;
                    headIv.setImageURI(ImageUriUtils.getUserAvatarUri(simpleUser.avatar));
                } else {
                    // An uncached sender gets a default name derived from its id and an empty
                    // avatar URI until loadUsers refreshes the list.
                    username = TextHelper.getUserDefaultName(userId);
                    headIv.setImageURI(ImageUriUtils.getUserAvatarUri(""));
                }

                // The name line is the sender's name followed by a teacher or label mark. If the
                // name is empty, nothing is drawn, not even the label.
                if (!TextUtils.isEmpty(username)) {
                    spannableStringBuilder.append(buildUserNameSpan(userId, username, 0));
                    spannableStringBuilder = TextHelper.appendTeacherOrLabel(fragment.getContext(), simpleUser,
                            spannableStringBuilder, teacherId);
                }
                // In second-level lists a "reply to" target is appended when the row has a
                // positive id and a target that is neither the sender nor authorId. Example: user
                // A answering user B while authorId is C shows A, then the text_132 string, then
                // B.
                if (isSecondLevel && bbsId > 0 && toUserId != null && !toUserId.equals(userId) && !toUserId.equals
                        (authorId)) {
                    username = null;
                    SimpleUser toSimpleUser = null;
                    if (userCache.get(toUserId) != null) {
                        toSimpleUser = userCache.get(toUserId);
                        username = toSimpleUser.fullname;
                    }

                    // An uncached target, or a cached one with an empty name, uses the default
                    // name derived from its id.
                    if (TextUtils.isEmpty(username)) {
                        username = TextHelper.getUserDefaultName(toUserId);
                    }

                    if (!TextUtils.isEmpty(username)) {
                        spannableStringBuilder.append(mContext.getResources().getString(R.string.text_132));
                        spannableStringBuilder.append(buildUserNameSpan(toUserId, username, 1));
                        TextHelper.appendTeacherOrLabel(fragment.getContext(), toSimpleUser,
                                spannableStringBuilder, teacherId);
                    }
                }


                TextView txtName = (TextView) helper.getView(R.id.nameTv);
                txtName.setText(spannableStringBuilder);
                // LinkMovementHandler makes the name spans respond to taps.
                txtName.setMovementMethod(LinkMovementHandler.getInstance());

                MultiImageView multiImageView = (MultiImageView) helper.getView(R.id.multiImagView);
                if (imageContents != null && imageContents.size() > 0) {
                    multiImageView.setVisibility(View.VISIBLE);
                    // The grid and the photo viewer share this one list, so a tapped grid index
                    // maps straight to the viewer's start index.
                    final List<String> imagPaths = MessageHelper.extractImageUrls(imageContents);
                    // link posts show their first image as the link cover instead
                    if (multipleItem.post != null && multipleItem.post.type == 5 && imagPaths != null && imagPaths.size() > 0) {
                        // After removal both grid and viewer start from the post's second image;
                        // for example, grid position 0 opens image 2 of the post.
                        imagPaths.remove(0);
                    }
                    multiImageView.setList(imagPaths);
                    multiImageView.setOnItemClickListener((view, position) -> openPhotos(imagPaths, view, position));
                } else {
                    multiImageView.setVisibility(View.GONE);
                }

                TextView tvTime = (TextView) helper.getView(R.id.timeTv);
                StringBuilder sb = new StringBuilder();
                // The floor label uses layout position plus one, which counts any header views the
                // adapter has; the first position reads floor 1.
                sb.append(String.format(mContext.getResources().getString(R.string.x_floor), helper.getLayoutPosition() + 1));
                // Elapsed time is added only for a positive timestamp. A formatting exception
                // leaves just the floor text.
                if (publishedAt > 0) {
                    try {
                        sb.append("    ");
                        sb.append(CommonUtils.formatElapsedTime(publishedAt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvTime.setText(sb);

                View delView = helper.getView(R.id.txt_del);
                final List<PostDetailResponse.AudioContent> audioContentsFinal = audioContents;

                // Delete is offered only on the signed-in user's own post or reply.
                if (userId != null && UserSession.getUser() != null && userId.equals(UserSession.getUser().userId)) {
                    delView.setVisibility(View.VISIBLE);
                    delView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Any earlier dialog tagged dialog_del is removed in the same
                                // transaction that shows the new one, so at most one delete dialog
                                // exists.
                                FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
                                Fragment prev = fragment.getChildFragmentManager().findFragmentByTag("dialog_del");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                int resId;
                                // The post and first-level replies use the homework wording; only
                                // replies in a second-level list use the comment wording.
                                if (multipleItem.getItemType() == 0 || !isSecondLevel) {
                                    resId = R.string.del_homework_msg;
                                } else {
                                    resId = R.string.del_comment_msg;
                                }

                                CustomPromptDialog promptDialog = CustomPromptDialog.newInstance(R.mipmap.ic_del_prompt,
                                        fragment.getResString(R.string.moment_del_title),
                                        fragment.getResString(resId),
                                        fragment.getResString(R.string.course_button_course_begin_left), fragment.getResString(R.string
                                                .comfirm_del));
                                promptDialog.setRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The right button confirms. A post is deleted by its
                                        // postId, and a reply by its replyId.
                                        if (multipleItem.getItemType() == 0) {
                                            MomentsApi.getInstance().deletePost(multipleItem.post.postId, new rx.Subscriber() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    MyApplication.st(R.string.del_fail);
                                                }

                                                @Override
                                                public void onNext(Object value) {
                                                    handleResult((IntegerResultEntity) value);
                                                }

                                                public void handleResult(IntegerResultEntity integerResultEntity) {
                                                    // Post deletion needs code 1 and a result of exactly
                                                    // 1. On success the hosting activity is finished.
                                                    if (integerResultEntity != null && integerResultEntity.code == 1
                                                            && integerResultEntity.result == 1) {
                                                        MyApplication.st(R.string.del_success);
                                                        fragment.getBasicActivity().finish();
                                                    } else {
                                                        MyApplication.st(R.string.del_fail);
                                                    }
                                                }
                                            });
                                        } else {
                                            MomentsApi.getInstance().deleteReply(multipleItem.reply.replyId, new rx.Subscriber() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    MyApplication.st(R.string.del_fail);
                                                }

                                                @Override
                                                public void onNext(Object value) {
                                                    handleResult((IntegerResultEntity) value);
                                                }

                                                public void handleResult(IntegerResultEntity integerResultEntity) {
                                                    if (integerResultEntity != null && integerResultEntity.code == 1
                                                            && integerResultEntity.result == 1) {
                                                        MyApplication.st(R.string.del_success);
                                                        // The row is found by identity in the current data,
                                                        // because rows may have been added or removed after
                                                        // the dialog opened.
                                                        int position = getData().indexOf(multipleItem);
                                                        // rowStillBound checks that this holder still shows
                                                        // the deleted item before the holder is used to stop
                                                        // playback. The adapter position must equal the data
                                                        // index plus the header count; for example, data
                                                        // index 3 with one header needs adapter position 4.
                                                        boolean rowStillBound = position >= 0
                                                                && helper.getAdapterPosition() == position + getHeaderLayoutCount();
                                                        // A row already gone from the data is not removed
                                                        // again, but the bus event below is still posted.
                                                        if (position >= 0) {
                                                            remove(position);
                                                        }
                                                        // The pair holds the first-level id and the reply
                                                        // id, and it goes on the application bus for other
                                                        // subscribers.
                                                        LongPair longPair = new LongPair();
                                                        longPair.first = multipleItem.reply.oneLevelId;
                                                        longPair.second = multipleItem.reply.replyId;
                                                        MyApplication.bus().post(longPair);

                                                        // Voice is stopped only through a holder still bound
                                                        // to this reply, and only for the reply's first
                                                        // audio URL.
                                                        if (rowStillBound && audioContentsFinal != null && audioContentsFinal.size() > 0) {
                                                            CommentVoiceView commentVoiceView = (CommentVoiceView) helper.getView(R
                                                                    .id.layout_voice);
                                                            commentVoiceView.stopIfPlaying(audioContentsFinal.get(0).mediaContent);
                                                        }
                                                    } else {
                                                        MyApplication.st(R.string.del_fail);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                promptDialog.show(ft, "dialog_del");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    delView.setVisibility(View.GONE);
                }

                CommentVoiceView commentVoiceView = (CommentVoiceView) helper.getView(R.id.layout_voice);
                // Each bind resets the animation, since a recycled voice view may still be
                // animating for its former row. Only the first audio clip is attached.
                commentVoiceView.stopAnimation();
                if (audioContents != null && audioContents.size() > 0) {
                    commentVoiceView.setVisibility(View.VISIBLE);
                    commentVoiceView.setUrl(audioContents.get(0).mediaContent);
                } else {
                    commentVoiceView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Pairs a type int with either a post or a reply. The constructor used decides which field is
     * set, and the other stays null.
     */
    public static class MultiItem implements MultiItemEntity {
        private int itemType;

        public PostInfoResponse.PostInfo post;

        public ReplyResponse.ReplyDetail reply;

        public MultiItem(int itemType, PostInfoResponse.PostInfo postInfo) {
            this.itemType = itemType;
            this.post = postInfo;
        }

        public MultiItem(int itemType, ReplyResponse.ReplyDetail replyValueEntity) {
            this.itemType = itemType;
            reply = replyValueEntity;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Replaces all rows. The memory of seen reply ids is cleared first so earlier replies can
     * appear again. If a post is given, it becomes row 0 and its author becomes teacherId.
     */
    public void replaceReplies(List<ReplyResponse.ReplyDetail> values, PostInfoResponse.PostInfo postInfo,
                               boolean isSecondLevel) {
        addedReplyIds.clear();
        if (postInfo != null) {
            teacherId = postInfo.userId;
        }
        this.isSecondLevel = isSecondLevel;
        ArrayList<MultiItem> multipleItems = buildItems(values, postInfo);
        super.setNewData(multipleItems);
    }

    /**
     * Adds replies after the current rows, and drops any reply whose id is already in
     * addedReplyIds. Example: with ids 1, 2 and 3 shown, a page of 3 and 4 adds only 4.
     */
    public void appendReplies(List<ReplyResponse.ReplyDetail> replyValueEntities) {
        ArrayList<MultiItem> multiItems = buildItems(replyValueEntities, null);
        super.addData(multiItems);
    }

    /**
     * Uses the same duplicate filter as appendReplies, but inserts starting at the given data
     * index.
     */
    public void insertReplies(int position, List<ReplyResponse.ReplyDetail> replyValueEntities) {
        ArrayList<MultiItem> multiItems = buildItems(replyValueEntities, null);
        super.addData(position, multiItems);
    }

    /**
     * Sends single-item adds from the base class through addReply, so they are filtered for
     * duplicates and their users get loaded.
     */
    @Override
    public void addData(MultiItem data) {
        addReply(data);
    }

    /**
     * Only the item's reply is used. Whatever type the item carried, the new row is built as type
     * 2.
     */
    public void addReply(MultiItem multiItem) {
        List<ReplyResponse.ReplyDetail> replyValueEntities = new ArrayList<>();
        replyValueEntities.add(multiItem.reply);
        ArrayList<MultiItem> multiItems = buildItems(replyValueEntities, null);
        super.addData(multiItems);
    }

    /**
     * Lowers secondReplyNum on the first reply row with this id and leaves its children list as
     * is. The list refreshes even when no row matches.
     */
    public void decreaseReplyCount(long replyId) {
        List<MultiItem> oldList = getData();
        if (oldList != null && oldList.size() > 0) {
            int count = oldList.size();
            for (int x = 0; x < count; x++) {
                MultiItem multiItem = oldList.get(x);
                if (multiItem.getItemType() == 2 && multiItem.reply.replyId == replyId) {
                    multiItem.reply.secondReplyNum--;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the parent reply row, lowers its count, and removes the first child with the given id.
     * The count drops even if no child matches, and only the first matching parent changes.
     */
    public void removeChildReply(long parentReplyId, long replyId) {
        List<MultiItem> oldList = getData();
        if (oldList != null && oldList.size() > 0) {
            int count = oldList.size();
            for (int x = 0; x < count; x++) {
                MultiItem multiItem = oldList.get(x);
                if (multiItem.getItemType() == 2 && multiItem.reply.replyId == parentReplyId) {
                    multiItem.reply.secondReplyNum--;
                    int count2 = multiItem.reply.children == null ? 0 : multiItem.reply.children.size();
                    for (int y = 0; y < count2; y++) {
                        PostDetailResponse.Reply reply = multiItem.reply.children.get(y);
                        if (reply.replyId == replyId) {
                            multiItem.reply.children.remove(y);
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
     * Attaches a new child under the reply whose id equals the child's oneLevelId, creates the
     * children list if it is missing, and raises the count. The refresh here runs only when such a
     * parent is found.
     */
    public void addChildReply(PostDetailResponse.Reply reply) {
        List<MultiItem> oldList = getData();
        if (oldList != null && oldList.size() > 0) {
            int count = oldList.size();
            for (int x = 0; x < count; x++) {
                MultiItem multiItem = oldList.get(x);
                if (multiItem.getItemType() == 2 && multiItem.reply.replyId == reply.oneLevelId) {
                    if (multiItem.reply.children == null) {
                        multiItem.reply.children = new ArrayList<PostDetailResponse.Reply>();
                    }
                    multiItem.reply.children.add(reply);
                    multiItem.reply.secondReplyNum++;

                    notifyDataSetChanged();
                    break;
                }
            }
        }

        // In a second-level list the child is also shown as a row of its own, copied into a
        // ReplyDetail. addReply drops it if its replyId is already present.
        if (isSecondLevel) {
            ReplyResponse.ReplyDetail replyValueEntity = new ReplyResponse.ReplyDetail();
            replyValueEntity.fillFrom(reply);
            addReply(new MultiItem(2, replyValueEntity));
        }
    }

    /**
     * Turns models into rows. The post, if any, goes first as type 0 and sets hasPost. Each reply
     * becomes a type 2 row unless its id is already in addedReplyIds, and the id is recorded when
     * it is added. Sender and target ids missing from userCache are collected, including those of
     * skipped duplicates, and loaded in one request.
     */
    private ArrayList<MultiItem> buildItems(List<ReplyResponse.ReplyDetail> replyValueEntities,
                                            PostInfoResponse.PostInfo postInfo) {
        ArrayList<MultiItem> multipleItems = new ArrayList<>();
        ArrayList<String> userIds = new ArrayList<>();
        if (postInfo != null) {
            hasPost = true;
            if (!userCache.containsKey(postInfo.userId)) {
                userIds.add(postInfo.userId);
            }
            multipleItems.add(new MultiItem(0, postInfo));
        }

        if (replyValueEntities != null && replyValueEntities.size() > 0) {
            int count = replyValueEntities.size();
            for (int x = 0; x < count; x++) {
                ReplyResponse.ReplyDetail replyValueEntity = replyValueEntities.get(x);
                // The same id can be collected more than once when several replies share an
                // uncached user, because the list is checked only against the cache.
                if (!userCache.containsKey(replyValueEntity.fromUserId)) {
                    userIds.add(replyValueEntity.fromUserId);
                }

                if (!userCache.containsKey(replyValueEntity.toUserId)) {
                    userIds.add(replyValueEntity.toUserId);
                }

                if (!addedReplyIds.contains(replyValueEntity.replyId)) {
                    addedReplyIds.add(replyValueEntity.replyId);
                    multipleItems.add(new MultiItem(2, replyValueEntity));
                }
            }
        }
        loadUsers(userIds);

        return multipleItems;
    }

    /**
     * Does nothing for a null or empty id list. Each loaded user is copied into a SimpleUser keyed
     * by its userId, replacing any existing entry, and then the whole list redraws so rows pick up
     * names and avatars.
     */
    private void loadUsers(ArrayList<String> userIds) {
        if (userIds != null && userIds.size() > 0) {
            UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {
                @Override
                public void onUsersLoaded(List<User> values) {
                    // An empty or null result changes nothing and triggers no refresh.
                    if (values != null && values.size() > 0) {
                        for (User user : values) {
                            SimpleUser simpleUser = new SimpleUser();
                            simpleUser.userId = user.userId;
                            simpleUser.fullname = user.fullname;
                            simpleUser.avatar = user.avatar;
                            simpleUser.mLabels = user.mLabels;

                            userCache.put(user.userId, simpleUser);
                        }
                        RecyclerView recyclerView = getRecyclerView();
                        if (recyclerView != null) {
                            // Posting runs the refresh through the RecyclerView's message queue
                            // instead of inside the loader callback.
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

    /**
     * urls must be an ArrayList, since it is cast for the bundle. position is the viewer's start
     * index.
     */
    void openPhotos(List urls, View target, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key", position);
        bundle.putStringArrayList("bundle_params_list_string_key", (ArrayList<String>) urls);
        NavigationHelper.startArbitraryPop(fragment.getBasicActivity(), new PhotosFragment(), bundle);
    }

    /**
     * The whole name becomes one span whose click opens that user's detail page. flag is passed
     * through to UserNameSpan: 0 for the sender and 1 for the reply target.
     */
    private SpannableString buildUserNameSpan(final String userId, String username, int flag) {
        SpannableString subjectSpanText = new SpannableString(username);
        subjectSpanText.setSpan(new UserNameSpan(new SpanClickListener() {
            @Override
            public void onSpanClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                NavigationHelper.startArbitrary(fragment.getActivity(), new UserDetailFragment(), bundle);
            }
        }, flag, "#A7B8C3", false), 0, subjectSpanText.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    /**
     * 点击回复
     */
    final void onReplyItemClick(ReplyResponse.ReplyDetail reply, AdapterView<?> parent, View view, int pos,
                                long id) {
        // A tap on a nested child opens the answer editor addressed to that child. pos must index
        // into the children, and only a verified user continues.
        if (reply != null && reply.children != null && reply.children.size() > 0 && pos >= 0 && pos <
                reply.children.size()) {
            if (VerifiedUserGuard.ensureVerified(fragment.getBasicActivity())) {
                PostDetailResponse.Reply repplyVo = reply.children.get(pos);
                // A reply to one's own child reply is refused with a toast.
                if (UserSession.getUser() != null && UserSession.getUser().userId != null && UserSession.getUser().userId
                        .equals(repplyVo.fromUserId)) {
                    MyApplication.st(R.string.can_not_teply_oneself);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("post_id", repplyVo.postId);
                    bundle.putString("post_name", repplyVo.articleTitle);
                    bundle.putInt("type", 1);
                    bundle.putInt("draft_type", DraftEditCache.TYPE_DRAFT_ANSWER);
                    bundle.putString("to_user_id", repplyVo.fromUserId);
                    // The tapped child becomes the parent (pid), while one_level_id keeps its
                    // top-level thread.
                    bundle.putLong("pid", repplyVo.replyId);
                    bundle.putLong("one_level_id", repplyVo.oneLevelId);
                    NavigationHelper.startAdjustResize(fragment.getBasicActivity(), new FinishHomeworkFragment
                            (), bundle);
                }
            }
        }
    }
}
