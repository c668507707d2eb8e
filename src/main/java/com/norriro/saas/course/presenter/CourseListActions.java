/*
 * Contract for loading course lists, either a fixed first page or a page filtered by course type.
 */
package com.norriro.saas.course.presenter;

import java.util.List;

public interface CourseListActions {

    void loadCourses();

    void loadCoursesPage(int page, List<Integer> types, int limit);

    void loadCoursesByTypes(List<Integer> types, int limit);
}
