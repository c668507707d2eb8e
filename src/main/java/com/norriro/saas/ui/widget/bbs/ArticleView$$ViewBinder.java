/*
 * Connects ArticleView's five view fields to their views in the inflated layout and casts each one
 * to the field's type. Clicks on the delete icon, the article card and the add icon are sent to
 * the target's single onClick method. The unbind method clears the same fields again, and
 * ArticleView.onDestroyView calls it through ButterKnife.unbind.
 */
package com.norriro.saas.ui.widget.bbs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ArticleView$$ViewBinder<T extends com.norriro.saas.ui.widget.bbs.ArticleView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, and the bound method where there is one, in the
        // error that ButterKnife raises when the layout lacks the id.
        view = finder.findRequiredView(source, R.id.image_cover, "field 'mCoverImage'");
        target.mCoverImage = finder.castView(view, R.id.image_cover, "field 'mCoverImage'");
        view = finder.findRequiredView(source, R.id.text_title, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.text_title, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.image_delete, "field 'mDeleteImage' and method 'onClick'");
        target.mDeleteImage = finder.castView(view, R.id.image_delete, "field 'mDeleteImage'");
        // DebouncingOnClickListener drops a second tap that comes right after the first, so one
        // tap cannot open the editor or the web page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_article, "field 'mArticleLayout' and method 'onClick'");
        target.mArticleLayout = finder.castView(view, R.id.layout_article, "field 'mArticleLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_add, "field 'mAddImage' and method 'onClick'");
        target.mAddImage = finder.castView(view, R.id.image_add, "field 'mAddImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The fields are set to null so that the fragment holds no views after its view is
        // destroyed, and any later use of a field fails at once.
        target.mCoverImage = null;
        target.mTitleText = null;
        target.mDeleteImage = null;
        target.mArticleLayout = null;
        target.mAddImage = null;
    }
}
