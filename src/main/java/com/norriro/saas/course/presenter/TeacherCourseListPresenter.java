/*
 * Fetches the schedule list through CourseApi.getTeacherCourses and turns it into a flat list of
 * date headers and course rows for TeacherCourseListView. A response with code 1 goes to
 * bindCourses, which groups the entries by day on backgroundScheduler2 and delivers the result on
 * the Android main thread. Errors from either stage, and any other response code, reach the view
 * through showError.
 */
package com.norriro.saas.course.presenter;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.course.adapter.TeacherCourseListAdapter.SectionItem;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.ScheduleListResponse;
import com.norriro.saas.course.view.TeacherCourseListView;
import com.norriro.saas.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TeacherCourseListPresenter {
    private TeacherCourseListView view;

    public TeacherCourseListPresenter(TeacherCourseListView view) {
        this.view = view;
    }

    /**
     * If CourseApi finds no network, this subscriber is not called, so the view gets neither
     * courses nor an error.
     */
    public void loadTeacherCourses() {
        CourseApi.getInstance().getTeacherCourses(new Subscriber<ScheduleListResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(view != null) view.showError(e.getMessage());
            }

            @Override
            public void onNext(ScheduleListResponse teacherCourseListEntity) {
                handleResponse(teacherCourseListEntity);
            }

            public void handleResponse(ScheduleListResponse teacherCourseListEntity) {
                // A null response or any code other than 1 shows the generic update-failure
                // string. schedules is passed on even when it is null.
                if(teacherCourseListEntity != null && teacherCourseListEntity.code == 1) {
                    bindCourses(teacherCourseListEntity.schedules);
                } else {
                    if(view != null) view.showError(MyApplication.getInstance().getStringFromXml(R.string.data_updateing_fail));
                }
            }
        });
    }

    /**
     * The view method runs on the main thread, whatever thread delivered the response.
     */
    private void bindCourses(List<ScheduleListResponse.ScheduleEntry> courses) {
        Observable.just(courses)
                .map(new Func1<List<ScheduleListResponse.ScheduleEntry>, List<SectionItem>>() {
                    @Override
                    public List<SectionItem> call(List<ScheduleListResponse.ScheduleEntry> entries) {
                        return buildSections(entries);
                    }

                    // Inserts a date header before the first course of each day
                    public List<SectionItem> buildSections(List<ScheduleListResponse.ScheduleEntry> entries) {
                        // Stays null for null or empty input. RxJava 1 lets map emit that null, so
                        // showTeacherCourses receives null rather than an empty list.
                        List<SectionItem> data = null;
                        if(entries != null && entries.size() > 0) {
                            data = new ArrayList<>();
                            // A new formatter on each call, so the SimpleDateFormat, which is not
                            // thread-safe, is never shared between emissions. Its default time
                            // zone decides where one day ends.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            int count = entries.size();
                            for (int i = 0; i < count; i++) {
                                ScheduleListResponse.ScheduleEntry entity = entries.get(i);
                                Date d = new Date(entity.beginTime);
                                String date = DateTimeUtils.formatDate(d, sdf);
                                // Each entry is compared only with the one before it, so grouping
                                // assumes entries sorted by day. Days A, A, B give [header A, A1,
                                // A2, header B, B1], while days A, B, A add a second header A.
                                if(i == 0) {
                                    data.add(new SectionItem(true, date));
                                } else if(i > 0) {
                                    ScheduleListResponse.ScheduleEntry entity1 = entries.get(i - 1);
                                    Date d1 = new Date(entity1.beginTime);
                                    String date1 = DateTimeUtils.formatDate(d1, sdf);
                                    if(!date.equals(date1)) {
                                        data.add(new SectionItem(true, date));
                                    }
                                }
                                // The result holds every entry plus one header for the first entry
                                // and one for each change of day between neighbours.
                                data.add(new SectionItem(entity));
                            }
                        }
                        return data;
                    }
                }).subscribeOn(SchedulerPools.backgroundScheduler2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SectionItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null) view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<SectionItem> sectionItems) {
                        showCourses(sectionItems);
                    }

                    public void showCourses(List<SectionItem> courses) {
                        if(view != null) view.showTeacherCourses(courses);
                    }
                });
    }
}
