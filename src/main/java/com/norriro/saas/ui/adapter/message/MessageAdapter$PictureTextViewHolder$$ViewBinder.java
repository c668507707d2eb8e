/*
 * Connects MessageAdapter.PictureTextViewHolder to its row_msg_pic_text row. bind resolves nine
 * ids through the ButterKnife Finder and casts each found view to the field's declared type, and
 * unbind clears the same nine fields. The adapter's picture-text binding switches these views
 * between visible and gone, so all of them must be present in the layout.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class MessageAdapter$PictureTextViewHolder$$ViewBinder<T extends MessageAdapter.PictureTextViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * headImgView is cast to SimpleDraweeView and headerContainer to RelativeLayout; changing either
   * view's class in the layout makes castView throw when the holder is created.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pic_text_msg_hide, "field 'layoutHideMsg'");
    target.layoutHideMsg = finder.castView(view, R.id.pic_text_msg_hide, "field 'layoutHideMsg'");
    view = finder.findRequiredView(source, R.id.head_title, "field 'headTitle'");
    target.headTitle = finder.castView(view, R.id.head_title, "field 'headTitle'");
    view = finder.findRequiredView(source, R.id.head_img_view, "field 'headImgView'");
    target.headImgView = finder.castView(view, R.id.head_img_view, "field 'headImgView'");
    view = finder.findRequiredView(source, R.id.head_menu_title, "field 'headMenuTitle'");
    target.headMenuTitle = finder.castView(view, R.id.head_menu_title, "field 'headMenuTitle'");
    view = finder.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
    target.headerContainer = finder.castView(view, R.id.header_container, "field 'headerContainer'");
    view = finder.findRequiredView(source, R.id.head_summary, "field 'headSummary'");
    target.headSummary = finder.castView(view, R.id.head_summary, "field 'headSummary'");
    view = finder.findRequiredView(source, R.id.head_show_detail, "field 'headShowDetail'");
    target.headShowDetail = finder.castView(view, R.id.head_show_detail, "field 'headShowDetail'");
    view = finder.findRequiredView(source, R.id.item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.item_container, "field 'itemContainer'");
    view = finder.findRequiredView(source, R.id.ts, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.ts, "field 'timeView'");
  }

  /**
   * Nulls exactly the fields bind filled, in the same order, leaving the holder without view
   * references.
   */
  @Override public void unbind(T target) {
    target.layoutHideMsg = null;
    target.headTitle = null;
    target.headImgView = null;
    target.headMenuTitle = null;
    target.headerContainer = null;
    target.headSummary = null;
    target.headShowDetail = null;
    target.itemContainer = null;
    target.timeView = null;
  }
}
