/*
 * Keeps the indicator as a footer, and loads only while the adapter reports more pages. Scrolling
 * to the end after the last page therefore sends no request.
 */
package com.norriro.saas.ui.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;

public class LMListView<T> extends LMBaseListView<T> {
    
    public LMListView(Context context) {
        super(context);
    }

    public LMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void addFooter() {
        addFooterView(footerView, null, false);
    }

    @Override
    protected void checkAndLoadMore(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: with 30 items plus footer, 31 total, and hasMore false, reaching row 31 starts
        // no load.
        if(totalItemCount == 1){
            footerView.setVisibility(GONE);
        }else if (visibleItemCount != totalItemCount && !loading && adapterInterface.hasMore() &&firstVisibleItem + visibleItemCount >= totalItemCount && scrollState !=  SCROLL_STATE_IDLE){
            //check and load more.
            footerView.setVisibility(VISIBLE);
            loading = true;
            loadMore();
        }
    }
}
