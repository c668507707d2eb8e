/*
 * Paging contract whose refresh and loadMore take a page and a limit.
 */
package com.norriro.saas.moments.data;

public interface PagingPresenter {
    void refresh(int page, int limit);
    void loadMore(int page, int limit);
}
