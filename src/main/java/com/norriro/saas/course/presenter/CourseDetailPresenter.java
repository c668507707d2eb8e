/*
 * Loads data for a course detail screen into a CourseDataView. loadCourseDetail zips the
 * course-info and teacher-intro requests into one CourseDetail. On the background scheduler it
 * first stores a changed course notice in the local CourseInfo table, and the result then reaches
 * the view on the main thread. loadLiveStatus sends one room's live status to showTotalCount
 * through a reused single-element id list. loadBbsStats posts a CourseTabTipsEvent when the bbs
 * has any mentions, replies or likes.
 */
package com.norriro.saas.course.presenter;

import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.CourseDetail;
import com.norriro.saas.course.model.CourseInfo2;
import com.norriro.saas.course.model.CourseInfoResponse;
import com.norriro.saas.course.model.TeacherIntroResponse;
import com.norriro.saas.course.view.CourseDataView;
import com.norriro.saas.entities.db.course.CourseInfo;
import com.norriro.saas.entities.event.CourseTabTipsEvent;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.http.LiveApi;
import com.norriro.saas.moments.entity.PostStatsResponse;
import com.norriro.saas.moments.http.MomentsApi;

import java.util.ArrayList;

public class CourseDetailPresenter implements CourseDetailActions {

    private CourseDataView view;
    /**
     * Reused between calls and cleared before each request, so it only ever carries the latest
     * live show id.
     */
    private ArrayList<String> liveIds = new ArrayList<>(1);

    public CourseDetailPresenter(CourseDataView view) {
        this.view = view;
    }

    @Override
    public void loadCourseDetail(final String courseId) {

        rx.Observable<CourseInfoResponse> courseInfo = CourseApi.getInstance().getCourseInfo(courseId);
        rx.Observable<TeacherIntroResponse> teacherIntros = CourseApi.getInstance().getTeacherIntros(courseId);
        // zip emits one CourseDetail only after both requests have emitted; if either fails, the
        // empty onError below leaves the view untouched.
        rx.Observable.zip(courseInfo, teacherIntros, new rx.functions.Func2<CourseInfoResponse, TeacherIntroResponse, CourseDetail>() {
            @Override
            public CourseDetail call(CourseInfoResponse courseInfoEntity, TeacherIntroResponse teacherIntrosEntity) {
                if(courseInfoEntity != null && courseInfoEntity.courseInfo != null){
                    CourseInfo2 course = courseInfoEntity.courseInfo;
                    // Empty notices and the NO_ANNOUNCEMENT marker value are not stored.
                    if(course != null && !TextUtils.isEmpty(course.notice)
                            && !"NO_ANNOUNCEMENT".equals(course.notice)){
                        // A courseId that is not an integer throws NumberFormatException here,
                        // which fails the zip and reaches the empty onError.
                        CourseInfo courseInfo = CourseInfo.queryById(Integer.valueOf(courseId));
                        // CourseInfo.create is called only when no row exists for this course or
                        // its stored notice differs from the fetched one.
                        if(courseInfo == null || !course.notice.equals(courseInfo.notice)){
                            CourseInfo.create(new CourseInfo(course.courseId,course.notice));
                        }
                    }

                }

                return new CourseDetail(courseInfoEntity,teacherIntrosEntity);
            }
        })
        .subscribeOn(SchedulerPools.backgroundScheduler)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onCourseDetailLoaded((CourseDetail) o);
            }

            public void onCourseDetailLoaded(CourseDetail entity) {
                if(entity != null){
                    // showCourseInfo and showEmpty are both called for every non-null result, in
                    // that order.
                    view.showCourseInfo(entity);
                    view.showEmpty();
                }
            }
        });

    }

    @Override
    public void loadLiveStatus(String liveShowId) {
        // An empty id sends no request and leaves liveIds unchanged.
        if(!TextUtils.isEmpty(liveShowId)){
            liveIds.clear();
            liveIds.add(liveShowId);
            LiveApi.getInstance().getLiveInfo(liveIds, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    onLiveStatusLoaded((RoomListEntity) o);
                }

                public void onLiveStatusLoaded(RoomListEntity romListInfoEntity) {
                    if (romListInfoEntity != null && romListInfoEntity.code == 1
                            && romListInfoEntity.data != null && romListInfoEntity.data.size() > 0) {
                        RoomInfoEntity.RoomDetail romInfo = romListInfoEntity.data.get(0);
                        if(romInfo != null){
                            // The raw liveStatus number of the first room is passed to the view as
                            // is.
                            view.showTotalCount(romInfo.liveStatus);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadBbsStats(String bbsId) {
        if(!TextUtils.isEmpty(bbsId)){

            MomentsApi.getInstance().getBbsNew(bbsId, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    onBbsStatsLoaded((PostStatsResponse) o);
                }

                public void onBbsStatsLoaded(PostStatsResponse entity) {
                    if(entity != null && entity.code == 1){
                        // The three counts are added, so 0 mentions, 2 replies and 0 likes give 2,
                        // which is positive and posts the event.
                        int sum = entity.result.atNum + entity.result.replyNum + entity.result.likeNum;
                        if(sum > 0){
                            MyApplication.bus().post(new CourseTabTipsEvent(2, true));
                        }
                    }
                }
            });
        }
    }
}
