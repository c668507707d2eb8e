/*
 * Shows one to four image URIs as a square thumbnail grid inside a horizontal LinearLayout,
 * loading each through Fresco. setPictures sets this view's own layout params to a LARGE_SIZE
 * square and removes old children. It then picks an arrangement from the list size: one picture
 * filling the square, two side-by-side halves, one half beside a stacked column of two, or two
 * stacked columns of two. Every cell is a SimpleDraweeView with the shared background colour, a
 * resize hint and auto-rotation. Lists longer than four show only their first four entries.
 */
package com.norriro.saas.ui.moment.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import java.util.List;

public class Max4PictureGallery extends LinearLayout {
    /**
     * Pixel sizes computed once when the class loads. LARGE_SIZE is the gallery's square side and
     * the decode size of a lone picture. SMALL_SIZE is the height of each cell in a stacked column
     * and the decode size of every cell in multi-picture layouts. DIVIDER_SIZE is set as a margin
     * on both facing sides of each split, so neighbouring cells end up two dividers apart.
     */
    private static final int LARGE_SIZE = CommonUtils.dipToPxCeil(81.0F);
    private static final int DIVIDER_SIZE = CommonUtils.dipToPxCeil(1.0F);
    private static final int SMALL_SIZE = CommonUtils.dipToPxCeil(40.0F);

    public interface OnItemClickListener {

    }
    private OnItemClickListener onItemClickListener = null;

    public Max4PictureGallery(Context context) {
        super(context);
        init();
    }

    public Max4PictureGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Max4PictureGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Max4PictureGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the gallery is horizontal however it is created or inflated.
     */
    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The view must already have layout params, as it does when inflated from XML or added to a
     * parent, because they are changed in place rather than replaced. The child changes that
     * follow request a new layout, which picks up the new size.
     */
    public void setPictures(List<String> pics) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = LARGE_SIZE;
        lp.height = LARGE_SIZE;
        // Clearing first keeps repeated calls, such as on a reused view, from stacking one
        // arrangement on top of another.
        this.removeAllViews();
        // Example: a list of 3 goes to addThreePictures; a list of 6 falls to the default branch
        // and shows pics 0 to 3.
        switch (pics.size()) {
            case 1:
                addSinglePicture(pics.get(0));
                break;
            case 2:
                addTwoPictures(pics);
                break;
            case 3:
                addThreePictures(pics);
                break;
            default:
                addFourPictures(pics);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds its own view instead of calling createPictureView because a lone picture fills the
     * whole square. It is therefore decoded at LARGE_SIZE rather than SMALL_SIZE.
     */
    private void addSinglePicture(String pic) {
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SimpleDraweeView view = new SimpleDraweeView(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.pic_bg_color));
        ImageRequest req = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(pic))
                .setResizeOptions(new ResizeOptions(LARGE_SIZE, LARGE_SIZE))
                .setAutoRotateEnabled(true)
                .build();
        DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(req)
                .build();
        view.setController(ctrl);
        this.addView(view, lp);
    }

    /**
     * A width of 0 with weight 1 on both cells makes LinearLayout split the width equally. The
     * inner margins leave a gap of two dividers: 81 dip wide gives each half (81 - 2) / 2 = 39.5
     * dip.
     */
    private void addTwoPictures(List<String> pics) {
        LinearLayout.LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        lp.setMargins(0, 0, DIVIDER_SIZE, 0);
        SimpleDraweeView view = createPictureView(pics.get(0));
        this.addView(view, lp);

        LinearLayout.LayoutParams lp2 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        lp2.setMargins(DIVIDER_SIZE, 0, 0, 0);
        SimpleDraweeView view2 = createPictureView(pics.get(1));
        this.addView(view2, lp2);
    }

    /**
     * The left half holds pics[0] at full height. The right half is a nested vertical LinearLayout
     * holding pics[1] above pics[2], each SMALL_SIZE tall.
     */
    private void addThreePictures(List<String> pics) {
        LinearLayout.LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        lp.setMargins(0, 0, DIVIDER_SIZE, 0);
        SimpleDraweeView view = createPictureView(pics.get(0));
        this.addView(view, lp);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp2 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        lp2.setMargins(DIVIDER_SIZE, 0, 0, 0);
        this.addView(linearLayout, lp2);

        LayoutParams lpItem0 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SMALL_SIZE);
        lpItem0.setMargins(0, 0, 0, DIVIDER_SIZE);
        SimpleDraweeView view2 = createPictureView(pics.get(1));
        linearLayout.addView(view2, lpItem0);

        LinearLayout.LayoutParams lpItem1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SMALL_SIZE);
        lpItem1.setMargins(0, DIVIDER_SIZE, 0, 0);
        SimpleDraweeView view3 = createPictureView(pics.get(2));
        linearLayout.addView(view3, lpItem1);
    }

    /**
     * Two weighted vertical columns filled column by column: pics[0] and pics[1] go top and bottom
     * on the left, pics[2] and pics[3] top and bottom on the right.
     */
    private void addFourPictures(List<String> pics) {
        LinearLayout leftLayout = new LinearLayout(getContext());
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftLayoutParam = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        leftLayoutParam.setMargins(0, 0, DIVIDER_SIZE, 0);
        this.addView(leftLayout, leftLayoutParam);

        LinearLayout.LayoutParams lpItem00 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SMALL_SIZE);
        lpItem00.setMargins(0, 0, 0, DIVIDER_SIZE);
        SimpleDraweeView item00 = createPictureView(pics.get(0));
        leftLayout.addView(item00, lpItem00);

        LinearLayout.LayoutParams lpItem01 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SMALL_SIZE);
        lpItem01.setMargins(0, DIVIDER_SIZE, 0, 0);
        SimpleDraweeView item01 = createPictureView(pics.get(1));
        leftLayout.addView(item01, lpItem01);

        LinearLayout rightLayout = new LinearLayout(getContext());
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightLayoutParam = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        rightLayoutParam.setMargins(DIVIDER_SIZE, 0, 0, 0);
        this.addView(rightLayout, rightLayoutParam);

        LinearLayout.LayoutParams lpItem10 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SMALL_SIZE);
        lpItem10.setMargins(0, 0, 0, DIVIDER_SIZE);
        SimpleDraweeView item10 = createPictureView(pics.get(2));
        rightLayout.addView(item10, lpItem10);

        LinearLayout.LayoutParams lpItem11 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SMALL_SIZE);
        lpItem11.setMargins(0, DIVIDER_SIZE, 0, 0);
        SimpleDraweeView item11 = createPictureView(pics.get(3));
        rightLayout.addView(item11, lpItem11);
    }

    /**
     * The ResizeOptions ask Fresco to decode at about SMALL_SIZE square, not at full resolution.
     * Auto-rotate applies the image's EXIF orientation. The background colour shows until the
     * image loads.
     */
    private SimpleDraweeView createPictureView(String pic) {
        SimpleDraweeView view = new SimpleDraweeView(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.pic_bg_color));
        ImageRequest req = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(pic))
                .setResizeOptions(new ResizeOptions(SMALL_SIZE, SMALL_SIZE))
                .setAutoRotateEnabled(true)
                .build();
        DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(req)
                .build();
        view.setController(ctrl);

        return view;
    }
}
