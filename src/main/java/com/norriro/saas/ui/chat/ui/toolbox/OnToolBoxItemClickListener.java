/*
 * Callback that receives the action of a tapped tool box cell from ItemGridView.
 */
package com.norriro.saas.ui.chat.ui.toolbox;

/**
 * Description :工具栏监听
 */
public interface OnToolBoxItemClickListener {

    void onToolBoxItemClick(ToolBoxAction toolBoxAction);

}
