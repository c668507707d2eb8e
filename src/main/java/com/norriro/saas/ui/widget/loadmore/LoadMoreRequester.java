/*
 * Fetches one page for the given paging values and reports through the callback.
 */
package com.norriro.saas.ui.widget.loadmore;

public interface LoadMoreRequester {
   void request(int page, int limit, long timestamp, String last,LoadDataCallback callback);
}
