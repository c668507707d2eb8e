/*
 * Binds CollectMessageView's three fields: bind finds each required view in source by id and casts
 * it to the field's type, and unbind sets all three back to null. The text argument names the
 * field for the error raised when a required view is missing.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class CollectMessageView$$ViewBinder<T extends CollectMessageView>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.collect_title, "field 'collectTitle'");
        target.collectTitle = finder.castView(view, R.id.collect_title, "field 'collectTitle'");
        view = finder.findRequiredView(source, R.id.collect_desc, "field 'collectDesc'");
        target.collectDesc = finder.castView(view, R.id.collect_desc, "field 'collectDesc'");
        view = finder.findRequiredView(source, R.id.collect_picture, "field 'collectPicture'");
        target.collectPicture = finder.castView(view, R.id.collect_picture, "field 'collectPicture'");
    }

    @Override public void unbind(T target) {
        target.collectTitle = null;
        target.collectDesc = null;
        target.collectPicture = null;
    }
}
