/*
 * Callbacks for a course's session list: new rows or an error message.
 */
package com.norriro.saas.course.view;

import com.norriro.saas.course.model.ScheduleResponse;

import java.util.List;

public interface CourseScheduleView {
    void showSchedules(List<ScheduleResponse.ScheduleItem> datas);

    void showError(String errMsg);
}
