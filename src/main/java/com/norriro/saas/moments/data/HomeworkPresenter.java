/*
 * Loads filtered reply lists for a MomentDetailsView, with page size 15, an optional level id, a
 * mine flag and caller-supplied sorting. loadReplies replaces what the view shows. With no level
 * id it zips the reply page with the post info into one PostWithComments for showDetail. With a
 * level id it loads only replies and replaces the list through showList. loadMoreReplies always
 * appends through appendList. Failures and non-1 codes go to showError2.
 */
package com.norriro.saas.moments.data;

import com.norriro.saas.SchedulerPools;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.PostWithComments;
import com.norriro.saas.moments.entity.ReplyListResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentDetailsView;

public class HomeworkPresenter {
    private MomentDetailsView view;

    public HomeworkPresenter(MomentDetailsView view) {
        this.view = view;
    }

    public void loadMoreReplies(long bbsId, int page, Long levelId, int mine, String sortField, String orderBy) {
        MomentsApi.getInstance()
                .getReplyListFiltered(bbsId, page, 15, (levelId != null ? null : 1), mine, levelId, sortField, orderBy, new rx.Subscriber() {

                    @Override
                    public void onNext(Object response) {
                        onPosts((ReplyListResponse) response);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError2(e.getMessage());
                    }

                    public void onPosts(ReplyListResponse commentListEntity){
                        // A null response is ignored; code 1 appends the rows, and any other code
                        // shows the server message.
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

    /**
     * Without a level the list is loaded together with the post info,
     * otherwise only the list for that level is loaded.
     */
    public void loadReplies(long bbsId, int page, Long levelId, int mine, String sortField, String orderBy) {
        // A null levelId chooses the combined request; any non-null value, including zero, takes
        // the level-only branch.
        if (levelId == null){
            rx.Observable<ReplyListResponse> replyEntity =
                    MomentsApi.getInstance()
                            .fetchReplyListFiltered(bbsId, page, 15, 1, mine, null, sortField, orderBy);
            rx.Observable<PostInfoResponse> postInfo =
                    MomentsApi.getInstance()
                            .getPostInfoSecondary(bbsId);
            // Both observables must emit before the pair is built; an error from either ends the
            // whole load with one showError2 call and no showDetail.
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
        }else{
            // In the level-only path the fourth argument is null and the level id is passed, and a
            // successful page replaces the list through showList rather than showDetail.
            MomentsApi.getInstance()
                    .getReplyListFiltered(bbsId, page, 15, null, mine, levelId, sortField, orderBy, new rx.Subscriber() {

                        @Override
                        public void onNext(Object response) {
                            onPosts((ReplyListResponse) response);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError2(e.getMessage());
                        }

                        public void onPosts(ReplyListResponse commentListEntity){
                            if (null != commentListEntity){
                                if(commentListEntity.code == 1){
                                    view.showList(commentListEntity.result);
                                }else{
                                    view.showError2(commentListEntity.message);
                                }
                            }
                        }
                    });
        }
    }
}
