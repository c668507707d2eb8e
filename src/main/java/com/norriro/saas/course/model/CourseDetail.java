/*
 * Pairs a course info response with its teacher intros response so both travel as one value.
 */
package com.norriro.saas.course.model;

public class CourseDetail {
    
    public CourseInfoResponse courseInfo;
    
    public TeacherIntroResponse teacherIntros;

    public CourseDetail(CourseInfoResponse courseInfo, TeacherIntroResponse teacherIntros) {
        this.courseInfo = courseInfo;
        this.teacherIntros = teacherIntros;
    }
    
}
