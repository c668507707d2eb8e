/*
 * Callbacks for one reply response or an error.
 */
package com.norriro.saas.moments.view;

import com.norriro.saas.moments.entity.ReplyResponse;

public interface MomentPostView {
    void showPost(ReplyResponse replyResponse);
    void showError(String msg);
}
