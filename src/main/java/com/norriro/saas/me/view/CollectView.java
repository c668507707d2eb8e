/*
 * Declares the display callbacks of a collections view: show a count, a message or an error, set
 * the title from a string resource, and either replace or append collection entries.
 */
package com.norriro.saas.me.view;

import android.support.annotation.StringRes;

import com.norriro.saas.me.adapter.CollectAdapter;

import java.util.List;

public interface CollectView {
    void showCount(int count);

    void showMessage(String msg);

    void showError(String msg);

    /**
     * 动态显示标题
     *
     * @param title 标题字符串资源ID
     */
    void showTitle(@StringRes int title);

    /**
     * 以新数据显示
     *
     * @param entries 收藏条目列表
     */
    void showCollects(List<CollectAdapter.CollectEntry> entries);

    /**
     * 以追加方式显示
     *
     * @param entries 收藏条目列表
     */
    void appendCollects(List<CollectAdapter.CollectEntry> entries);
}
