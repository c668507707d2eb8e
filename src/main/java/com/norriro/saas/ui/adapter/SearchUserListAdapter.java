/*
 * Shows user search results, one row per result with avatar, name, a label and the username. The
 * text last given to setSearchText highlights a name or username that equals it exactly. Rows come
 * from LoadMoreListAdapter's item list and are bound here by position.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.contact.SearchUserEntity;
import com.norriro.saas.utils.ImageUriUtils;

public class SearchUserListAdapter extends LoadMoreListAdapter<SearchUserEntity.ResultEntity> {
    /**
     * Null until setSearchText is called; while null, text colors are never set, so a recycled row
     * keeps whatever colors it last had.
     */
    private String searchText;


    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public SearchUserListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.row_user_code, parent, false);
        return convertView;
    }

    @Override
    protected void bindView(View convertView, Context context, int position) {
        final SearchUserEntity.ResultEntity data = items.get(position);
        if (data != null) {
            // A new holder is bound to convertView on every call, so the view lookups repeat for
            // each bind.
            final CodeViewHolder holder = new CodeViewHolder(convertView);
            holder.mThumbImage.setImageURI(ImageUriUtils.getUserAvatarUri(data.avatar));
            holder.mNameText.setText(data.name);
            // The label is the user-id name from AppConfig followed by a colon.
            holder.mTipsText.setText(AppConfig.getInstance().getUserIdName() + ":");
            holder.mCodeText.setText(data.username);

            if(searchText != null) {
                // The match is exact and case-sensitive: a search for "ann" does not highlight
                // "Ann".
                if(searchText.equals(data.name)) {
                    holder.mNameText.setTextColor(Color.parseColor("#04C9BF"));
                } else {
                    // The color is set on both branches so that a recycled row loses an earlier
                    // row's highlight.
                    holder.mNameText.setTextColor(Color.BLACK);
                }

                if(searchText.equals(data.username)) {
                    holder.mCodeText.setTextColor(Color.parseColor("#04C9BF"));
                } else {
                    // The username falls back to a grey instead of black, unlike the name.
                    holder.mCodeText.setTextColor(Color.parseColor("#929292"));
                }
            }
        }
    }

    static class CodeViewHolder {
        @Bind(R.id.image_thumb)
        SimpleDraweeView mThumbImage;
        @Bind(R.id.text_name)
        TextView mNameText;
        @Bind(R.id.text_tips)
        TextView mTipsText;
        @Bind(R.id.text_code)
        TextView mCodeText;

        public CodeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


}
