/*
 * Loads a paged list of boards through MomentsApi and passes the outcome to a MomentCommentView.
 * refresh and loadMore send the same request with 15 items per page. They differ only in how
 * results reach the view: a refresh replaces the list through showComments and reports server
 * errors with showError, while loadMore appends and reports through showMessage. A tap on a list
 * item opens the board only when the server marks it enterable.
 */
package com.norriro.saas.moments.data;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.BbsInfo;
import com.norriro.saas.moments.entity.BbsListResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentCommentView;

public class BbsListPresenter implements BbsListContract {

    private MomentCommentView view;

    public BbsListPresenter(MomentCommentView v) {
        view = v;
    }

    @Override
    public void refresh(int page) {
        // The empty string, page size 15 and the trailing 1 are fixed request arguments; only the
        // page changes between calls.
        MomentsApi.getInstance().getBbsList("", page, 15, 1, new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onList((BbsListResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showMessage(e.getMessage());
            }

            public void onList(BbsListResponse entity) {
                // A null response is dropped without any view call; code 1 is the only success
                // value, and any other code shows the server message as an error.
                if (entity != null) {
                    if (entity.code == 1) {
                        view.showComments(entity.result);
                    } else {
                        view.showError(entity.message);
                    }
                }
            }
        });
    }

    @Override
    public void loadMore(int page) {
        MomentsApi.getInstance().getBbsList("", page, 15, 1, new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onList((BbsListResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showMessage(e.getMessage());
            }

            public void onList(BbsListResponse entity) {
                if (entity != null) {
                    if (entity.code == 1) {
                        view.appendComments(entity.result);
                    } else {
                        view.showMessage(entity.message);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // The adapter item at the position is cast to BbsInfo, so the adapter must hold BbsInfo
        // rows; a null item does nothing.
        BbsInfo item = (BbsInfo) adapter.getItem(position);
        if (item != null) {
            // Only userCanEnter equal to 1 opens the board; 0 or any other value shows a short tip
            // instead.
            if (1 == item.userCanEnter) {
                view.showCommentResult(item.bbsId, item.bbsName, item.bbsDescription);
            } else {
                MyApplication.st(R.string.moment_text_tips_cannot_enter);
            }
        }
    }
}
