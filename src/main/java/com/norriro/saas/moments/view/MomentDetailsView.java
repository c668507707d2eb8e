/*
 * Callbacks for a post detail screen: the post with its comments, a reply list shown or appended,
 * and an error message.
 */
package com.norriro.saas.moments.view;

import com.norriro.saas.moments.entity.PostWithComments;
import com.norriro.saas.moments.entity.ReplyResponse;

import java.util.List;

public interface MomentDetailsView {
    void showDetail(PostWithComments post);

    void showList(List<ReplyResponse.ReplyDetail> comments);

    void appendList(List<ReplyResponse.ReplyDetail> comments);

    void showError2(String msg);
}
