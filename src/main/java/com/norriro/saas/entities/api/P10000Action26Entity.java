/*
 * Gson-mapped payload with an action code and a nested login-device object read from loginDevice.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;

public class P10000Action26Entity {

    @SerializedName("action")
    public int action;

    @SerializedName("loginDevice")
    public LoginDeviceEntity loginDevice;
}
