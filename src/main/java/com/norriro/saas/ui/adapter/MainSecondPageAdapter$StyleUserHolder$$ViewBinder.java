/*
 * Binds a StyleUserHolder's avatar, name and account-number fields to the views img_avator,
 * txt_name and txt_number in the item view, in that order. Each lookup goes through
 * findRequiredView, so a layout missing any of the three ids fails at bind time.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import com.norriro.saas.R;

public class MainSecondPageAdapter$StyleUserHolder$$ViewBinder<T extends com.norriro.saas.ui.adapter.MainSecondPageAdapter.StyleUserHolder> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_avator, "field 'mImgAvatar'");
        target.mImgAvatar = finder.castView(
                view,
                R.id.img_avator,
                "field 'mImgAvatar'");
        view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
        target.mTxtName = finder.castView(
                view,
                R.id.txt_name,
                "field 'mTxtName'");
        view = finder.findRequiredView(source, R.id.txt_number, "field 'mTxtNumber'");
        target.mTxtNumber = finder.castView(
                view,
                R.id.txt_number,
                "field 'mTxtNumber'");
    }

    @Override
    public void unbind(T target) {
        // unbind clears all three fields so the holder no longer references its views.
        target.mImgAvatar = null;
        target.mTxtName = null;
        target.mTxtNumber = null;
    }
}
