/*
 * Callbacks for a paged live show list: first page or appended page, each with its own error
 * callback.
 */
package com.norriro.saas.course.view;

import com.norriro.saas.course.model.LiveShowResponse;

import java.util.List;

public interface TeacherControlView {
    void showCourses(List<LiveShowResponse.LiveShowItem> datas);

    void showError(String errMsg);

    void appendCourses(List<LiveShowResponse.LiveShowItem> datas);

    void showLoadMoreError(String errMsg);
}
