/*
 * Contract for a board's post screen: board info, sorted post pages, collect-status checks for a
 * tapped post, and marking posts read.
 */
package com.norriro.saas.moments.data;

import android.view.View;

import com.norriro.saas.moments.entity.PostDetailResponse;

public interface PresenterContract {

    void loadBbsInfo(int bbsId);

    void load(int bbsId, int page, String sortField, String orderBy);

    void checkCollectStatus(View clickView, PostDetailResponse.PostDetail post);

    void markLatestRead(int bbsId);

    void loadMore(int bbsId, int page, String sortField, String orderBy);
}
