/*
 * Contract for loading one page of comments for a bbs id.
 */
package com.norriro.saas.course.presenter;

public interface BbsCommentActions {

    void loadBbsComments(String bbsId, int page);
}
