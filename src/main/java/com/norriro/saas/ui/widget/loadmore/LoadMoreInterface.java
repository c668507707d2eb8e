/*
 * State and action the footer queries to choose its displayed child.
 */
package com.norriro.saas.ui.widget.loadmore;

public interface LoadMoreInterface {
    
    boolean hasMore();
    boolean isShowFooterView();
    boolean isLoading();
    void triggerLoadMore();

}
