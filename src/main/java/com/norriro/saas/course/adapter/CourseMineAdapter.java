/*
 * Binds live-show items into fixed-size cards in a RecyclerView. Card and cover sizes are computed
 * once from the screen width when the adapter is built. Each bind reapplies those sizes, loads the
 * cover image and sets the title. It then decides whether and how to show the start time, and
 * tints the optional label with the item's own color string.
 */
package com.norriro.saas.course.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.course.model.LiveShowResponse;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

import org.joda.time.DateTime;

public class CourseMineAdapter extends BaseQuickAdapter<LiveShowResponse.LiveShowItem, BaseViewHolder> {

    /**
     * Card width is the screen width less 40dp, and multiplying before dividing keeps integer
     * precision. For example, a 1080px screen at 3x density gives 960, so itemHeight = 960*260/335
     * = 745 and imageHeight = 960*167/335 = 478.
     */
    private int itemWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40);
    private int itemHeight = itemWidth * 260 / 335;
    private int imageHeight = itemWidth * 167 / 335;

    public CourseMineAdapter() {
        super(R.layout.row_course_mine);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveShowResponse.LiveShowItem item) {
        bindCourse(helper, item);
    }

    protected void bindCourse(BaseViewHolder helper, LiveShowResponse.LiveShowItem liveShowItem) {
        if (liveShowItem != null) {

            View rootView = helper.getView(R.id.root);
            // The cast requires the row root's parent to be the RecyclerView.
            RecyclerView.LayoutParams rootLayoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            rootLayoutParams.width = itemWidth;
            rootLayoutParams.height = itemHeight;
            rootView.setLayoutParams(rootLayoutParams);

            SimpleDraweeView imageAvatarView = helper.getView(R.id.image_avatar);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageAvatarView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = imageHeight;
            imageAvatarView.setLayoutParams(layoutParams);

            imageAvatarView.setImageURI(ImageUriUtils.getAccountImageUri(liveShowItem.avatar));
            helper.setText(R.id.text_title, liveShowItem.name);
            if (hasTimeRange(liveShowItem)) {
                // Visibility is set back to visible explicitly because a recycled row may have
                // been hidden for an earlier finished or untimed item.
                helper.setVisible(R.id.text_time, true);
                // Times arrive as strings of epoch milliseconds. hasTimeRange has already ruled
                // out empty and "null" values, but a non-numeric string makes Long.parseLong throw
                // NumberFormatException here.
                DateTime beginTime = new DateTime(Long.parseLong(liveShowItem.beginTime));
                DateTime endTime = new DateTime(Long.parseLong(liveShowItem.endTime));
                // Ongoing and upcoming shows get a label; a finished show hides the time view.
                if ( beginTime.isBeforeNow() && endTime.isAfterNow() ) {
                    helper.setTextColor(R.id.text_time,Color.parseColor("#00D377"));
                    helper.setText(R.id.text_time, mContext.getString(R.string.course_text_tips_is_going));
                } else if ( beginTime.isAfterNow() ) {
                    helper.setTextColor(R.id.text_time,Color.parseColor("#6A7D8D"));
                    helper.setText(R.id.text_time, String.format(
                            mContext.getString(R.string.course_text_tips_after_days),
                            beginTime.toString(mContext.getString(R.string.text_wallet_format_date_2))));
                } else {
                    helper.setVisible(R.id.text_time, false);
                }

            } else {
                helper.setVisible(R.id.text_time, false);
            }

            TextView textTag = helper.getView(R.id.text_label);
            if (!TextUtils.isEmpty(liveShowItem.labelInfo)) {
                textTag.setVisibility(View.VISIBLE);
                textTag.setText(liveShowItem.labelInfo);
                // The background must be a GradientDrawable for this cast. mutate gives this view
                // its own drawable state, so recoloring one label does not recolor every label
                // built from the same resource.
                GradientDrawable backgroundTag = (GradientDrawable) textTag.getBackground();
                if (backgroundTag != null) {
                    backgroundTag.mutate();
                    try {
                        // The same color is used for the text and the background, and the
                        // background's alpha of 25 out of 255 leaves a faint tint behind fully
                        // opaque text. An unparseable color string makes Color.parseColor throw
                        // IllegalArgumentException, which is caught and logged so the row still
                        // binds.
                        textTag.setTextColor(Color.parseColor(liveShowItem.labelColor));
                        backgroundTag.setColor(Color.parseColor(liveShowItem.labelColor));
                        backgroundTag.setAlpha(25);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                textTag.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Accepts only items whose begin and end strings are both non-empty and not the text "null" in
     * any letter case.
     */
    private boolean hasTimeRange(LiveShowResponse.LiveShowItem liveShowItem) {
        return liveShowItem != null && !TextUtils.isEmpty(liveShowItem.beginTime) && !liveShowItem.beginTime.equalsIgnoreCase("null")
                && !TextUtils.isEmpty(liveShowItem.endTime) && !liveShowItem.endTime.equalsIgnoreCase("null");
    }
}
