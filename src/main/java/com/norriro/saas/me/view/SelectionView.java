package com.norriro.saas.me.view;

import java.util.List;

/**
 * View contract for a selection screen.
 */
public interface SelectionView {
    /**
     * 显示加载状态
     */
    void showLoading();

    /**
     * 显示状态
     *
     * @param status 状态
     */
    void showStatus(int status);

    /**
     * 显示结果提示
     *
     * @param msg 提示信息
     */
    void showToast(String msg);

    /**
     * 显示ID列表
     *
     * @param userIds ID列表
     */
    void showIds(List<Integer> userIds);
}
