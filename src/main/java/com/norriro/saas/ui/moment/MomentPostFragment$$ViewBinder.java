/*
 * Binds the fragment's five view fields from a layout and later clears them. bind looks up each id
 * in the given source, casts the view to its field's type and assigns it to the target. unbind
 * drops the same five fields, so bind must run before the fragment reads them.
 */
package com.norriro.saas.ui.moment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.moment.ShootAddPhotoLayout;

public class MomentPostFragment$$ViewBinder<T extends MomentPostFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a missing id stops binding at that view with the
     * quoted field name in the error. Fields bound before it keep their views; fields after it are
     * left unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.shoot_add_photo, "field 'shootAddPhotoLayout'");
        target.shootAddPhotoLayout = finder.castView(view, R.id.shoot_add_photo, "field 'shootAddPhotoLayout'");
        view = finder.findRequiredView(source, R.id.urlBody, "field 'urlBody'");
        target.urlBody = finder.castView(view, R.id.urlBody, "field 'urlBody'");
        view = finder.findRequiredView(source, R.id.urlImageIv, "field 'urlImageIv'");
        target.urlImageIv = finder.castView(view, R.id.urlImageIv, "field 'urlImageIv'");
        view = finder.findRequiredView(source, R.id.urlContentTv, "field 'urlContentTv'");
        target.urlContentTv = finder.castView(view, R.id.urlContentTv, "field 'urlContentTv'");
        view = finder.findRequiredView(source, R.id.input_edittext, "field 'editText'");
        target.editText = finder.castView(view, R.id.input_edittext, "field 'editText'");
    }

    /**
     * Clears every field set in bind, so the fragment holds no views after they are torn down.
     */
    @Override public void unbind(T target) {
        target.shootAddPhotoLayout = null;
        target.urlBody = null;
        target.urlImageIv = null;
        target.urlContentTv = null;
        target.editText = null;
    }
}
