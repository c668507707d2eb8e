/*
 * Lists user search results in a load-more list, one member row per result. createView inflates
 * the row. bindView takes the result at the position, wraps the row in a new CodeViewHolder, and
 * shows the avatar image, the full name in the name text and the username in the code text.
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
import com.norriro.saas.entities.api.UserSearchEntity;
import com.norriro.saas.utils.ImageUriUtils;

public class SearchMemberListAdapter extends LoadMoreListAdapter<UserSearchEntity.ResultEntity> {
    public SearchMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context ctx, int position, ViewGroup parent) {
        return LayoutInflater.from(ctx).inflate(R.layout.row_member_code, parent, false);
    }

    @Override
    protected void bindView(View view, Context ctx, int position) {
        UserSearchEntity.ResultEntity item = items.get(position);
        // A null result binds nothing and leaves the row's views as they were.
        if (item != null) {
            CodeViewHolder holder = new CodeViewHolder(view);
            holder.mThumbImage.setImageURI(ImageUriUtils.getUserAvatarUri(item.avatar));
            holder.mNameText.setText(item.fullname);
            holder.mCodeText.setText(item.username);
        }
    }

    static class CodeViewHolder {
        @Bind(R.id.image_thumb)
        SimpleDraweeView mThumbImage;
        @Bind(R.id.text_name)
        TextView mNameText;
        @Bind(R.id.text_code)
        TextView mCodeText;

        public CodeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
