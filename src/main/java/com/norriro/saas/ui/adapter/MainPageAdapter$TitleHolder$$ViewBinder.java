/*
 * Fills the six fields of MainPageAdapter.TitleHolder from the header layout and clears them on
 * unbind. The field names differ from the ids: mBtnPost comes from txt_post, mBtnShop from
 * txt_shop, mBtnBook from txt_book and mBtnCircle from txt_circle. All six ids are required, so
 * the header layout must contain each of them.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MainPageAdapter$TitleHolder$$ViewBinder<T extends MainPageAdapter.TitleHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_post, "field 'mBtnPost'");
        target.mBtnPost = finder.castView(view, R.id.txt_post, "field 'mBtnPost'");
        view = finder.findRequiredView(source, R.id.txt_shop, "field 'mBtnShop'");
        target.mBtnShop = finder.castView(view, R.id.txt_shop, "field 'mBtnShop'");
        view = finder.findRequiredView(source, R.id.txt_book, "field 'mBtnBook'");
        target.mBtnBook = finder.castView(view, R.id.txt_book, "field 'mBtnBook'");
        view = finder.findRequiredView(source, R.id.txt_circle, "field 'mBtnCircle'");
        target.mBtnCircle = finder.castView(view, R.id.txt_circle, "field 'mBtnCircle'");
        // mLayoutCircle is declared as a plain View, so the found view is assigned as it is, with
        // no castView step.
        view = finder.findRequiredView(source, R.id.layout_circle, "field 'mLayoutCircle'");
        target.mLayoutCircle = view;
        view = finder.findRequiredView(source, R.id.progress_wave, "field 'mWaveProgressView'");
        target.mWaveProgressView = finder.castView(view, R.id.progress_wave, "field 'mWaveProgressView'");
    }

    @Override
    public void unbind(T target) {
        target.mBtnPost = null;
        target.mBtnShop = null;
        target.mBtnBook = null;
        target.mBtnCircle = null;
        target.mLayoutCircle = null;
        target.mWaveProgressView = null;
    }
}
