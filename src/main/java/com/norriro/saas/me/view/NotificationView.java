package com.norriro.saas.me.view;

import com.norriro.saas.entities.db.Notification;

import java.util.List;

/**
 * View contract for notification lists: showNotifications refreshes the list, and
 * appendNotifications adds paged results.
 */
public interface NotificationView {
    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    void showError(String msg);

    /**
     * 显示（刷新方式）
     *
     * @param results 结果列表
     */
    void showNotifications(List<Notification> results);

    /**
     * 显示加载更多错误
     *
     * @param msg 错误信息
     */
    void showLoadMoreError(String msg);

    /**
     * 显示（加载更多方式）
     *
     * @param results 结果列表
     */
    void appendNotifications(List<Notification> results);
}
