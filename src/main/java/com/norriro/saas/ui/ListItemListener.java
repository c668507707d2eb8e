package com.norriro.saas.ui;

/**
 * Three no-argument notifications for an implementation to handle.
 */
public interface ListItemListener {
    void onOpen();

    void onClose();

    void onCancel();
}
