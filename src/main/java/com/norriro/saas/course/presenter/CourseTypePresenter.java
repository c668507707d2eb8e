/*
 * Loads pages of 20 courses filtered by type ids into a CourseListView. Refresh replaces the list
 * through showCourses, and load-more adds through appendCourses; both need a non-empty user id
 * read at construction. Request errors go to showError on refresh and to showLoadMoreError on
 * load-more. onItemClick reads the tapped CourseInfo2 and passes its course id, as text, to the
 * view's showError.
 */
package com.norriro.saas.course.presenter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.UserSession;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.CourseInfo2;
import com.norriro.saas.course.model.CourseListResponse;
import com.norriro.saas.course.view.CourseListView;

import java.util.ArrayList;

public class CourseTypePresenter implements CourseTypeActions {

    private CourseListView view;
    private String userId;

    public CourseTypePresenter(CourseListView view) {
        this.view = view;
        // Read once at construction; an empty id makes both loading methods do nothing.
        userId = UserSession.getUser().getUserId();
    }

    @Override
    public void refreshCourseTypes(int page,ArrayList<Integer> types) {
        if(!TextUtils.isEmpty(userId)){

            // The page size is fixed at 20, and the page number and type filter come from the
            // caller.
            CourseApi.getInstance().getCourseList(page, 20, types, new rx.Subscriber() {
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
                    onCourseTypesRefreshed((CourseListResponse) o);
                }

                public void onCourseTypesRefreshed(CourseListResponse entity) {
                    // A null response is ignored; courses is passed on unchecked, even if it is
                    // null or empty.
                    if(entity != null){
                        view.showCourses(entity.courses);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter named view shadows the field, which is why the field is reached through
        // this.view below.
        CourseInfo2 course = (CourseInfo2) adapter.getItem(position);
        if(course != null){
            this.view.showError(String.valueOf(course.courseId));
        }
    }

    @Override
    public void loadMoreCourseTypes(int page,ArrayList<Integer> types) {
        if(!TextUtils.isEmpty(userId)){
            CourseApi.getInstance().getCourseList(page, 20, types, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Load-more failures use the separate load-more error path, so the list
                    // already shown stays as it is.
                    e.printStackTrace();

                    view.showLoadMoreError(e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    onCourseTypesLoadedMore((CourseListResponse) o);
                }

                public void onCourseTypesLoadedMore(CourseListResponse entity) {
                    if(entity != null){
                        view.appendCourses(entity.courses);
                    }
                }
            });
        }
    }
}
