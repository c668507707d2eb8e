/*
 * Gson-mapped upload response: ApiResult status plus one UploadResourceEntity under "result";
 * ResourceListEntity uses the same nested type for its list entries.
 */
package com.norriro.saas.live.entity;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.ApiResult;

import java.util.List;

/**
 * 文件上传后的返回结果实体类
 */
public class UploadResultEntity extends ApiResult {

    @SerializedName("result")
    public UploadResourceEntity data;


    /**
     * Uploaded resource; when links holds exactly one entry, uploadPhotos selects it
     * automatically.
     */
    public static class UploadResourceEntity {
        @SerializedName("links")
        public List<ResourceLinkItem> links;

        @SerializedName("live_id")
        public String liveId;

        @SerializedName("id")
        public String id;

        @SerializedName("resource_name")
        public String resourceName;
    }

    public static class ResourceLinkItem {

        @SerializedName("link")
        public String link;
    }
}
