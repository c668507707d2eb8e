/*
 * Shows posts in a load-more list with two view types, chosen by the post's recommendation flag.
 * createView inflates the small index row for either type, and bindView fills it through a
 * NormalViewHolder. In bindView, the top padding depends on the type of the row above, view and
 * like counts are shortened by formatCount, and the title, cover, user name and avatar come from
 * the post.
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

public class PostIndexListAdapter extends LoadMoreListAdapter<Post> {

    BasicFragment fragment;

    public PostIndexListAdapter(BasicFragment fragment) {
        super(fragment.getBasicActivity());
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        Post post = items.get(position);
        if (post.recommendataion != 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected void bindView(View view, Context ctx, int position) {
        Post post = items.get(position);
        ItemViewHolder itemViewHolder = null;
        switch (getItemViewType(position)){
            case 0:
            case 1:
                itemViewHolder = new NormalViewHolder(view);
                //边距
                if(position==0){
                    view.setPadding(0, 0, 0, 0);
                }else {
                    if(getItemViewType(position-1) == 1){
                        view.setPadding(0, CommonUtils.dpToPx(15), 0, 0);
                    }else{
                        view.setPadding(0,0,0,0);
                    }
                }
                ((NormalViewHolder)itemViewHolder).tv_view_num.setText(TextHelper.nullToEmpty(formatCount(post.pvCount)));

                ((NormalViewHolder)itemViewHolder).avatar.setImageURI(ImageUriUtils.getPostImageUri(post.userAvatar));
                break;
        }
        // These four views exist in every row type, so they are set outside the switch.
        itemViewHolder.postTitle.setText(TextHelper.nullToEmpty(post.title));

        itemViewHolder.tv_like_Num.setText(TextHelper.nullToEmpty(formatCount(post.voteCount)));

        itemViewHolder.postCover.setImageURI(ImageUriUtils.getPostImageUri(post.cover));

        itemViewHolder.postUser.setText(TextHelper.nullToEmpty(post.userName));


    }

    @Override
    protected View createView(Context ctx, int position, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)){
            case 0:
            case 1:
                view = LayoutInflater.from(ctx).inflate(R.layout.row_post_index_small, parent, false);
                break;
        }
        return view;
    }

    /**
     * Shortens counts: zero or negative gives "0", 1001 to 99999 is divided by 1000 with a "k"
     * suffix, 100000 and up is divided by 10000 with a "w" suffix, and the rest print as is. For
     * example, 2500 gives "2k", 123456 gives "12w", and exactly 1000 gives "1000".
     */
    private String formatCount(int count) {
        return count <= 0 ? "0" : count > 1000 && count < 100000 ? count / 1000+"k" : count >= 100000 ? (count / 10000)+"w"  : ""+count;
    }

    class ItemViewHolder {
        @Bind(R.id.post_cover)
        SimpleDraweeView postCover;
        @Bind(R.id.post_title)
        TextView postTitle;
        @Bind(R.id.post_user)
        TextView postUser;
        @Bind(R.id.tv_like_num)
        TextView tv_like_Num;
        ItemViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class NormalViewHolder extends ItemViewHolder {
        @Bind(R.id.tv_view_num)
        TextView tv_view_num;
        @Bind(R.id.img_avator)
        SimpleDraweeView avatar;
        NormalViewHolder(View rootView) {
            super(rootView);
        }
    }

    class RecommendViewHolder extends ItemViewHolder {
        @Bind(R.id.post_description)
        TextView postDescription;
        protected RecommendViewHolder() {
            super(null);
        }
    }

}
