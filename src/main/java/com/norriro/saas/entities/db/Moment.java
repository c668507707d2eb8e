/*
 * Models one moment post with its author, photos, comments, likes and web-page extend, read from
 * server JSON with Gson and passed between Android components as a Parcelable. The three post
 * factories build a new moment for the user in UserSession, stamp it with a UTC creation time and
 * an MD5 post key from the current milliseconds, and choose the media type by which overload is
 * called. The plain-text and web-page factories also send the post through ApiClient before
 * returning. The photo factory only builds the object.
 */
package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.ui.content.MomentType;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.Md5Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Moment implements Parcelable {

    @SerializedName("created_at")
    public String createdAt;
    /**
     * Parses createdAt as ISO-8601 and returns that instant in the Asia/Shanghai zone. createdAt
     * must be set before calling.
     */
    public DateTime createdAtAsDate() {
        return new DateTime(DateTime.parse(createdAt), DateTimeZone.forID("Asia/Shanghai"));
    }

    @SerializedName("text")
    public String text;

    /**
     * Collects the url of each photo in list order. An empty photo list gives an empty result, and
     * photo must not be null.
     */
    public List<String> photoUrls() {
        List<String> results = new ArrayList<>();

        for (MomentPhoto p : photo) {
            results.add(p.url);
        }

        return results;
    }

    @SerializedName("user_id")
    public String userId;

    @SerializedName("seq")
    public int seq;

    @SerializedName("type")
    public int type;

    @SerializedName("media_type")
    public int mediaType;

    @SerializedName("user")
    public MomentUserExtra user;

    @SerializedName("post_key")
    public String postKey;

    @SerializedName("is_liked")
    public boolean isLiked;

    @SerializedName("post_id")
    public String postId;

    @SerializedName("photo")
    public List<MomentPhoto> photo;

    @SerializedName("comment")
    public List<MomentComment> comment;

    @SerializedName("like")
    public List<MomentLike> like;

    @SerializedName("extend")
    public MomentExtend extend;

    @SerializedName("_status")
    public int status;

    public Moment() {
    }

    /**
     * Builds a plain-text moment and sends text and postKey through ApiClient right away. The
     * returned object is local, so it has no postId, seq or status from the server.
     */
    public static Moment post(String text) {
        Moment ret = new Moment();
        ret.mediaType = MomentType.PLAIN_TEXT.value;
        ret.text = text;
          MomentUserExtra user = new MomentUserExtra();
        user.avatar = UserSession.getUser().getAvatar();
        user.name = UserSession.getUser().getFullname();
        ret.user = user;
        ret.userId = UserSession.getUser().getUserId();
        ret.createdAt = CommonUtils.getUtcTimestamp();
        // The key is the MD5 of "postKey#" followed by the current milliseconds, so posts made in
        // different milliseconds get different keys.
        ret.postKey = Md5Utils.md5("postKey#" + System.currentTimeMillis());
        if (ret.mediaType == MomentType.PLAIN_TEXT.value){
            ApiClient.getInstance().postPlainTextMoment(ret.text, ret.postKey);
        }
        return ret;
    }




    /**
     * Builds a photo moment that holds the given photo list itself, not a copy. No request is sent
     * here.
     */
    public static Moment post(String text, List<MomentPhoto> photos) {
        Moment ret = new Moment();
        ret.mediaType = MomentType.PHOTO.value;
        ret.text = text;
        ret.photo = photos;
        MomentUserExtra user = new MomentUserExtra();
        user.avatar = UserSession.getUser().getAvatar();
        user.name = UserSession.getUser().getFullname();
        ret.user = user;
        ret.userId = UserSession.getUser().getUserId();
        ret.createdAt = CommonUtils.getUtcTimestamp();
        ret.postKey = Md5Utils.md5("postKey#" + System.currentTimeMillis());

        return ret;
    }

    /**
     * Builds a web-page moment around extend and sends text, extend and postKey through ApiClient
     * before returning.
     */
    public static Moment post(String text, MomentExtend extend) {
        Moment ret = new Moment();
        ret.mediaType = MomentType.WEB_PAGE.value;
        ret.text = text;
        ret.extend = extend;
        MomentUserExtra user = new MomentUserExtra();
        user.avatar = UserSession.getUser().getAvatar();
        user.name = UserSession.getUser().getFullname();
        ret.user = user;
        ret.userId = UserSession.getUser().getUserId();
        ret.createdAt = CommonUtils.getUtcTimestamp();
        ret.postKey = Md5Utils.md5("postKey#" + System.currentTimeMillis());
        if (ret.mediaType == MomentType.WEB_PAGE.value){
            ApiClient.getInstance().postWebPageMoment(ret.text, ret.extend, ret.postKey);
        }
        return ret;
    }


    /**
     * Parses one moment with Gson. Nested photos, comments and likes come straight from the JSON,
     * with no step like Message's fillField.
     */
    public static Moment objectFromData(String str) {

        return new Gson().fromJson(str, Moment.class);
    }

    /**
     * The TypeToken subclass keeps the ArrayList<Moment> element type, so Gson builds Moment
     * objects instead of maps.
     */
    public static List<Moment> arrayMomentFromData(String str) {

        Type listType = new TypeToken<ArrayList<Moment>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. isLiked goes as one byte.
     * writeTypedList writes a null list as a marker that createTypedArrayList turns back into
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdAt);
        dest.writeString(this.text);
        dest.writeString(this.userId);
        dest.writeInt(this.seq);
        dest.writeInt(this.type);
        dest.writeInt(this.mediaType);
        dest.writeParcelable(this.user, 0);
        dest.writeString(this.postKey);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeString(this.postId);
        dest.writeTypedList(this.photo);
        dest.writeTypedList(this.comment);
        dest.writeTypedList(this.like);
        dest.writeParcelable(this.extend, 0);
        dest.writeInt(this.status);
    }

    /**
     * Reads in the same order writeToParcel writes. The nested user and extend need their class
     * loaders, and the lists are rebuilt through each element type's CREATOR.
     */
    protected Moment(Parcel in) {
        this.createdAt = in.readString();
        this.text = in.readString();
        this.userId = in.readString();
        this.seq = in.readInt();
        this.type = in.readInt();
        this.mediaType = in.readInt();
        this.user = in.readParcelable(MomentUserExtra.class.getClassLoader());
        this.postKey = in.readString();
        this.isLiked = in.readByte() != 0;
        this.postId = in.readString();
        this.photo = in.createTypedArrayList(MomentPhoto.CREATOR);
        this.comment = in.createTypedArrayList(MomentComment.CREATOR);
        this.like = in.createTypedArrayList(MomentLike.CREATOR);
        this.extend = in.readParcelable(MomentExtend.class.getClassLoader());
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<Moment> CREATOR = new Parcelable.Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel source) {
            return new Moment(source);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
