package com.norriro.saas.me.presenter;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.api.contact.AddToAttentionEntity;
import com.norriro.saas.entities.api.contact.AttentionStatusEntity;
import com.norriro.saas.entities.api.contact.CancelAttentionEntity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.me.view.UserDetailView;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.http.MomentsApi;

import java.util.ArrayList;
import java.util.List;

/**
 * AttentionPresenter over ApiClient (details), ContactApi (follow state) and MomentsApi (posts).
 * Replies arrive on the main thread. A follow change is also written to the local contact table, so
 * the contacts list follows it.
 */
public class AttentionPresenterImpl implements AttentionPresenter {

    /** Posts per page; the view takes a shorter page as the last one. */
    private static final int PAGE_SIZE = 10;

    private final UserDetailView view;

    public AttentionPresenterImpl(UserDetailView view) {
        this.view = view;
    }

    @Override
    public void getUserInfo(String userId) {
        ApiClient.getInstance().getUserDetail(userId, new rx.Subscriber<UserDetailEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorToast(e.getMessage());
            }

            @Override
            public void onNext(UserDetailEntity entity) {
                if (entity != null && entity.code == 1) {
                    view.showUser(entity.result);
                } else if (entity != null) {
                    view.showErrorToast(entity.message);
                }
            }
        });
    }

    @Override
    public void checkAttentionStatus(String userId) {
        ContactApi.getInstance().fetchAttentionStatus(userId, new rx.Subscriber<AttentionStatusEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorToast(e.getMessage());
            }

            @Override
            public void onNext(AttentionStatusEntity entity) {
                if (entity != null && entity.code == 1) {
                    view.showFollowStatus(entity.result);
                }
            }
        });
    }

    @Override
    public void loadMoments(String userId, int page) {
        MomentsApi.getInstance().getMyPosts(userId, page, PAGE_SIZE, 0, 1, 1, new rx.Subscriber<PostDetailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorToast(e.getMessage());
            }

            @Override
            public void onNext(PostDetailResponse response) {
                if (response != null && response.code == 1) {
                    view.showPosts(rows(response));
                } else if (response != null) {
                    view.showErrorToast(response.message);
                }
            }
        });
    }

    @Override
    public void loadMoreMoments(String userId, int page) {
        MomentsApi.getInstance().getMyPosts(userId, page, PAGE_SIZE, 0, 1, 1, new rx.Subscriber<PostDetailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showLoadMoreError(e.getMessage());
            }

            @Override
            public void onNext(PostDetailResponse response) {
                if (response != null && response.code == 1) {
                    view.appendPosts(rows(response));
                } else {
                    view.showLoadMoreError(response != null ? response.message : null);
                }
            }
        });
    }

    private static List<PostDetailResponse.PostDetail> rows(PostDetailResponse response) {
        return response.result != null && response.result.rows != null
                ? response.result.rows : new ArrayList<PostDetailResponse.PostDetail>();
    }

    @Override
    public void addAttention(final String userId) {
        ContactApi.getInstance().addAttention(userId, new rx.Subscriber<AddToAttentionEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorToast(e.getMessage());
            }

            @Override
            public void onNext(AddToAttentionEntity entity) {
                if (entity != null && entity.code == 1 && entity.result == 1) {
                    Contact.updateAttentionStatus(userId, Contact.STATUS_SHIELD_COMMON);
                    view.showFollowStatus(Contact.STATUS_SHIELD_COMMON);
                    view.showToast(MyApplication.getInstance().getStringFromXml(R.string.menu_add_friends));
                } else if (entity != null) {
                    view.showErrorToast(entity.message);
                }
            }
        });
    }

    @Override
    public void cancelAttention(final String userId) {
        ContactApi.getInstance().cancelAttention(userId, new rx.Subscriber<CancelAttentionEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorToast(e.getMessage());
            }

            @Override
            public void onNext(CancelAttentionEntity entity) {
                if (entity != null && entity.code == 1 && entity.result == 1) {
                    Contact.updateAttentionStatus(userId, Contact.STATUS_SHIELD_UNDEFINED);
                    view.showFollowStatus(Contact.STATUS_SHIELD_UNDEFINED);
                    view.showToast(MyApplication.getInstance().getStringFromXml(R.string.menu_delete_friends));
                } else if (entity != null) {
                    view.showErrorToast(entity.message);
                }
            }
        });
    }
}
