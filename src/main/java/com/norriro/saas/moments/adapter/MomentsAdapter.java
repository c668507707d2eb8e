/*
 * Binds forum entries into square cards in a two-column grid. Every card's width and height are
 * set to itemWidth, which is computed from the screen width. Margins come from the position: odd
 * positions get left spacing, and positions 2 and up get top spacing.
 */
package com.norriro.saas.moments.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.BbsInfo;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

public class MomentsAdapter extends BaseQuickAdapter<BbsInfo, BaseViewHolder> {
    private static final int verticalSpacing = CommonUtils.dpToPx(15);
    /**
     * Half of the 15dp pixel value, using integer division.
     */
    private static final int horizontalSpacing = CommonUtils.dpToPx(15) / 2;
    /**
     * Screen width minus 55dp, halved; example: 1080px wide at density 3 gives (1080 - 165) / 2 =
     * 457px.
     */
    private int itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(15 * 3 + 10)) / 2;

    public MomentsAdapter() {
        super(R.layout.row_moments_main);

    }

    @Override
    protected void convert(BaseViewHolder helper, BbsInfo item) {
        bindMomentCard(helper, item);
    }

    protected void bindMomentCard(BaseViewHolder helper, BbsInfo item) {
        if (item != null) {
            View root = helper.getView(R.id.root);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)root.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;

            // Both margins are reset because a recycled holder may still carry the margins of its
            // previous position.
            params.topMargin = 0;
            params.leftMargin = 0;

            // Odd positions are the right column and get the gap on their left.
            if (helper.getLayoutPosition() % 2 != 0) {
                params.leftMargin = horizontalSpacing;
            }

            // Positions 0 and 1 form the first row and get no top margin.
            if (helper.getLayoutPosition() >= 2) {
                params.topMargin = verticalSpacing;
            }

            root.setLayoutParams(params);

            SimpleDraweeView iv = helper.getView(R.id.image_avatar);
            iv.setImageURI(ImageUriUtils.getAccountImageUri(item.bbsAvatar));
            helper.setText(R.id.text_title, item.bbsName);
        }
    }
}
