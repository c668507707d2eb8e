/*
 * Carries an account-status API response: Gson fills the result object from the "result" key, and
 * both classes implement Parcelable so the status can travel in an Intent or Bundle. The nested
 * ResultEntity holds four flags and the phone and email strings. Only the result object is written
 * to the Parcel, so the inherited BasicEntity fields come back with default values after
 * unparcelling.
 */
package com.norriro.saas.entities.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountStatusEntity extends BasicEntity implements Parcelable {

    /**
     * result : {"registered":true,"has_password":true,"has_email":false,"has_phone":true}
     */

    @SerializedName(value = "result")
    public ResultEntity result;

    /**
     * Parcelable payload of the status: four boolean flags plus phone and email, written and read
     * in the same fixed order.
     */
    public static class ResultEntity implements Parcelable {
        /**
         * registered : true
         * has_password : true
         * has_email : false
         * has_phone : true
         */

        @SerializedName(value = "registered")
        public boolean hasRegistered;
        @SerializedName(value = "has_password")
        public boolean hasPassword;
        @SerializedName(value = "has_email")
        public boolean hasEmail;
        @SerializedName(value = "has_phone")
        public boolean hasPhone;
        @SerializedName(value = "phone")
        public String phone;
        @SerializedName(value = "email")
        public String email;

        /**
         * Gson and other callers need this no-argument constructor, because the Parcel constructor
         * below is protected.
         */
        public ResultEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel has no boolean writer here, so each flag is written as one byte, 1 or 0. The four
         * bytes come first, then phone, then email. The reads in the Parcel constructor must keep
         * exactly this order, or the fields are read back shifted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.hasRegistered ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hasEmail ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hasPhone ? (byte) 1 : (byte) 0);
            dest.writeString(this.phone);
            dest.writeString(this.email);
        }

        protected ResultEntity(Parcel in) {
            // Any nonzero byte counts as true, matching the 1/0 encoding used when writing.
            this.hasRegistered = in.readByte() != 0;
            this.hasPassword = in.readByte() != 0;
            this.hasEmail = in.readByte() != 0;
            this.hasPhone = in.readByte() != 0;
            this.phone = in.readString();
            this.email = in.readString();
        }

        /**
         * Android uses this CREATOR to rebuild instances and arrays when unparcelling
         * ResultEntity, including inside readParcelable below.
         */
        public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
            @Override
            public ResultEntity createFromParcel(Parcel source) {
                return new ResultEntity(source);
            }

            @Override
            public ResultEntity[] newArray(int size) {
                return new ResultEntity[size];
            }
        };
    }

    public AccountStatusEntity() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records the class name before the fields, so the reader can find
     * ResultEntity.CREATOR. A null result is written as a null marker and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.result, flags);
    }

    protected AccountStatusEntity(Parcel in) {
        // The class loader of ResultEntity is passed so that the recorded class name can be
        // resolved when unparcelling.
        this.result = in.readParcelable(ResultEntity.class.getClassLoader());
    }

    public static final Creator<AccountStatusEntity> CREATOR = new Creator<AccountStatusEntity>() {
        public AccountStatusEntity createFromParcel(Parcel source) {
            return new AccountStatusEntity(source);
        }

        public AccountStatusEntity[] newArray(int size) {
            return new AccountStatusEntity[size];
        }
    };
}
