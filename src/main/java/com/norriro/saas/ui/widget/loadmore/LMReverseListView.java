/*
 * Puts the indicator above the rows as a header, and starts a load when scrolled to the top, where
 * firstVisibleItem is 0. Suits lists whose earlier pages sit above.
 */
package com.norriro.saas.ui.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;

public class LMReverseListView<T> extends LMBaseListView<T> {
    
    public LMReverseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LMReverseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void addFooter() {
        addHeaderView(footerView, null, false);
    }

    @Override
    protected void checkAndLoadMore(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if(totalItemCount == 1){
            footerView.setVisibility(GONE);
        }else if (visibleItemCount != totalItemCount && !loading && firstVisibleItem == 0 && scrollState !=  SCROLL_STATE_IDLE){
            //check and load more.
            footerView.setVisibility(VISIBLE);
            loading = true;
            loadMore();
        }
    }
}
