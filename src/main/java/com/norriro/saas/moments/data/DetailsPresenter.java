/*
 * Drives a board's post list screen through a MomentCollectView. It loads the board introduction
 * as a warning and loads pages of posts: load replaces the list and loadMore appends to it. It
 * checks whether a post is collected before showing the collect menu, and it sends the board id to
 * MomentsApi.markLatestRead. Post pages use a page size of 15 and pass the caller's sort field and
 * order through unchanged. Each network call stands alone; the presenter keeps only the view
 * reference.
 */
package com.norriro.saas.moments.data;

import android.text.TextUtils;
import android.view.View;

import com.norriro.saas.UserSession;
import com.norriro.saas.me.http.MeHttpManager;
import com.norriro.saas.me.model.ItemState;
import com.norriro.saas.moments.entity.BbsDetailResponse;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentCollectView;

public class DetailsPresenter implements PresenterContract {

    private MomentCollectView view;

    public DetailsPresenter(MomentCollectView view) {
        this.view = view;
    }

    @Override
    public void loadBbsInfo(int bbsId) {
        // The int board id is sent as a string; failures are only printed, so the screen just
        // shows no introduction.
        MomentsApi.getInstance().getBbsInfo(String.valueOf(bbsId), new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onBbsInfo((BbsDetailResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            public void onBbsInfo(BbsDetailResponse entity) {
                // The warning appears only for code 1 with a non-null result; every other response
                // is ignored without feedback.
                if (entity != null && entity.code == 1 && entity.result != null) {
                    view.showWarning(entity.result.bbsIntroduction);
                }
            }
        });
    }

    @Override
    public void load(int bbsId, int page, String sortField, String orderBy) {
        // The page size is fixed at 15, and the two trailing empty strings are sent as given.
        MomentsApi.getInstance().getAllPosts(bbsId, page, 15, sortField, orderBy, "", "", new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onPosts((PostDetailResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError3(e.getMessage());
            }

            public void onPosts(PostDetailResponse entity) {
                if (entity != null) {
                    // Success replaces the list with result.rows; a non-1 code or a request
                    // failure goes to showError3.
                    if (entity.code == 1) {
                        view.showList(entity.result.rows);
                    } else {
                        view.showError3(entity.message);
                    }
                }
            }
        });
    }

    @Override
    public void checkCollectStatus(View anchor, PostDetailResponse.PostDetail entity) {
        // Without a signed-in user id nothing happens and no menu is shown.
        String userId = UserSession.getUser().getUserId();
        if (!TextUtils.isEmpty(userId)){
            // type 2 stays 2, every other post type is queried as 1
            int type = entity.type == 2 ? 2 : 1;
            MeHttpManager.getInstance().queryCollectionStatus(userId, String.valueOf(entity.postId), type, new rx.Subscriber() {
                @Override
                public void onNext(Object response) {
                    onCollectStatus((ItemState) response);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed status lookup still opens the menu and treats the post as not
                    // collected.
                    view.showCollectMenu(anchor, false, entity);
                }

                // A status other than 1 shows the menu as not collected, like the error path.
                public void onCollectStatus(ItemState status) {
                    if (status != null) {
                        view.showCollectMenu(anchor, status.status == 1, entity);
                    }
                }
            });
        }
    }

    @Override
    public void loadMore(int bbsId, int page, String sortField, String orderBy) {
        MomentsApi.getInstance().getAllPosts(bbsId, page, 15, sortField, orderBy, "", "", new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onPosts((PostDetailResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // loadMore reports both request failures and non-1 codes with showHint rather than
                // showError3.
                e.printStackTrace();
                view.showHint(e.getMessage());
            }

            public void onPosts(PostDetailResponse entity) {
                if (entity != null) {
                    if (entity.code == 1) {
                        view.appendList(entity.result.rows);
                    } else {
                        view.showHint(entity.message);
                    }
                }
            }
        });
    }

    @Override
    public void markLatestRead(int bbsId) {
        // Passes null as the subscriber, so this presenter does not handle any result of the call.
        MomentsApi.getInstance().markLatestRead(String.valueOf(bbsId), null);
    }
}
