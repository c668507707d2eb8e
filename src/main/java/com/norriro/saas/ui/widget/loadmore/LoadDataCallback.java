/*
 * Receives one request's outcome: a page of items or an error.
 */
package com.norriro.saas.ui.widget.loadmore;

import java.util.List;

public interface LoadDataCallback<T> {
    void onLoadSuccess(List<T> listData, Pagination pagination);
    void onLoadFailed(String errMsg);
}
