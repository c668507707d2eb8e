/*
 * Renders hot-course entries in two layouts: type 0 is a large featured card with teacher, label,
 * prices and either a description or a numbered outline, and type 1 is a compact row with image,
 * name, description and label. Card sizes come once from the screen width in the constructor. The
 * featured card picks between two price blocks and text styles depending on whether the course
 * type is 5, and shortens outline lines through truncateText.
 */
package com.norriro.saas.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.CourseListResponse.Course;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.TextHelper;

public class HotCourseAdapter extends BaseMultiItemQuickAdapter<HotCourseAdapter.HotCourseItem, BaseViewHolder> {

    /**
     * Pairs a Course with a layout type; bindItem reads course in both types, so it must not be
     * null.
     */
    static public class HotCourseItem implements MultiItemEntity {

        private int itemType;

        public HotCourseItem(int type, Course course) {
            this.itemType = type;
            this.course = course;
        }

        @Override
        public int getItemType() {
            return this.itemType;
        }

        public Course course;

    }

    private int imageHeight;
    private float itemWidth;

    public HotCourseAdapter() {
        // Starts with no data; the list is filled later through setNewData.
        super(null);
        addItemType(0, R.layout.item_hot_course_title);
        addItemType(1, R.layout.item_hot_course_list);

        // Fits 2.2 items across the screen width less 42 dp: 1080 px less 126 px at 3x density
        // gives 954 / 2.2, about 433.6 px.
        itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(42)) / 2.2f;
        // Width less 28 dp at a 347:186 ratio in integer math: (1080 - 84) * 186 / 347 = 533.
        imageHeight = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(28)) * 186 / 347;
    }

    @Override
    protected void convert(BaseViewHolder helper, HotCourseItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, HotCourseItem hotCourseItem) {
        Course item = hotCourseItem.course;

        switch (hotCourseItem.getItemType()) {
            case 0:
                SimpleDraweeView titleImage = helper.getView(R.id.title_image);
                ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
                layoutParams.height = imageHeight;

                titleImage.setLayoutParams(layoutParams);
                titleImage.setImageURI(ImageUriUtils.getAccountImageUri(item.avatar));
                helper.setText(R.id.txt_title, item.name);

                // The teacher name and avatar are written when a teacher is present, and cleared otherwise.
                SimpleDraweeView titleAvatarImage = helper.getView(R.id.image_avatar);
                // Writing both values in both branches keeps a recycled view from showing the
                // previous course's teacher.
                if (item.teacher != null) {
                    helper.setText(R.id.txt_user_name, item.teacher.name);
                    titleAvatarImage.setImageURI(ImageUriUtils.getUserAvatarUri(item.teacher.avatar));
                } else {
                    helper.setText(R.id.txt_user_name, "");
                    titleAvatarImage.setImageURI((Uri) null);
                }

                TextView text_title_label = helper.getView(R.id.txt_title_label);
                // The label colour comes from labelColor. mutate gives this view its own drawable,
                // so recolouring it does not change other views that share the background. A
                // colour that fails to parse throws on the first parseColor call, so the label
                // keeps its earlier colours; alpha 25 out of 255 makes the background a faint tint
                // of the text colour.
                if (!TextUtils.isEmpty(item.labelInfo)) {
                    text_title_label.setVisibility(View.VISIBLE);
                    text_title_label.setText(item.labelInfo);
                    GradientDrawable backgroundLabel = (GradientDrawable) text_title_label.getBackground();
                    if (backgroundLabel != null) {
                        backgroundLabel = (GradientDrawable) backgroundLabel.mutate();
                        try {
                            text_title_label.setTextColor(Color.parseColor(item.labelColor));
                            backgroundLabel.setColor(Color.parseColor(item.labelColor));
                            backgroundLabel.setAlpha(25);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    text_title_label.setVisibility(View.GONE);
                }

                TextView text_title_list = helper.getView(R.id.txt_section_info);
                View layout_price_1 = helper.getView(R.id.price1);
                View layout_price_2 = helper.getView(R.id.price2);
                // Type 5 shows the description in four grey lines under the second price block;
                // every other type shows the outline in up to 30 lines under the first block.
                if (item.type == 5) {
                    text_title_list.setTextColor(Color.parseColor("#A7B8C3"));
                    text_title_list.setTextSize(12);
                    text_title_list.setLines(4);
                    text_title_list.setEllipsize(TextUtils.TruncateAt.END);
                    layout_price_1.setVisibility(View.GONE);
                    layout_price_2.setVisibility(View.VISIBLE);

                    TextView txt_Price = helper.getView(R.id.txt_price2);
                    View img_coin = helper.getView(R.id.img_coin2);
                    // A price above zero shows the formatted amount with the coin icon; zero or
                    // less hides the coin and shows the free text in green.
                    if (item.price > 0) {
                        txt_Price.setText(TextHelper.formatPrice(item.price));
                        img_coin.setVisibility(View.VISIBLE);

                        txt_Price.setTextSize(16);
                        txt_Price.setTextColor(Color.parseColor("#4A4A4A"));
                    } else {
                        img_coin.setVisibility(View.GONE);
                        txt_Price.setTextSize(13);
                        txt_Price.setTextColor(Color.parseColor("#00C06C"));
                        txt_Price.setText(mContext.getResources().getString(R.string.course_text_tips_free));
                    }

                    TextView txt_memberPrice = helper.getView(R.id.txt_member_price2);
                    // A member price of zero or below shows the member-free text. Otherwise the
                    // label shows memberPrice, e.g. price 100 and memberPrice 80 show 80.
                    // The line is hidden whenever the two prices are equal, including both zero.
                    if (item.memberPrice <= 0) {
                        txt_memberPrice.setText(mContext.getResources().getString(R.string.course_text_tips_member_free));
                    } else {
                        txt_memberPrice.setText(mContext.getResources().getString(R.string.course_text_tips_member_price) + TextHelper.formatPrice(item.memberPrice));
                    }

                    if (item.price == item.memberPrice) {
                        txt_memberPrice.setVisibility(View.GONE);
                    } else {
                        txt_memberPrice.setVisibility(View.VISIBLE);
                    }

                    text_title_list.setText(item.description);
                } else {
                    text_title_list.setTextColor(Color.parseColor("#222222"));
                    text_title_list.setTextSize(13);
                    text_title_list.setLines(30);
                    text_title_list.setEllipsize(TextUtils.TruncateAt.END);

                    layout_price_1.setVisibility(View.VISIBLE);
                    layout_price_2.setVisibility(View.GONE);

                    TextView txt_Price = helper.getView(R.id.txt_price1);
                    View img_coin = helper.getView(R.id.img_coin1);
                    if (item.price > 0) {
                        txt_Price.setText(TextHelper.formatPrice(item.price));
                        img_coin.setVisibility(View.VISIBLE);

                        txt_Price.setTextSize(16);
                        txt_Price.setTextColor(Color.parseColor("#4A4A4A"));
                    } else {
                        img_coin.setVisibility(View.GONE);
                        txt_Price.setTextSize(13);
                        txt_Price.setTextColor(Color.parseColor("#00C06C"));
                        txt_Price.setText(mContext.getResources().getString(R.string.course_text_tips_free));
                    }

                    TextView txt_memberPrice = helper.getView(R.id.txt_member_price1);
                    // Follows the same member-price rule as the type 5 branch, on the first price
                    // block.
                    if (item.memberPrice <= 0) {
                        txt_memberPrice.setText(mContext.getResources().getString(R.string.course_text_tips_member_free));
                    } else {
                        txt_memberPrice.setText(mContext.getResources().getString(R.string.course_text_tips_member_price) + TextHelper.formatPrice(item.memberPrice));
                    }

                    if (item.price == item.memberPrice) {
                        txt_memberPrice.setVisibility(View.GONE);
                    } else {
                        txt_memberPrice.setVisibility(View.VISIBLE);
                    }

                    StringBuilder ss = new StringBuilder();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // With null outlines the text is set to an empty string. When outlineSize is 3
                    // or less, every entry in the list is numbered from 1 on its own line, e.g.
                    // ["A", "B"] gives "1、A\n2、B". Above 3 it shows entries 1 and 2, a spacer line
                    // holding an image, then the last entry numbered with outlineSize, e.g.
                    // outlineSize 8 ends with "8、" and the last entry. That branch reads index 1,
                    // so the list must hold at least two entries.
                    if (item.outlines != null) {
                        if (item.outlineSize <= 3) {
                            if (item.outlines.size() > 0) {
                                int index = 1;
                                for (String outline : item.outlines) {
                                    ss.append(index).append("、").append(truncateText(outline)).append("\n");
                                    index++;
                                }

                                // Cuts off the final newline; it runs only after at least one line
                                // was added, since on an empty builder lastIndexOf would return
                                // -1.
                                ss.delete(ss.lastIndexOf("\n"), ss.length());
                            }

                            ssb.append(ss);
                        } else {
                            ss.append(1).append("、").append(truncateText(item.outlines.get(0))).append("\n");
                            ss.append(2).append("、").append(truncateText(item.outlines.get(1))).append("\n");
                            int spacerStart = ss.length();
                            ss.append("  ").append("\n");
                            ss.append(item.outlineSize).append("、").append(truncateText(item.outlines.get(item.outlines.size() - 1)));

                            ssb.append(ss);

                            ImageSpan imgSpan = new ImageSpan(mContext, R.mipmap.ic_section_list_point);
                            // The image replaces the second character of the spacer line, found as
                            // the start of the spacer line plus one.
                            ssb.setSpan(imgSpan, spacerStart + 1, spacerStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }

                    text_title_list.setText(ssb);
                }

                break;
            case 1:
                // The compact row has no teacher or price; it sets the image, name and description
                // and applies the same label rule as the featured card.
                SimpleDraweeView titleListImage = helper.getView(R.id.title_list_image);
                titleListImage.setImageURI(ImageUriUtils.getAccountImageUri(item.avatar));
                helper.setText(R.id.txt_list_title, item.name);
                helper.setText(R.id.txt_list_desc, item.description);

                TextView text_list_label = helper.getView(R.id.txt_list_label);
                if (!TextUtils.isEmpty(item.labelInfo)) {
                    text_list_label.setVisibility(View.VISIBLE);
                    text_list_label.setText(item.labelInfo);
                    GradientDrawable backgroundLabel = (GradientDrawable) text_list_label.getBackground();
                    if (backgroundLabel != null) {
                        backgroundLabel = (GradientDrawable) backgroundLabel.mutate();
                        try {
                            text_list_label.setTextColor(Color.parseColor(item.labelColor));
                            backgroundLabel.setColor(Color.parseColor(item.labelColor));
                            backgroundLabel.setAlpha(25);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    text_list_label.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Keeps at most 15 chars and appends "..." when it cuts: a 20-char line becomes its first 15
     * chars plus "...", a line of 15 or fewer passes unchanged, and null gives an empty string.
     */
    String truncateText(String text) {
        StringBuilder ss = new StringBuilder();
        if (text != null) {
            if (text.length() > 15) {
                ss.append(text.substring(0, 15)).append("...");
            } else {
                ss.append(text);
            }
        }

        return ss.toString();
    }
}
