package com.norriro.saas.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

/**
 * A row with a left label and a round 40dp avatar on the right.
 */
public class PreferenceAvatarItem extends PreferenceAbstractItem {
    private SimpleDraweeView imageView;

    /**
     * avatar is the stored avatar path (as ImageUriUtils.getUserAvatarUri takes it), or null for
     * none yet.
     */
    public PreferenceAvatarItem(Context context, String lefText, String avatar, OnClickListener clickListener) {
        super(context);
        labelView.setText(lefText);
        this.clickListener = clickListener;
        imageView = new SimpleDraweeView(context);
        int size = CommonUtils.dipToPxCeil(40f);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        imageView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        if (avatar != null) {
            imageView.setImageURI(ImageUriUtils.getUserAvatarUri(avatar));
        }
    }

    @Override
    public View createContentView() {
        return imageView;
    }

    public SimpleDraweeView getImageView() {
        return imageView;
    }
}
