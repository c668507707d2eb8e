/*
 * Extends BaseResponse rather than BasicEntity and adds one _status integer, which is 0 when
 * absent.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.base.BaseResponse;

public class NotificationStateEntity extends BaseResponse {

    @SerializedName("_status")
    public int status;
}
