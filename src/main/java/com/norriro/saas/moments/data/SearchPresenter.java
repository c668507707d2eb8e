/*
 * Contract for searching posts in a board and checking a hit's collect status.
 */
package com.norriro.saas.moments.data;

import android.view.View;

import com.norriro.saas.moments.entity.SearchPage;

public interface SearchPresenter {
    void search(String word, int bbsId, int start, int size);

    void checkCollectStatus(View v, SearchPage.ArticleHit item);
}
