/*
 * Models one channel entry as the server sends it: ids, name, avatar, counters and flags, and the
 * user it came from. Android can also pass it between components as a Parcelable. The static
 * helpers parse one object or an array from JSON text with Gson. Parceling writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. The nested
 * FromUserEntity is written and read the same way through its own CREATOR.
 */
package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserInChannelStatus implements Parcelable {
    /**
     * id : da8885645e932c96a6e2
     * channel_id : da8885645e932c96a6e2
     * avatar :
     * join_pay : 0
     * name :
     * type : 1
     * special_type : 0
     * _status : 0
     * is_public : 0
     * message_number : 1
     * from_user : {"id":"...","user_id":"...","fullname":"...","type":"4","veriy_info":""}
     * join_status : 0
     * user_count : 1
     */

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "channel_id")
    private String channelId;
    @SerializedName(value = "avatar")
    private String avatar;
    /**
     * Parsed and parceled as a double, so fractional amounts are kept.
     */
    @SerializedName(value = "join_pay")
    private double joinPay;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "special_type")
    private int specialType;
    /**
     * The JSON key has a leading underscore; the annotation maps it to this field.
     */
    @SerializedName(value = "_status")
    private int status;
    @SerializedName(value = "is_public")
    private int isPublic;
    @SerializedName(value = "message_number")
    private int messageNumber;
    @SerializedName(value = "from_user")
    private FromUserEntity fromUser;
    @SerializedName(value = "join_status")
    private int joinStatus;
    @SerializedName(value = "user_count")
    private int userCount;

    public static UserInChannelStatus objectFromData(String str) {

        return new Gson().fromJson(str, UserInChannelStatus.class);
    }

    /**
     * The TypeToken captures ArrayList<UserInChannelStatus>, so Gson builds elements of this class
     * rather than generic maps.
     */
    public static List<UserInChannelStatus> arrayUserInChannelFromData(String str) {

        Type listType = new TypeToken<ArrayList<UserInChannelStatus>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJoinPay(double joinPay) {
        this.joinPay = joinPay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setFromUser(FromUserEntity fromUser) {
        this.fromUser = fromUser;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getJoinPay() {
        return joinPay;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSpecialType() {
        return specialType;
    }

    public int getStatus() {
        return status;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public FromUserEntity getFromUser() {
        return fromUser;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * No file descriptors are written, so no special contents flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Parcel constructor must read in exactly this order,
     * and a new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.channelId);
        dest.writeString(this.avatar);
        dest.writeDouble(this.joinPay);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.specialType);
        dest.writeInt(this.status);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.messageNumber);
        // writeParcelable records the nested object's class name, or a null marker, so a null
        // fromUser comes back as null.
        dest.writeParcelable(this.fromUser, flags);
        dest.writeInt(this.joinStatus);
        dest.writeInt(this.userCount);
    }

    /**
     * Declared because adding the Parcel constructor removes the implicit no-argument one, which
     * Gson and callers use.
     */
    public UserInChannelStatus() {
    }

    protected UserInChannelStatus(Parcel in) {
        this.id = in.readString();
        this.channelId = in.readString();
        this.avatar = in.readString();
        this.joinPay = in.readDouble();
        this.name = in.readString();
        this.type = in.readInt();
        this.specialType = in.readInt();
        this.status = in.readInt();
        this.isPublic = in.readInt();
        this.messageNumber = in.readInt();
        // The class loader of FromUserEntity lets the Parcel find that class and its CREATOR.
        this.fromUser = in.readParcelable(FromUserEntity.class.getClassLoader());
        this.joinStatus = in.readInt();
        this.userCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<UserInChannelStatus> CREATOR = new Creator<UserInChannelStatus>() {
        @Override
        public UserInChannelStatus createFromParcel(Parcel source) {
            return new UserInChannelStatus(source);
        }

        @Override
        public UserInChannelStatus[] newArray(int size) {
            return new UserInChannelStatus[size];
        }
    };

    /**
     * Sender of the channel entry, parsed from "from_user" and parceled inside the outer object.
     */
    public static class FromUserEntity implements Parcelable {
        /**
         * id : ...
         * user_id : ...
         * fullname : ...
         * type : 4
         * veriy_info :
         */

        @SerializedName(value = "id")
        private String id;
        @SerializedName(value = "user_id")
        private String userId;
        @SerializedName(value = "fullname")
        private String fullname;
        @SerializedName(value = "type")
        private int type;
        /**
         * The field and key spelling follow the JSON key as it is sent.
         */
        @SerializedName(value = "veriy_info")
        private String veriyInfo;

        public static FromUserEntity objectFromData(String str) {

            return new Gson().fromJson(str, FromUserEntity.class);
        }

        public static List<FromUserEntity> arrayFromUserEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<FromUserEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same order rule: the Parcel constructor below reads id, userId, fullname, type and
         * veriyInfo in this sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.userId);
            dest.writeString(this.fullname);
            dest.writeInt(this.type);
            dest.writeString(this.veriyInfo);
        }

        public FromUserEntity() {
        }

        protected FromUserEntity(Parcel in) {
            this.id = in.readString();
            this.userId = in.readString();
            this.fullname = in.readString();
            this.type = in.readInt();
            this.veriyInfo = in.readString();
        }

        /**
         * Used when the outer class's readParcelable call rebuilds the nested sender.
         */
        public static final Creator<FromUserEntity> CREATOR = new Creator<FromUserEntity>() {
            @Override
            public FromUserEntity createFromParcel(Parcel source) {
                return new FromUserEntity(source);
            }

            @Override
            public FromUserEntity[] newArray(int size) {
                return new FromUserEntity[size];
            }
        };
    }
}
