/*
 * Shows a list of post-page entries in a RecyclerView, where each entry's style field is also its
 * view type. setItems replaces the list contents and refreshes everything. onCreateViewHolder
 * turns a type into a layout and holder, and onBindViewHolder fills that holder from the entry at
 * the same position. Styles -1, -2 and -3 give a blank row, a closing row and a section header;
 * every other style gets a post card whose tap opens X5WebActivity with the post's details in a
 * Bundle.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.MainPostPageEntity;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.x5.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

public class MainPostPageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MainPostPageEntity.BaseMainPostPageEntity> entities;

    public MainPostPageAdapter(Activity activity) {
        this.activity = activity;
        // The field has no initializer, so this check always passes and every adapter starts with
        // an empty list rather than null.
        if (entities == null)
            entities = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // For a non-empty list the entry's style is returned unchanged, e.g. style -3 yields a
        // section header and style 0 a post card; the fallback from RecyclerView.Adapter is 0.
        if (entities != null && entities.size() > 0) {
            MainPostPageEntity.BaseMainPostPageEntity entity = entities.get(position);
            type = entity.style;
        } else
            type = super.getItemViewType(position);
        return type;
    }


    public void setItems(List data) {
        if (entities == null)
            entities = new ArrayList<>();
        // The contents are replaced rather than the reference, so later changes to the caller's
        // list do not reach the adapter.
        entities.clear();
        entities.addAll(data);
        // A full refresh rebinds every visible row, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The layout is chosen by view type only; any type not listed, including every
        // non-negative style, falls through to the post card.
        switch (viewType) {
            case -2:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_type_last, parent, false);
                holder = new MainPageAdapter.BlankHolder(view2);
                break;
            case -1:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_type_blank, parent, false);
                holder = new MainPageAdapter.BlankHolder(view1);
                break;
            case -3:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_view_recycle_view, parent, false);
                holder = new MainPageAdapter.ContentHolder(view, viewType);
                break;
            default:
                View view3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_post_page_style, parent, false);
                holder = new PostHolder(view3);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the entry so the casts below match the holder that
        // onCreateViewHolder built for it.
        int type = getItemViewType(position);
        final MainPostPageEntity.BaseMainPostPageEntity entity = entities.get(position);
        if (entity!=null){
            if (type >= 0) {
                // An entry without a post leaves the card as it was, so a recycled card keeps the
                // previous entry's title, image and click listener.
                if (entity.mPost != null) {
                    PostHolder realholder = (PostHolder) holder;
                    realholder.mTxtLabel.setText(entity.mPost.title);
                    realholder.mImageCover.setImageURI(ImageUriUtils.getPostImageUri(entity.mPost.cover));
                    // The listener captures this entry, so each rebind replaces the previous
                    // entry's listener.
                    realholder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_params_string_key_title", entity.mPost.title);
                            // A nested user object takes precedence; otherwise the post's own
                            // userId, userName and userAvatar fill the same three keys.
                            if (entity.mPost.user != null) {
                                bundle.putString("bundle_params_string_key_user_id", entity.mPost.user.userId);
                                bundle.putString("bundle_params_string_key_user_name", entity.mPost.user.fullname);
                                bundle.putString("bundle_params_string_key_user_avater", entity.mPost.user.avatar);
                            } else {
                                bundle.putString("bundle_params_string_key_user_id", entity.mPost.userId);
                                bundle.putString("bundle_params_string_key_user_name", entity.mPost.userName);
                                bundle.putString("bundle_params_string_key_user_avater", entity.mPost.userAvatar);
                            }
                            bundle.putString("bundle_params_string_key_cover", entity.mPost.cover);
                            bundle.putString("bundle_params_string_key_link_address", entity.mPost.publickLink);
                            // Unlike the other keys, this one holds the vote state as an int.
                            bundle.putInt("bundle_params_string_key_liketype", entity.mPost.isVote);
                            //跳转到Webview帖子详情;
                            Intent intent = new Intent(activity, X5WebActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                }
                } else if (type == -3) {
                    // Section headers show only the label and divider line; the nested list and
                    // the more view are hidden.
                    MainPageAdapter.ContentHolder realholder = (MainPageAdapter.ContentHolder) holder;
                    realholder.recycleView.setVisibility(View.GONE);
                    realholder.moreView.setVisibility(View.GONE);
                    realholder.labelView.setText(entity.name);
                    realholder.itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                } else if (type == -2) {
                    // The closing row's text view is looked up by id on each bind, and its text is
                    // the entry's name.
                    TextView tv = (TextView) holder.itemView.findViewById(R.id.tv_last_type);
                    tv.setText(entity.name);
                }

        }


    }


    public static class PostHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind in the constructor fills these two fields through the generated
         * PostHolder ViewBinder.
         */
        @Bind(R.id.img_cover)
        SimpleDraweeView mImageCover;
        @Bind(R.id.txt_label)
        TextView mTxtLabel;

        public PostHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
