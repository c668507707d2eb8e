package com.norriro.saas.entities.api.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.api.BasicEntity;

/**
 * Wallet state: balance and the 0/1 flags of its security settings. Parcelable so the wallet
 * screens can pass it in their arguments.
 */
public class WalletInfoEntity extends BasicEntity implements Parcelable {

    @SerializedName("result")
    public ResultEntity result;

    public static class ResultEntity implements Parcelable {
        @SerializedName("balance")
        public double balance;
        @SerializedName("bindPhoneNo")
        public String bindPhoneNo;
        @SerializedName("certificateType")
        public int certificateType;
        @SerializedName("hasAuthorized")
        public int hasAuthorized;
        @SerializedName("hasBindWx")
        public int hasBindWx;
        @SerializedName("hasCheckReal")
        public int hasCheckReal;
        @SerializedName("hasLocked")
        public int hasLocked;
        @SerializedName("hasSetPwd")
        public int hasSetPwd;

        public ResultEntity() {
        }

        protected ResultEntity(Parcel in) {
            balance = in.readDouble();
            bindPhoneNo = in.readString();
            certificateType = in.readInt();
            hasAuthorized = in.readInt();
            hasBindWx = in.readInt();
            hasCheckReal = in.readInt();
            hasLocked = in.readInt();
            hasSetPwd = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(balance);
            dest.writeString(bindPhoneNo);
            dest.writeInt(certificateType);
            dest.writeInt(hasAuthorized);
            dest.writeInt(hasBindWx);
            dest.writeInt(hasCheckReal);
            dest.writeInt(hasLocked);
            dest.writeInt(hasSetPwd);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
            @Override
            public ResultEntity createFromParcel(Parcel in) {
                return new ResultEntity(in);
            }

            @Override
            public ResultEntity[] newArray(int size) {
                return new ResultEntity[size];
            }
        };
    }

    public WalletInfoEntity() {
    }

    protected WalletInfoEntity(Parcel in) {
        code = in.readInt();
        message = in.readString();
        result = in.readParcelable(ResultEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WalletInfoEntity> CREATOR = new Creator<WalletInfoEntity>() {
        @Override
        public WalletInfoEntity createFromParcel(Parcel in) {
            return new WalletInfoEntity(in);
        }

        @Override
        public WalletInfoEntity[] newArray(int size) {
            return new WalletInfoEntity[size];
        }
    };
}
