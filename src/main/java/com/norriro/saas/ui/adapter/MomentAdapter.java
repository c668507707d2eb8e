/*
 * Binds user summaries to a fixed item layout in a quick-adapter list and sizes each item from the
 * screen width. convert hands each item to bindMoment, which sets the item's width and left margin
 * first and then its title text and avatar image. Subclasses can override bindMoment.
 */
package com.norriro.saas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.UserListResponse;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

public class MomentAdapter extends BaseQuickAdapter<UserListResponse.UserSummary, BaseViewHolder> {

    /**
     * Gap placed to the left of odd-position items, converted from dp once when the class loads.
     */
    private static final int itemSpacing = CommonUtils.dpToPx(10);
    /**
     * Half of what is left after taking 38dp from the screen width; with a 1080px screen and
     * dpToPx(38) giving 114, each item is (1080 - 114) / 2 = 483px.
     */
    private int itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(38)) / 2;

    public MomentAdapter() {
        super(R.layout.item_home_moment);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListResponse.UserSummary item) {
        bindMoment(helper, item);
    }

    protected void bindMoment(BaseViewHolder helper, UserListResponse.UserSummary moment) {
        // A null item binds nothing and leaves the view as it was.
        if (moment != null) {
            View contentView = helper.getView(R.id.root);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = itemWidth;
            // Reset before the parity check because a recycled view may still carry the
            // odd-position margin; positions 1 and 3 get itemSpacing, while 0 and 2 get none.
            layoutParams.leftMargin = 0;
            if (helper.getLayoutPosition() % 2 != 0) {
                layoutParams.leftMargin = itemSpacing;
            }
            contentView.setLayoutParams(layoutParams);

            helper.setText(R.id.text_title, moment.name);
            SimpleDraweeView imageView = helper.getView(R.id.image_avatar);
            imageView.setImageURI(ImageUriUtils.getAccountImageUri(moment.avatar));
        }
    }

}
