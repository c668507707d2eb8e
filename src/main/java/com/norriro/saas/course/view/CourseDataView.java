/*
 * Display callbacks for one course: its total count, its detail, or an empty state.
 */
package com.norriro.saas.course.view;

import com.norriro.saas.course.model.CourseDetail;

/**
 * 课程数据
 */
public interface CourseDataView {
    void showTotalCount(int totalCount);

    void showCourseInfo(CourseDetail courseDetail);

    void showEmpty();
}
