/*
 * Actions a tool box cell can report. ToolBoxItem parcels them by ordinal, so the order matters.
 */
package com.norriro.saas.ui.chat.ui.toolbox;

public enum ToolBoxAction {
    CHOOSE_PICTURE, //选择图片
}
