/*
 * Callbacks for a sectioned teacher course list, or an error message.
 */
package com.norriro.saas.course.view;

import com.norriro.saas.course.adapter.TeacherCourseListAdapter;

import java.util.List;

public interface TeacherCourseListView {
    void showError(String errMsg);

    void showTeacherCourses(List<TeacherCourseListAdapter.SectionItem> datas);
}
