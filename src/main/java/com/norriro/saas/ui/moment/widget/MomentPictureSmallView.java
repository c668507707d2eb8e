/*
 * Combines a picture gallery, a content caption and a picture-count label, inflated from one
 * layout into this LinearLayout. The child views are looked up once in init. setPhotosAndContent
 * fills all three from one call.
 */
package com.norriro.saas.ui.moment.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.saas.R;

import java.util.List;

public class MomentPictureSmallView extends LinearLayout {

    Max4PictureGallery pictureGallery;
    TextView contentText;
    TextView picCountText;

    public MomentPictureSmallView(Context context) {
        super(context);
        init();
    }

    public MomentPictureSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MomentPictureSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MomentPictureSmallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // lookups below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_moment_picture_small_view, this);
        pictureGallery = (Max4PictureGallery) findViewById(R.id.max4_gallery);
        contentText = (TextView) findViewById(R.id.moment_content_text);
        picCountText = (TextView) findViewById(R.id.pic_count_text);
    }

    /**
     * photos must not be null: the gallery receives it unchanged, and its size feeds the label.
     * The count uses the full list size, so 6 photos show 4 thumbnails while the label reads
     * text_143 + "6" + text_144.
     */
    public void setPhotosAndContent(List<String> photos, String content) {
        pictureGallery.setPictures(photos);
        // Null or empty content sets the text to null, so a reused view does not keep the previous
        // caption.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setText(null);
        }
        picCountText.setText(getContext().getResources().getString(R.string.text_143) + photos.size() + getContext().getResources().getString(R.string.text_144));
    }
}
