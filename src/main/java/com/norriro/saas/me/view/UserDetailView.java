package com.norriro.saas.me.view;

import com.norriro.saas.entities.db.User;
import com.norriro.saas.moments.entity.PostDetailResponse;

import java.util.List;

/**
 * View contract driven by AttentionPresenter for the user profile. showPosts replaces the posts,
 * and appendPosts adds the next page.
 */
public interface UserDetailView {
    /**
     * 显示用户信息
     *
     * @param user 用户数据模型
     */
    void showUser(User user);

    /**
     * 显示关注状态
     *
     * @param status 关注状态
     */
    void showFollowStatus(int status);

    /**
     * 显示提示信息
     *
     * @param msg 信息提示
     */
    void showToast(String msg);

    /**
     * 显示朋友圈动态
     *
     * @param posts 朋友圈动态
     */
    void showPosts(List<PostDetailResponse.PostDetail> posts);

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    void showErrorToast(String msg);

    /**
     * 显示加载更多错误
     *
     * @param msg 错误信息
     */
    void showLoadMoreError(String msg);

    /**
     * 显示朋友圈动态
     *
     * @param posts 朋友圈动态
     */
    void appendPosts(List<PostDetailResponse.PostDetail> posts);
}
