package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.google.gson.b.a_2;
import com.google.gson.f;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>扫码登录返回结果实体
 */
public class QRCodeScanResultEntity extends BasicEntity {
    @SerializedName(a = "result")
    public ResultEntity result;

    /**
     * The outer "type" and the inner data "type" are separate keys and may differ.
     */
    public static class ResultEntity {
        @SerializedName(a = "data")
        public DataEntity data;
        @SerializedName(a = "open")
        public String open;
        @SerializedName(a = "type")
        public int type;

        /**
         * Fields are public and read directly; numeric keys that are absent read as 0.
         */
        public static class DataEntity {
            @SerializedName(a = "app_id")
            public String appId;
            @SerializedName(a = "channel_id")
            public String channelId;
            @SerializedName(a = "qr")
            public String qr;
            @SerializedName(a = "from_user")
            public FromUserEntity fromUser;
            @SerializedName(a = "name")
            public String name;
            @SerializedName(a = "type")
            public int type;
            @SerializedName(a = "device_id")
            public String deviceId;
            @SerializedName(a = "platform")
            public String platform;
            @SerializedName(a = "username")
            public String username;
            @SerializedName(a = "message_number")
            public int messageNumber;
            /**
             * Read as double, so fractional amounts are kept.
             */
            @SerializedName(a = "join_pay")
            public double joinPay;
            @SerializedName(a = "user_count")
            public int userCount;
            @SerializedName(a = "user_id")
            public String userId;
            /**
             * An int flag, not a boolean; a JSON true or false here fails to parse.
             */
            @SerializedName(a = "is_public")
            public int isPublic;
            @SerializedName(a = "join_status")
            public int joinStatus;
            @SerializedName(a = "special_type")
            public int specialType;
            /**
             * The key has a leading underscore; the annotation must keep it exactly as written.
             */
            @SerializedName(a = "_status")
            public int status;
            @SerializedName(a = "fullname")
            public String fullname;
            @SerializedName(a = "id")
            public String id;
            @SerializedName(a = "avatar")
            public String avatar;

            public static class FromUserEntity {
                @SerializedName(a = "fullname")
                public String fullname;
                @SerializedName(a = "type")
                public int type;
                @SerializedName(a = "user_id")
                public String userId;
                /**
                 * The key is spelled "veriy_info"; the annotation must match that spelling or the
                 * field stays null.
                 */
                @SerializedName(a = "veriy_info")
                public String veriyInfo;
                @SerializedName(a = "id")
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
                 * Parses one FromUserEntity from JSON text with a new Gson instance.
                 */
                public static FromUserEntity objectFromData(String str) {
                    return new f().a(str, FromUserEntity.class);
                }

                public static List<FromUserEntity> arrayFromUserEntityFromData(String str) {
                    Type listType = new a_2<ArrayList<FromUserEntity>>() {}.getType();
                    return new f().a(str, listType);
                }
            }
        }
    }
}
