/*
 * Binds CourseInfo2 items into rows of the row_course_total layout, showing a cover image, title,
 * optional coloured label, description, a price line, a member-price line and a begin date.
 * convert casts each item and hands it to bindCourse. bindCourse sets visibility in both branches
 * of each check, so a recycled row does not keep another course's label, coin icon or member line.
 * formatBeginDate puts the course_begin string in front of a date parsed from an epoch-millisecond
 * string.
 */
package com.norriro.saas.course.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.model.CourseInfo2;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseTotalAdapter extends BaseQuickAdapter {

    /**
     * Formats as four-digit year, month and day joined by dots; one instance is shared by every
     * row this adapter binds.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any item that is not a CourseInfo2 throws ClassCastException here.
        bindCourse(helper,(CourseInfo2) item);
    }

    public CourseTotalAdapter() {
        // The row layout must contain every view id that bindCourse looks up.
        super(R.layout.row_course_total);
    }

    protected void bindCourse(final BaseViewHolder helper, final CourseInfo2 course) {
        // A null course leaves the row's views exactly as the previous bind left them.
        if (course != null) {
            //封面
            SimpleDraweeView image = helper.getView(R.id.image_cover);
            // The cover URI is built from the course's avatar field through ImageUriUtils.
            image.setImageURI(ImageUriUtils.getAccountImageUri(course.avatar));
            //title
            helper.setText(R.id.text_title,course.name);
            TextView label = helper.getView(R.id.text_label);
            if(!TextUtils.isEmpty(course.labelInfo)){
                label.setVisibility(View.VISIBLE);
                label.setText(course.labelInfo);
                // Assumes the label's background is a GradientDrawable shape; any other drawable
                // type fails this cast.
                GradientDrawable d = (GradientDrawable)label.getBackground();
                if(d != null){
                    // Drawables inflated from the same resource share state, so mutating first
                    // keeps this row's colour and alpha from leaking into other labels.
                    d.mutate();
                    // An unparseable or missing labelColor throws inside parseColor; the exception
                    // is printed and the label keeps whatever colours it had before.
                    try {
                        label.setTextColor(Color.parseColor(course.labelColor));
                        d.setColor(Color.parseColor(course.labelColor));
                        // Alpha 25 out of 255 leaves the background about ten percent opaque, a
                        // faint tint behind text in the full colour.
                        d.setAlpha(25);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }else {
                label.setVisibility(View.GONE);
            }
            helper.setText(R.id.text_desc,course.description);

            View imgCoin = helper.getView(R.id.img_coin);
            TextView priceTxt = helper.getView(R.id.txt_price);
            // A positive price shows the coin icon and the formatted price at 16sp in dark grey;
            // zero or a negative price hides the coin and shows the free tip at 13sp in green.
            if(course.price > 0){
                imgCoin.setVisibility(View.VISIBLE);
                priceTxt.setText(TextHelper.formatPrice(course.price));
                priceTxt.setTextSize(16);
                priceTxt.setTextColor(Color.parseColor("#4A4A4A"));
            }else {
                imgCoin.setVisibility(View.GONE);
                priceTxt.setTextSize(13);
                priceTxt.setTextColor(Color.parseColor("#00C06C"));
                priceTxt.setText(mContext.getResources().getString(R.string.course_text_tips_free));
            }

            TextView memberTxt = helper.getView(R.id.txt_member_price);
            // A member price of zero or less shows the member-free tip; otherwise the member price
            // itself, e.g. price 100 and member price 70 show 70.
            if(course.memberPrice <= 0){
                memberTxt.setText(mContext.getResources().getString(R.string.course_text_tips_member_free));
            }else {
                // The member line is the member-price tip string followed directly by the
                // formatted member price.
                memberTxt.setText(mContext.getResources().getString(R.string.course_text_tips_member_price) + TextHelper.formatPrice(course.memberPrice));
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)priceTxt.getLayoutParams();
            // When the member price equals the price, the member line is hidden and the price is
            // pinned to the parent's right edge; otherwise it sits left of the member price.
            if(course.price == course.memberPrice){
                memberTxt.setVisibility(View.GONE);
                // -1 is RelativeLayout.TRUE, which turns the rule on.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , -1);
            }else {
                memberTxt.setVisibility(View.VISIBLE);
                // A value of 0 turns off the right-edge rule that a previous bind of this recycled
                // row may have set.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , 0);
                lp.addRule(RelativeLayout.LEFT_OF , R.id.txt_member_price);
            }
            // Setting the params back makes the view apply the changed rules on the next layout
            // pass.
            priceTxt.setLayoutParams(lp);

            //begin time
            TextView date = helper.getView(R.id.txt_date);
            // beginAt is expected to be epoch milliseconds held as a string.
            date.setText(formatBeginDate(course.beginAt));
        }
    }

    /**
     * When time is null or not a number, Long.parseLong throws NumberFormatException and the
     * method returns the course_begin prefix alone.
     */
    String formatBeginDate(String time){
        StringBuilder sb = new StringBuilder(MyApplication.getInstance()
        .getStringFromXml(R.string.course_begin));
        try {
            sb.append(dateFormat.format(new Date(Long.parseLong(time))));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return sb.toString();
    }
}
