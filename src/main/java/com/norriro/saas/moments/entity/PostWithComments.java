/*
 * Pairs a reply list response with a post info response so both travel as one value; the
 * constructor stores both references as given, nulls included.
 */
package com.norriro.saas.moments.entity;

public class PostWithComments {
    public ReplyListResponse comments;
    public PostInfoResponse postInfo;

    public PostWithComments(ReplyListResponse commentListEntity, PostInfoResponse postInfoEntity) {
        this.comments = commentListEntity;
        this.postInfo = postInfoEntity;
    }
}
