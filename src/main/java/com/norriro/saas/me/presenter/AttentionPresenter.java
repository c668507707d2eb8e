package com.norriro.saas.me.presenter;

/**
 * Presenter of the user profile (me.view.UserDetailFragment): the user's details, whether the
 * signed-in user follows them, following and unfollowing, and the user's posts page by page.
 */
public interface AttentionPresenter {

    void getUserInfo(String userId);

    void checkAttentionStatus(String userId);

    /** The first page of the user's posts; the view's list is replaced. */
    void loadMoments(String userId, int page);

    /** A later page of the user's posts; the view's list is extended. */
    void loadMoreMoments(String userId, int page);

    void addAttention(String userId);

    void cancelAttention(String userId);
}
