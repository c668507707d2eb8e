/*
 * Loads pages of article posts through MomentsApi for a MomentTopicView and passes a tapped post's
 * id to the view. refresh replaces the list and reports problems with showError, while loadMore
 * appends and reports problems with showMessage. Both send the same request, differing only in the
 * page.
 */
package com.norriro.saas.moments.data;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.moments.entity.PostListResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentTopicView;

public class TopicPresenter implements TopicPresenterContract {
    private MomentTopicView view;

    public TopicPresenter(MomentTopicView v) {
        view = v;
    }

    @Override
    public void refresh(int page) {
        // Only the page number changes between calls; the size 15 and the "DESC" ordering are
        // fixed.
        MomentsApi.getInstance().getArticlePosts(page, 15, "DESC", "", "", 1, new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onList((PostListResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(e.getMessage());
            }

            public void onList(PostListResponse entity) {
                // A null response is ignored; code 1 replaces the list with result.rows, and any
                // other code shows the server message.
                if (entity != null) {
                    if (entity.code == 1) {
                        view.showTopics(entity.result.rows);
                    } else {
                        view.showError(entity.message);
                    }
                }
            }
        });
    }

    @Override
    public void loadMore(int page) {
        MomentsApi.getInstance().getArticlePosts(page, 15, "DESC", "", "", 1, new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onList((PostListResponse) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed load-more goes to showMessage rather than showError, as do non-1 codes.
                view.showMessage(e.getMessage());
            }

            public void onList(PostListResponse entity) {
                if (entity != null) {
                    if (entity.code == 1) {
                        view.appendTopics(entity.result.rows);
                    } else {
                        view.showMessage(entity.message);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Adapter items must be PostListResponse.Post2; a tapped item passes its postId to
        // showCount, and a null item does nothing.
        PostListResponse.Post2 item = (PostListResponse.Post2) adapter.getItem(position);
        if (item != null) {
            view.showCount(item.postId);
        }
    }
}
