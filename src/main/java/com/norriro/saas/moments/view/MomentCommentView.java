/*
 * Callbacks for a comment screen: comment lists shown or appended, a comment result with a flag
 * and id, and messages.
 */
package com.norriro.saas.moments.view;

import com.norriro.saas.moments.entity.BbsInfo;

import java.util.List;

public interface MomentCommentView {
    void showComments(List<BbsInfo> comments);

    void showCommentResult(int flag, String id, String msg);

    void appendComments(List<BbsInfo> comments);

    void showMessage(String msg);

    void showError(String msg);
}
