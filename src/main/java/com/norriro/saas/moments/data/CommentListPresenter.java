/*
 * Posts a reply through MomentsApi and reports the outcome to a MomentPostView: a ReplyResponse
 * with code 1 is handed to showPost, and any other code or a request failure goes to showError.
 */
package com.norriro.saas.moments.data;

import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentPostView;

public class CommentListPresenter {
    private MomentPostView view;

    public CommentListPresenter(MomentPostView view) {
        this.view = view;
    }

    /**
     * Sends a reply to a post.
     */
    public void postReply(long id, String replyuid, long pid, long levelId, String message) {
        // The arguments pass to replyToPost unchanged and in the same order.
        MomentsApi.getInstance().replyToPost(id, replyuid, pid, levelId, message, new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onReply((ReplyResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(e.getMessage());
            }

            public void onReply(ReplyResponse entity) {
                // A null response produces no view call at all, so the view gets neither a success
                // nor an error for it.
                if (entity != null) {
                    if (entity.code == 1) {
                        view.showPost(entity);
                    } else {
                        view.showError(entity.message);
                    }
                }
            }
        });
    }
}
