/*
 * Long-press handler that asks a web-link message view to show its message menu for the stored
 * adapter and message.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class WebLinkLongClickListener implements View.OnLongClickListener {

  private final WebLinkMessageView view;
  private final MessageAdapter adapter;
  private final Message message;

  private WebLinkLongClickListener(WebLinkMessageView view, MessageAdapter adapter,
      Message message) {
    this.view = view;
    this.adapter = adapter;
    this.message = message;
  }

  public static View.OnLongClickListener create(WebLinkMessageView view, MessageAdapter adapter,
      Message message) {
    return new WebLinkLongClickListener(view, adapter, message);
  }

  /**
   * Returns showMessageMenu's result, which Android uses to decide whether the long press was
   * consumed.
   */
  @Override public boolean onLongClick(View v) {
    return view.showMessageMenu(adapter, message, v);
  }

}
