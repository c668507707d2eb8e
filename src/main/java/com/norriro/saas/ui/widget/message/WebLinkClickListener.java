/*
 * Click handler that opens the link of one web-link message through the view it was created with,
 * passing along the clicked view.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;

final class WebLinkClickListener implements View.OnClickListener {

  private final WebLinkMessageView view;
  private final Message message;

  private WebLinkClickListener(WebLinkMessageView view, Message message) {
    this.view = view;
    this.message = message;
  }

  /**
   * The helper argument is the view whose openLink runs on each click.
   */
  public static View.OnClickListener create(WebLinkMessageView helper, Message message) {
    return new WebLinkClickListener(helper, message);
  }

  @Override public void onClick(View v) {
    view.openLink(message, v);
  }

}
