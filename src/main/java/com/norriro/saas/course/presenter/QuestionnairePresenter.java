/*
 * Loads a course's schedule entries into a CourseScheduleView and offers two static entry points
 * for rating dialogs. showQuestionnaireResult fetches the stored assessment for a product and
 * section. If one exists it shows QuestionnaireResultDialog; otherwise it falls back to
 * showQuestionnaire, which fetches the star options and shows QuestionnaireDialog. Each dialog is
 * shown under a fixed fragment tag after any fragment already under that tag is removed in the
 * same transaction. Errors and empty data are reported through MyApplication.st.
 */
package com.norriro.saas.course.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.base.QuestionnaireDialog;
import com.norriro.saas.base.QuestionnaireResultDialog;
import com.norriro.saas.base.entitys.common.StarDetailEntity;
import com.norriro.saas.base.entitys.common.StarsEntity;
import com.norriro.saas.base.http.CommonApiClient;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.ScheduleResponse;
import com.norriro.saas.course.view.CourseScheduleView;

import java.util.ArrayList;
import java.util.List;

public class QuestionnairePresenter implements QuestionnaireActions {

    private CourseScheduleView view;
    private String userId;

    public QuestionnairePresenter(CourseScheduleView view) {
        this.view = view;
        // Reads the userId field directly and only once; an empty id makes loadCourseMembers send
        // nothing.
        userId = UserSession.getUser().userId;
    }

    @Override
    public void loadCourseMembers(String courseId, int page) {
        if(!TextUtils.isEmpty(userId)){
            // The request carries the course id, the session user id, the caller's page and a
            // fixed limit of 100, and its rows reach the view through showSchedules.
            CourseApi.getInstance().getCourseSchedules(courseId, userId, page, 100, new rx.Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.showError(e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    onCourseMembersLoaded((ScheduleResponse) o);
                }

                public void onCourseMembersLoaded(ScheduleResponse entity) {
                    if(entity != null){
                        // Code 1 marks success; any other code shows the server's message, and a
                        // null response is ignored.
                        if(entity.code == 1){
                            view.showSchedules(entity.schedules.rows);
                        }else {
                            view.showError(entity.message);
                        }
                    }
                }
            });
        }
    }


    /**
     * Static, so it needs no presenter instance; the manager is used only later, inside the
     * asynchronous callback.
     */
    public static void showQuestionnaire(final FragmentManager manager, final String productId, final String productName,
                                         final String sectionName, final String sectionId){

        CommonApiClient.getInstance().fetchStars(new rx.Subscriber() {
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
                   MyApplication.st(e.getMessage());
               }

               @Override
               public void onNext(Object o) {
                   onStarsLoaded((List<StarsEntity>) o);
               }

               public void onStarsLoaded(List<StarsEntity> starsEntities) {
                   // A null or empty star list shows the data_updateing_fail message and no
                   // dialog.
                   if(starsEntities != null && starsEntities.size() > 0){
                       FragmentTransaction transaction = manager.beginTransaction();
                       // Removing an existing dialog_feedback fragment in the same transaction
                       // that shows the new one replaces it instead of stacking a second copy.
                       Fragment fragment = manager.findFragmentByTag("dialog_feedback");
                       if(fragment != null){
                           transaction.remove(fragment);
                       }
                       QuestionnaireDialog dialog = QuestionnaireDialog.newInstance(productId,
                               productName, sectionName, sectionId, starsEntities);
                       dialog.show(transaction,"dialog_feedback");
                   }else {
                       MyApplication.st(R.string.data_updateing_fail);
                   }
               }
           });
    }


    public static void showQuestionnaireResult(final  FragmentManager manager, final String productId, final String productName,
                                               final String sectionName, final String sectionId){
        CommonApiClient.getInstance().fetchAssessments(productId, sectionId, new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyApplication.st(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onStarDetailLoaded((StarDetailEntity) o);
            }

            public void onStarDetailLoaded(StarDetailEntity entity) {
                // A detailId above zero means an assessment already exists; zero, a negative id or
                // a null entity falls through to the questionnaire.
                if(entity != null && entity.detailId > 0){
                    FragmentTransaction transaction = manager.beginTransaction();
                    Fragment fragment = manager.findFragmentByTag("dialog_result");
                    if(fragment != null){
                        transaction.remove(fragment);
                    }
                    QuestionnaireResultDialog dialog = QuestionnaireResultDialog.newInstance(entity.starInfo,
                            sectionName,entity.starLevel, entity.info, (ArrayList) entity.labels);
                    dialog.show(transaction,"dialog_result");
                }else {
                    // The fallback starts a second request, fetchStars, with the same manager,
                    // product and section arguments.
                    showQuestionnaire(manager, productId, productName, sectionName, sectionId);
                }
            }
        });
    }
}
