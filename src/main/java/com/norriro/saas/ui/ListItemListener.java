package com.norriro.saas.ui;

/**
 * The three request states a list reports to its screen: loading, empty, content.
 */
public interface ListItemListener {
    void showLoading();

    void showEmpty();

    void showContent();
}
