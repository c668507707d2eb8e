/*
 * Fetches replies for a post and feeds them to a MomentDetailsView in two ways. loadCommentPage
 * requests one page of replies and appends it to the view's list. loadPostDetail builds a
 * reply-page observable and a post-info observable and zips them into one PostWithComments, so the
 * view receives both together through showDetail or gets a single error. Every failure goes to
 * showError2.
 */
package com.norriro.saas.moments.data;

import com.norriro.saas.SchedulerPools;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.PostWithComments;
import com.norriro.saas.moments.entity.ReplyListResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentDetailsView;

public class CommentRepository {
    private MomentDetailsView view;

    public CommentRepository(MomentDetailsView view) {
        this.view = view;
    }

    /**
     * Results are appended and never replace the list; a non-1 code shows the server message, and
     * a null response is ignored.
     */
    public void loadCommentPage(long postId, int page, final int size) {
        MomentsApi.getInstance()
                .getReplyList(postId, page, size, 0, null, new rx.Subscriber() {

                    @Override
                    public void onNext(Object response) {
                        onCommentList((ReplyListResponse) response);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError2(e.getMessage());
                    }

                    public void onCommentList(ReplyListResponse commentListEntity){
                        if (null != commentListEntity){
                            if(commentListEntity.code == 1){
                                view.appendList(commentListEntity.result);
                            }else{
                                view.showError2(commentListEntity.message);
                            }
                        }
                    }
                });
    }

    public void loadPostDetail(long postId, int page, final int size) {
        rx.Observable<ReplyListResponse> replyEntity =
                    MomentsApi.getInstance()
                            .fetchReplyList(postId, page, size, 0, null);
        rx.Observable<PostInfoResponse> postInfo =
                    MomentsApi.getInstance()
                            .getPostInfo(postId);
        // zip emits only when both requests have produced a value, pairing the reply list with the
        // post info; if either stream fails, onError fires once and showDetail is not called.
        rx.Observable.zip(replyEntity, postInfo, new rx.functions.Func2<ReplyListResponse, PostInfoResponse, PostWithComments>() {
                @Override
                public PostWithComments call(ReplyListResponse commentListEntity, PostInfoResponse postInfoEntity) {
                    return new PostWithComments(commentListEntity, postInfoEntity);
                }
        }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {

                    @Override
                    public void onNext(Object response) {
                        onDetail((PostWithComments) response);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError2(e.getMessage());
                    }

                    public void onDetail(PostWithComments home) {
                        view.showDetail(home);
                    }
                });
    }
}
