/*
 * Callbacks for a list of thread summaries, or an error message.
 */
package com.norriro.saas.course.view;

import com.norriro.saas.moments.entity.PostCommentsResponse;

import java.util.List;

public interface HomeworkView {
    void showHomeworks(List<PostCommentsResponse.ThreadSummary> datas);

    void showError(String errMsg);
}
