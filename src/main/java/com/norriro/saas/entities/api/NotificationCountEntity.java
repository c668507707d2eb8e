/*
 * Response whose result is a bare integer count, 0 when absent or null.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class NotificationCountEntity extends BasicEntity {

    @SerializedName("result")
    public int notificationNum;

}
