/*
 * A click listener bound to one HomePageItem: each click passes that item and the clicked view to
 * the adapter's openFirstCourse. The constructor is private, so instances come only from create.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;


final class HomePageClickListener implements View.OnClickListener {
    private final HomePageAdapter adapter;
    private final HomePageAdapter.HomePageItem holder;

    private HomePageClickListener(HomePageAdapter adapter, HomePageAdapter.HomePageItem holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // View.OnClickListener
    public void onClick(View view) {
        this.adapter.openFirstCourse(this.holder, view);
    }

    public static View.OnClickListener create(HomePageAdapter adapter, HomePageAdapter.HomePageItem holder) {
        return new HomePageClickListener(adapter, holder);
    }
}
