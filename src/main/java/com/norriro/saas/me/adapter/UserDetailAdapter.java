/*
 * Shows a user's posts in one row layout with a date column, text content, an optional link card,
 * an image grid and a voice clip. Before rows reach the base adapter, each post whose calendar day
 * matches the post before it has createdAt set to 0. bindItem hides the date column for those
 * posts, so a run of same-day posts shows its date once. lastDate carries the previous day across
 * addData calls and is reset by setNewData. Taps open a web page, a full-text page or a photo
 * viewer through the host Activity.
 */
package com.norriro.saas.me.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.view.CommentVoiceView;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.widget.ExpandableTextView;
import com.norriro.saas.ui.widget.PhotosFragment;
import com.norriro.saas.ui.widget.moment.MultiImageView;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class UserDetailAdapter extends BaseQuickAdapter<PostDetailResponse.PostDetail, BaseViewHolder> {

    /**
     * Handed to ExpandableTextView.bind together with the row's layout position. Because the
     * adapter keeps it, it outlives any single recycled row view.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();
    private Activity context;
    /**
     * The yyyy-MM-dd day of the last post processed, or null before the first post. It is compared
     * with each post's day in hideRepeatedDates.
     */
    private String lastDate;

    public UserDetailAdapter(Activity context) {
        super(R.layout.row_me_user_detail);
        this.context = context;
    }

    @Override//call super.setNewData
    public void setNewData(@Nullable List<PostDetailResponse.PostDetail> data) {

        // Resetting before marking makes sure the first post of a new list always shows its date.
        this.lastDate = null;
        this.hideRepeatedDates(data);
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection<? extends PostDetailResponse.PostDetail> newData) {
        List<PostDetailResponse.PostDetail> entitys = new ArrayList<>();
        entitys.addAll(newData);
        // The copy is marked and then passed to super. The elements are the same objects, so the
        // zeroed createdAt values are what get bound.
        this.hideRepeatedDates(entitys);
        super.addData(entitys);
    }

    /**
     * Changes createdAt in place and only compares each post with the one just before it, so
     * same-day posts must be next to each other. For example, with posts A and B on one day and C
     * on a later day, B is set to 0 while A and C keep their times. The day is read before
     * zeroing, so a third post from that same day is zeroed too.
     */
    private void hideRepeatedDates(List<PostDetailResponse.PostDetail> entities) {
        if (entities == null) {
            return;
        }
        for (PostDetailResponse.PostDetail entity : entities) {
            String currentDateTime = new DateTime(entity.createdAt).toString("yyyy-MM-dd");
            if (currentDateTime != null && currentDateTime.equals(this.lastDate)) {
                entity.createdAt = 0;
            }
            this.lastDate = currentDateTime;
        }
    }

    /**
     * Removes the first post with a matching id and redraws the whole list. When nothing matches,
     * remove is called with null, which only drops a null element if the list holds one.
     */
    public void removePost(long postID) {
        PostDetailResponse.PostDetail postDb = null;
        for (int i = 0; i < mData.size(); i++){
            PostDetailResponse.PostDetail candidate = mData.get(i);
            if (candidate != null && candidate.postId == postID){
                postDb = candidate;
                break;
            }
        }
        mData.remove(postDb);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PostDetailResponse.PostDetail bbs) {
        bindItem(helper, bbs);
    }

    protected void bindItem(final BaseViewHolder helper, final PostDetailResponse.PostDetail bbs) {
        if (bbs != null) {

            View datetimeLayout = helper.getView(R.id.datetime);
            // INVISIBLE keeps the date column's space, so rows with and without a date stay
            // aligned.
            if (bbs.createdAt == 0) {
                datetimeLayout.setVisibility(View.INVISIBLE);
            } else {
                datetimeLayout.setVisibility(View.VISIBLE);
                DateTime userPostDate = new DateTime(bbs.createdAt);
                DateTime dateTime = new DateTime();
                // Joda counts whole elapsed days, so 0 means less than a day has passed, not the
                // same calendar day. A post 23 hours old shows the text_134 label instead of a day
                // number, and the month is hidden.
                int daysBetween = Days.daysBetween(userPostDate, dateTime).getDays();
                if (daysBetween == 0) {
                    helper.setVisible(R.id.text_date_month, false);
                    helper.setText(R.id.text_date_day, context.getString(R.string.text_134));
                } else {
                    helper.setVisible(R.id.text_date_month, true);
                    helper.setText(R.id.text_date_day, userPostDate.toString("dd"));
                    // The month number gets the text_92 suffix, and the day comes from the "dd"
                    // pattern.
                    helper.setText(R.id.text_date_month, userPostDate.toString("MM")+context.getString(R.string.text_92));
                }
            }

            if (!TextUtils.isEmpty(bbs.content)) {
                helper.setVisible(R.id.content_layout, true);
                TextView contentOneLineTv = (TextView)helper.getView(R.id.content_one_line);
                final ExpandableTextView contentTv = (ExpandableTextView)helper.getView(R.id.contentTv);
                //特殊字体计算
                TextPaint mPaint = new TextPaint();
                mPaint.setSubpixelText(true);
                mPaint.setTextSize(contentOneLineTv.getTextSize()); // 设置字体大小
                mPaint.setTypeface(contentOneLineTv.getTypeface());
                // 内容超过200字时按超过20行处理
                int textLineNums = 0;
                if (bbs.content.length() > 200) {
                    textLineNums = 21;
                }

                // Only content over 200 characters reaches this branch, as textLineNums is 21. A
                // 201-character text goes to the plain view, whose tap opens the full text. A
                // 200-character text goes to the expandable view.
                if (textLineNums >= 20) {
                    contentOneLineTv.setText(bbs.content);
                    contentOneLineTv.setVisibility(View.VISIBLE);
                    contentOneLineTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFullText(bbs, v);
                        }
                    });
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.bind(bbs.content, expandedPositions, helper.getLayoutPosition());
                    contentOneLineTv.setVisibility(View.GONE);
                    contentTv.setTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Text taps are forwarded to the adapter's item click listener at the
                            // row's current position. The listener is called without a null check,
                            // so one must be set.
                            getOnItemClickListener().onItemClick(UserDetailAdapter.this, v, helper.getLayoutPosition());
                        }
                    });
                }
            } else {
                helper.setVisible(R.id.content_layout, false);
            }


            View urlBodyLayout = helper.getView(R.id.urlBody);
            // Type 5 posts show a link card. Its cover is the first image's mediaContent, or an
            // empty string when there are no images, and it is passed through getLinkIconUri.
            if (bbs.type == 5) {
                urlBodyLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView draweeView = (SimpleDraweeView)helper.getView(R.id.urlImageIv);
                String coverUrl = "";
                if (bbs.imageContents != null && bbs.imageContents.size() > 0) {
                    coverUrl = bbs.imageContents.get(0).mediaContent;
                }
                draweeView.setImageURI(ImageUriUtils.getLinkIconUri(coverUrl));
                helper.setText(R.id.urlContentTv, bbs.title);

                urlBodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, X5WebActivity.class);
                        Bundle b = new Bundle();
                        b.putString("bundle_params_string_key_title", bbs.title);
                        // The web page is the configured post detail URL with this post's id added
                        // as the post_id query parameter, and sharing is hidden.
                        b.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getPostDetailUrl()+"?post_id="+bbs.postId);
                        b.putBoolean("bundle_params_string_key_hidden_share", true);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
            } else {
                urlBodyLayout.setVisibility(View.GONE);
            }

            MultiImageView multiImageView = (MultiImageView)helper.getView(R.id.multiImagView);
            if (bbs.imageContents != null && bbs.imageContents.size() > 0) {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(bbs.getMediaUrls());
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openPhotos(bbs, view, position);
                    }
                });
                // On ACTION_UP the whole row's click listener fires with a null view. Returning
                // false leaves the touch unconsumed, so the grid still gets it and can report its
                // own image taps.
                multiImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            getOnItemClickListener().onItemClick(UserDetailAdapter.this, null, helper.getLayoutPosition());
                        }

                        return false;
                    }
                });
            } else {
                multiImageView.setVisibility(View.GONE);
            }

            CommentVoiceView voiceView = (CommentVoiceView)helper.getView(R.id.layout_voice);
            // Any running animation is stopped before the view is reused for another post.
            voiceView.stopAnimation();
            if (bbs.audioContents != null && bbs.audioContents.size() > 0) {
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setUrl(bbs.audioContents.get(0).mediaContent);
            } else {
                voiceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Open a new page for displaying all content on display
     */
    private void openFullText(PostDetailResponse.PostDetail item, View view) {
        // Opens a text page titled with text_130 that shows the post's full content.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_actionbar_title", context.getResources().getString(R.string.text_130));
        bundle.putString("bundle_params_key_string_text", item.content);
        NavigationHelper.startArbitrary(context, new TextViewFragment(), bundle);
    }

    /**
     * Opens the photo viewer at the tapped index. getMediaUrls must return an ArrayList, because
     * of the cast for putStringArrayList.
     */
    final void openPhotos(PostDetailResponse.PostDetail item, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key", position);
        bundle.putStringArrayList("bundle_params_list_string_key", (ArrayList)item.getMediaUrls());
        NavigationHelper.startArbitraryPop(context, new PhotosFragment(), bundle);
    }

}
