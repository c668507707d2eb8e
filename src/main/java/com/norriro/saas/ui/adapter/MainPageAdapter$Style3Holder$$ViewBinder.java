/*
 * Ties the five fields of MainPageAdapter.Style3Holder to the views with matching ids in its item
 * layout, through ButterKnife's finder, and nulls them on unbind. Every lookup is required. A
 * layout used for Style3Holder that lacks any of img_cover, txt_name, txt_area, txt_industry or
 * img_gender makes binding fail with a message naming the field. castView fails if a view's class
 * does not fit the field's type.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MainPageAdapter$Style3Holder$$ViewBinder<T extends MainPageAdapter.Style3Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_cover, "field 'mImgCover'");
        target.mImgCover = finder.castView(view, R.id.img_cover, "field 'mImgCover'");
        view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
        target.mTxtName = finder.castView(view, R.id.txt_name, "field 'mTxtName'");
        view = finder.findRequiredView(source, R.id.txt_area, "field 'mTxtArea'");
        target.mTxtArea = finder.castView(view, R.id.txt_area, "field 'mTxtArea'");
        view = finder.findRequiredView(source, R.id.txt_industry, "field 'mTxtIndustry'");
        target.mTxtIndustry = finder.castView(view, R.id.txt_industry, "field 'mTxtIndustry'");
        view = finder.findRequiredView(source, R.id.img_gender, "field 'mImgGender'");
        target.mImgGender = finder.castView(view, R.id.img_gender, "field 'mImgGender'");
    }

    @Override
    public void unbind(T target) {
        target.mImgCover = null;
        target.mTxtName = null;
        target.mTxtArea = null;
        target.mTxtIndustry = null;
        target.mImgGender = null;
    }
}
