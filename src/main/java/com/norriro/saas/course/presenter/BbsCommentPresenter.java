/*
 * Fetches comment posts for a bbs id through MomentsApi and passes them to a HomeworkView. On
 * success the result rows go to showHomeworks; otherwise the server message or the exception
 * message goes to showError.
 */
package com.norriro.saas.course.presenter;

import com.norriro.saas.course.view.HomeworkView;
import com.norriro.saas.moments.entity.PostCommentsResponse;
import com.norriro.saas.moments.http.MomentsApi;

public class BbsCommentPresenter implements BbsCommentActions {

    private HomeworkView view;

    public BbsCommentPresenter(HomeworkView view) {
        this.view = view;
    }

    @Override
    public void loadBbsComments(String bbsId, int page) {

        // The page size is fixed at 100 per request; the caller chooses only the page number.
        MomentsApi.getInstance().getHomeworkPosts(bbsId, page, 100, new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onBbsCommentsLoaded((PostCommentsResponse) o);
            }

            public void onBbsCommentsLoaded(PostCommentsResponse entity) {
                // A null response is ignored without telling the view; code 1 marks success.
                if(entity != null){
                    if(entity.code == 1){
                        view.showHomeworks(entity.result.rows);
                    }else {
                        view.showError(entity.message);
                    }
                }
            }
        });
    }
}
