/*
 * Common envelope fields that Gson fills on every BasicEntity response subclass: the login flag,
 * status code, message, other-device login details and a list of server status entries.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class BasicEntity {
    /**
     * An int, not a boolean, so the JSON value must be numeric for Gson to parse it.
     */
    @SerializedName(value = "need_login")
    public int needLogin;

    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "other_device")
    public LoginDeviceEntity otherDevice;

    @SerializedName(value = "message")
    public String message;

    @SerializedName(value = "server_status")
    public List<ServerStatus> serverStatus;

    /**
     * One element of the "server_status" array, holding a path and an integer rand value.
     */
    public static class ServerStatus {
        @SerializedName(value = "path")
        public String mPath;

        @SerializedName(value = "rand")
        public int mRand;
    }
}
