/*
 * Adapter contract supplying next-request paging parameters and receiving each loaded page.
 */
package com.norriro.saas.ui.widget.loadmore;

import java.util.ArrayList;

public interface LMListAdapterInterface<T>{
    void addData(ArrayList<T> dada, Pagination pagination);
    int getPage();
    int getLimit();
    long getTimestamp();
    String getLast();
    boolean hasMore();

}
