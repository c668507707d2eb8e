/*
 * Lists posts in a load-more list whose row style is fixed by the action type given at
 * construction. createView picks the large or small row layout from that type. bindView wraps the
 * row in an ItemViewHolder, which sizes the cover to the screen for the large style, then fills
 * the title, cover, abstract, publish date and author from the post.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Post;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.TextHelper;

public class PostListAdapter extends LoadMoreListAdapter<Post> {

    BasicFragment fragment;
    /**
     * Selects the layout in createView and the cover sizing in ItemViewHolder; only 1, 2 and 3
     * pick a layout.
     */
    int actionType;

    public PostListAdapter(BasicFragment fragment,
                           int actionType) {
        super(fragment.getBasicActivity());
        this.fragment = fragment;
        this.actionType = actionType;
    }

    @Override
    protected void bindView(View view, Context ctx, int position) {
        Post post = items.get(position);
        // A new holder per bind repeats the id lookups each time, and for type 1 it also repeats
        // the cover sizing.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        itemViewHolder.postTitle.setText(TextHelper.nullToEmpty(post.title));
        itemViewHolder.postCover.setImageURI(ImageUriUtils.getPostImageUri(post.cover));
        itemViewHolder.postDescription.setText(TextHelper.nullToEmpty(post.abstractX));
        itemViewHolder.postTimestamp.setText(CommonUtils.formatBirthday(post.getPublishAtAsDate()));
        itemViewHolder.postAuthor.setText(TextHelper.nullToEmpty(post.author));
    }

    @Override
    protected View createView(Context ctx, int position, ViewGroup parent) {
        View view = null;
        switch (actionType) {
            case 1:
                view = LayoutInflater.from(ctx).inflate(R.layout.row_post_large, parent, false);
                break;
            case 2:
            case 3:
                view = LayoutInflater.from(ctx).inflate(R.layout.row_post_small, parent, false);
                break;
        }
        return view;
    }

    class ItemViewHolder {
        @Bind(R.id.post_cover)
        SimpleDraweeView postCover;
        @Bind(R.id.post_description)
        TextView postDescription;
        @Bind(R.id.post_timestamp)
        TextView postTimestamp;
        @Bind(R.id.post_title)
        TextView postTitle;
        @Bind(R.id.post_author)
        TextView postAuthor;
        ItemViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            switch (actionType) {
                case 1:
                    // Large rows get a full-width cover in a 16:9 shape. Multiplying before
                    // dividing keeps integer precision, so a 1080px width gives a height of 1080 *
                    // 9 / 16 = 607.
                    postCover.getLayoutParams().width = CommonUtils.getScreenWidth();
                    postCover.getLayoutParams().height = CommonUtils.getScreenWidth() * 9 / 16;
                    break;
            }
        }
    }

}
