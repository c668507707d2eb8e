/*
 * Declares the callbacks a collect screen receives: a post list shown or appended, a collect menu
 * anchored to a view for one post, and three kinds of message.
 */
package com.norriro.saas.moments.view;

import android.view.View;

import com.norriro.saas.moments.entity.PostDetailResponse;

import java.util.List;

public interface MomentCollectView {
    void showList(List<PostDetailResponse.PostDetail> posts);

    void appendList(List<PostDetailResponse.PostDetail> posts);

    void showCollectMenu(View anchor, boolean collectionStatus, PostDetailResponse.PostDetail post);

    void showError3(String msg);

    void showWarning(String msg);

    void showHint(String msg);
}
