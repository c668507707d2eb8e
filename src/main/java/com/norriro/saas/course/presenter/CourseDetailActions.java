/*
 * Contract for loading a course's detail, live status and bbs stats.
 */
package com.norriro.saas.course.presenter;

public interface CourseDetailActions {

    void loadCourseDetail(String courseId);

    void loadLiveStatus(String liveShowId);

    void loadBbsStats(String bbsId);
}
