/*
 * Implements PagingPresenter for a MomentView, but refresh and loadMore take no action and never
 * call the view.
 */
package com.norriro.saas.moments.data;

import com.norriro.saas.moments.view.MomentView;

public class MomentPresenter implements PagingPresenter {
    private MomentView view;

    public MomentPresenter(MomentView view) {
        this.view = view;
    }

    @Override
    public void refresh(int page, int limit) {

    }

    @Override
    public void loadMore(int page, int limit) {

    }
}
