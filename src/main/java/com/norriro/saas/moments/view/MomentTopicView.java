/*
 * Callbacks for a topic list: posts shown or appended, a count, and messages.
 */
package com.norriro.saas.moments.view;

import com.norriro.saas.moments.entity.PostListResponse;

import java.util.List;

public interface MomentTopicView {
    void showTopics(List<PostListResponse.Post2> posts);

    void showCount(int number);

    void appendTopics(List<PostListResponse.Post2> posts);

    void showMessage(String msg);

    void showError(String msg);
}
