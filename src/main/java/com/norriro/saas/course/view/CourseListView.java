/*
 * Callbacks for a paged course list: showCourses replaces the list, appendCourses adds a later
 * page, and each path has its own error callback.
 */
package com.norriro.saas.course.view;

import com.norriro.saas.course.model.CourseInfo2;

import java.util.List;

public interface CourseListView {
    void showTotalCount(int totalCount);

    void showCourses(List<CourseInfo2> datas);

    void showError(String errMsg);

    void appendCourses(List<CourseInfo2> datas);

    void showLoadMoreError(String errMsg);
}
