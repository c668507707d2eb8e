/*
 * Maps a scan result response onto public fields that Gson fills by reflection: "result" carries a
 * type, an "open" string and a "data" object of ids, names, counts and int flags with a nested
 * "from_user" block. Apart from FromUserEntity, which adds setters, getters and static parse
 * helpers, values are read straight off the fields. Keys missing from the JSON leave strings and
 * objects null and numbers 0.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>扫码登录返回结果实体
 */
public class QRCodeScanResultEntity extends BasicEntity {
    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity {
        @SerializedName("data")
        public DataEntity data;
        @SerializedName("open")
        public String open;
        /**
         * Separate from the data object's own type field; each level reads its own "type" key.
         */
        @SerializedName("type")
        public int type;

        public static class DataEntity {
            @SerializedName("app_id")
            public String appId;
            @SerializedName("channel_id")
            public String channelId;
            @SerializedName("qr")
            public String qr;
            @SerializedName("from_user")
            public FromUserEntity fromUser;
            @SerializedName("name")
            public String name;
            @SerializedName("type")
            public int type;
            @SerializedName("device_id")
            public String deviceId;
            @SerializedName("platform")
            public String platform;
            @SerializedName("username")
            public String username;
            @SerializedName("message_number")
            public int messageNumber;
            /**
             * A double, so fractional JSON numbers such as 9.5 parse; an int field would reject
             * them.
             */
            @SerializedName("join_pay")
            public double joinPay;
            @SerializedName("user_count")
            public int userCount;
            @SerializedName("user_id")
            public String userId;
            /**
             * An int, not a boolean, so numeric 0 or 1 parses here; no meaning is attached to the
             * values in this class.
             */
            @SerializedName("is_public")
            public int isPublic;
            @SerializedName("join_status")
            public int joinStatus;
            @SerializedName("special_type")
            public int specialType;
            /**
             * Mapped from "_status", underscore included; the Java name alone would not match.
             */
            @SerializedName("_status")
            public int status;
            @SerializedName("fullname")
            public String fullname;
            @SerializedName("id")
            public String id;
            @SerializedName("avatar")
            public String avatar;

            /**
             * Nested sender block, the only class here with setters, getters and parse helpers,
             * though its fields are public as well.
             */
            public static class FromUserEntity {
                @SerializedName("fullname")
                public String fullname;
                @SerializedName("type")
                public int type;
                @SerializedName("user_id")
                public String userId;
                /**
                 * The JSON key is "veriy_info" as written; the annotation must keep that exact
                 * spelling or the value stays null.
                 */
                @SerializedName("veriy_info")
                public String veriyInfo;
                @SerializedName("id")
                public String id;

                public void setId(String id) {
                    this.id = id;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setFullname(String fullname) {
                    this.fullname = fullname;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setVeriyInfo(String veriyInfo) {
                    this.veriyInfo = veriyInfo;
                }

                public String getId() {
                    return id;
                }

                public String getUserId() {
                    return userId;
                }

                public String getFullname() {
                    return fullname;
                }

                public int getType() {
                    return type;
                }

                public String getVeriyInfo() {
                    return veriyInfo;
                }

                /**
                 * Parses a bare from_user object with a fresh Gson; null input gives null.
                 */
                public static FromUserEntity objectFromData(String str) {
                    return new Gson().fromJson(str, FromUserEntity.class);
                }

                /**
                 * TypeToken captures ArrayList<FromUserEntity> past erasure; the input must be a
                 * JSON array.
                 */
                public static List<FromUserEntity> arrayFromUserEntityFromData(String str) {
                    Type listType = new TypeToken<ArrayList<FromUserEntity>>() {}.getType();
                    return new Gson().fromJson(str, listType);
                }
            }
        }
    }
}
