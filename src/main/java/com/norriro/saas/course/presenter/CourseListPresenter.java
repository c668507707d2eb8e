/*
 * Loads course lists for a TeacherControlView, but only when the session user id read at
 * construction is not empty. loadCourses fetches page 1 of up to 100 entries through
 * getMyCourseList. loadCoursesByTypes fetches page 1 of the type-filtered teacher list and
 * replaces the view's courses, and loadCoursesPage fetches any page of it and appends. Request
 * errors go to showError; in loadCoursesPage a null page result goes to showLoadMoreError instead.
 */
package com.norriro.saas.course.presenter;

import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.LiveShowResponse;
import com.norriro.saas.course.view.TeacherControlView;

import java.util.List;

public class CourseListPresenter implements CourseListActions {

    private TeacherControlView view;
    private String userId;

    public CourseListPresenter(TeacherControlView view) {
        this.view = view;
        // The user id is read once, so this instance does not see a later change of session user.
        userId = UserSession.getUser().getUserId();
    }

    @Override
    public void loadCourses() {
        if(!TextUtils.isEmpty(userId)){
            CourseApi.getInstance().getMyCourseList(1, 100, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    view.showError(e.getMessage());

                }

                @Override
                public void onNext(Object o) {
                    onCourseListLoaded((LiveShowResponse) o);
                }

                public void onCourseListLoaded(LiveShowResponse entity) {
                    if(entity != null){
                        if(entity.code == 1){
                            // Code 1 marks success, and the rows come from the liveShow wrapper; a
                            // null response is ignored.
                            view.showCourses(entity.liveShow.rows);
                        }else {
                            view.showError(entity.message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadCoursesByTypes(List<Integer> types, int limit) {
        if(!TextUtils.isEmpty(userId)){
            CourseApi.getInstance().getTeacherCourseList(1, limit,types, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    view.showError(e.getMessage());

                }

                @Override
                public void onNext(Object o) {
                    onCourseListPageLoaded((LiveShowResponse.LiveShowList) o);
                }

                public void onCourseListPageLoaded(LiveShowResponse.LiveShowList entity) {
                    // For the first page, a null or empty row list counts as a failure and shows
                    // data_updateing_fail.
                    if(entity != null && entity.rows != null && entity.rows.size() > 0){
                        view.showCourses(entity.rows);
                    }else {
                        view.showError(MyApplication.getInstance().getStringFromXml(R.string.data_updateing_fail));
                    }
                }
            });
        }
    }

    @Override
    public void loadCoursesPage(int page, List<Integer> types, int limit) {
        if(!TextUtils.isEmpty(userId)){
            CourseApi.getInstance().getTeacherCourseList(page, limit,types, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    view.showError(e.getMessage());

                }

                @Override
                public void onNext(Object o) {
                    onCoursePageLoaded((LiveShowResponse.LiveShowList) o);
                }

                public void onCoursePageLoaded(LiveShowResponse.LiveShowList entity) {
                    // For later pages an empty row list is still appended as is; only a missing
                    // list reports a load-more error.
                    if(entity != null && entity.rows != null){
                        view.appendCourses(entity.rows);
                    }else {
                        view.showLoadMoreError(MyApplication.getInstance().getStringFromXml(R.string.data_updateing_fail));
                    }
                }
            });
        }
    }
}
