/*
 * Connects UserDetailFragment's layout to its fields. bind looks up each of eight views by id in
 * source, casts it to the field's type and assigns it to the target. The avatar, send button and
 * operate button also get debounced click listeners that all call target.onClick. unbind clears
 * the same eight fields.
 */
package com.norriro.saas.me.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

/**
 * T is bounded by UserDetailFragment so that the assignments below type-check against its
 * package-visible fields.
 */
public class UserDetailFragment$$ViewBinder<T extends UserDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is missing, and castView
        // fails when the view isn't the field's type, so a layout change shows up at bind time.
        view = (View) finder.findRequiredView(source, R.id.image_avatar, "field 'mAvatarImage' and method 'onClick'");
        target.mAvatarImage = (SimpleDraweeView) finder.castView(view, R.id.image_avatar, "field 'mAvatarImage'");
        // A repeat click that arrives before the previous one settles is dropped; an accepted
        // click reaches target.onClick with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_member, "field 'mMemberImage'");
        target.mMemberImage = (ImageView) finder.castView(view, R.id.image_member, "field 'mMemberImage'");
        view = (View) finder.findRequiredView(source, R.id.text_user_code, "field 'mUserCodeText'");
        target.mUserCodeText = (TextView) finder.castView(view, R.id.text_user_code, "field 'mUserCodeText'");
        view = (View) finder.findRequiredView(source, R.id.layout_operate, "field 'mOperateLayout'");
        target.mOperateLayout = (RelativeLayout) finder.castView(view, R.id.layout_operate, "field 'mOperateLayout'");
        view = (View) finder.findRequiredView(source, R.id.button_send, "field 'mSendButton' and method 'onClick'");
        target.mSendButton = (Button) finder.castView(view, R.id.button_send, "field 'mSendButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_operate, "field 'mOperateButton' and method 'onClick'");
        target.mOperateButton = (Button) finder.castView(view, R.id.button_operate, "field 'mOperateButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.text_user_label, "field 'mUserLabel'");
        target.mUserLabel = (TextView) finder.castView(view, R.id.text_user_label, "field 'mUserLabel'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; click listeners stay on the views.
        target.mAvatarImage = null;
        target.mMemberImage = null;
        target.mUserCodeText = null;
        target.mOperateLayout = null;
        target.mSendButton = null;
        target.mOperateButton = null;
        target.mRecyclerView = null;
        target.mUserLabel = null;
    }
}
