/*
 * Contract for a paged topic list: refresh, loadMore by page, and item taps.
 */
package com.norriro.saas.moments.data;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface TopicPresenterContract {
    void refresh(int page);

    void loadMore(int page);

    void onItemClick(BaseQuickAdapter adapter, View v, int position);
}
