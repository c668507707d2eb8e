/*
 * Gson reply model for checkImageCode that keeps the server's answer as a plain string result.
 */
package com.norriro.saas.entities.api.wallet;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

public class ImageCodeVerifyEntity extends BasicEntity {

    @SerializedName(value = "result")
    public String result;

}
