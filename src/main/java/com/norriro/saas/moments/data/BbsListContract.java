/*
 * Contract for a paged board list: refresh and loadMore take a page number, plus item taps.
 */
package com.norriro.saas.moments.data;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface BbsListContract {
    void refresh(int page);

    void onItemClick(BaseQuickAdapter adapter, View view, int position);

    void loadMore(int page);
}
