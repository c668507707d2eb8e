/*
 * Gson model that parses "result" straight into PostDetailResponse.PostDetail, reusing the moments
 * post detail type instead of a local nested class.
 */
package com.norriro.saas.entities.api.bbs;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;
import com.norriro.saas.moments.entity.PostDetailResponse;

/**
 * 圈子发表帖子
 */
public class PublishNormalPostEntity extends BasicEntity {
    @SerializedName("result")
    public PostDetailResponse.PostDetail result;
}
