/*
 * Contract for loading one page of entries for a course.
 */
package com.norriro.saas.course.presenter;

public interface QuestionnaireActions {

    void loadCourseMembers(String courseId, int page);

}
