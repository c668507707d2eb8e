/*
 * Callbacks the search screen implements: a page of result items, an error message, and a collect
 * menu for one hit anchored to a view.
 */
package com.norriro.saas.moments.view;

import android.view.View;

import com.norriro.saas.moments.adapter.SearchPostAdapter;
import com.norriro.saas.moments.entity.SearchPage;

import java.util.List;

public interface MomentSearchView {
    void showSearchResult(List<SearchPostAdapter.PostItem> posts);

    void showError(String msg);

    void showCollectMenu(View anchor, boolean collectionStatus, SearchPage.ArticleHit post);
}
