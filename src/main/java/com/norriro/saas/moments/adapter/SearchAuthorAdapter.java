/*
 * Binds user search hits into rows showing an avatar and a full name, both read from each hit's
 * source field.
 */
package com.norriro.saas.moments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.UserSearchResponse;
import com.norriro.saas.utils.ImageUriUtils;

public class SearchAuthorAdapter extends BaseQuickAdapter<UserSearchResponse.SearchHit, BaseViewHolder> {

    public SearchAuthorAdapter() {
        super(R.layout.row_search_result_author);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSearchResponse.SearchHit item) {
        bindAuthorCard(helper, item);
    }

    protected void bindAuthorCard(BaseViewHolder helper, UserSearchResponse.SearchHit item) {
        if (item != null) {

            SimpleDraweeView iv = helper.getView(R.id.image_avatar);
            // The avatar goes through getUserAvatarUri, the same converter PostsAdapter uses for
            // author avatars.
            iv.setImageURI(ImageUriUtils.getUserAvatarUri(item.source.avatar));
            helper.setText(R.id.text_name, item.source.fullname);
        }
    }
}
