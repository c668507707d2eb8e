/*
 * ApiResult response whose JSON "result" array Gson reads into a list of uploaded resource
 * records.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

public class ResourceListEntity extends ApiResult {

    @SerializedName("result")
    public List<UploadResultEntity.UploadResourceEntity> data;
}
