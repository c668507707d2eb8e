/*
 * Holds one stream record decoded from JSON by Gson and passed between Android components as a
 * Parcelable. JSON text enters through objectFromData or arrayStreamFromData and fills the private
 * fields through their @SerializedName keys. The same fields are written to a Parcel by
 * writeToParcel and read back by the Parcel constructor through CREATOR, so those two methods must
 * keep one shared field order. getLiveAtAsDate is the only accessor that derives a value: it turns
 * the liveAt text into a Joda DateTime.
 */
package com.norriro.saas.entities.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Stream implements Parcelable {
	/**
	 * Each field is bound to the JSON key named in its annotation, not to the Java name; a key
	 * absent from the JSON leaves the field at its Java default of null, 0 or false.
	 */
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("updated_at")
	private String updatedAt;
	@SerializedName("creator")
	private String creator;
	@SerializedName("name")
	private String name;
	@SerializedName("group_id")
	private String groupId;
	@SerializedName("apply_link")
	private String applyLink;
	@SerializedName("ca_key")
	private String caKey;
	@SerializedName("_status")
	private int status;
	@SerializedName("is_public")
	private int isPublic;
	@SerializedName("special_type")
	private int specialType;
	@SerializedName("type")
	private int type;
	@SerializedName("message_number")
	private int messageNumber;
	@SerializedName("group")
	private String group;
	@SerializedName("channel_id")
	private String channelId;
	@SerializedName("live_play_url")
	private String livePlayUrl;
	@SerializedName("live_at")
	private String liveAt;
	@SerializedName("lecturer")
	private String lecturer;
	@SerializedName("lecturer_id")
	private String lecturerId;
	@SerializedName("lecturer_intro")
	private String lecturerIntro;
	@SerializedName("topic")
	private String topic;
	@SerializedName("brief")
	private String brief;
	@SerializedName("description")
	private String description;
	@SerializedName("avatar")
	private String avatar;
	@SerializedName("cover")
	private String cover;
	/**
	 * Parcel has no boolean slot here, so writeToParcel stores this as one byte and the Parcel
	 * constructor turns it back.
	 */
	@SerializedName("joined")
	private boolean joined;
	@SerializedName("latest_read")
	private int latestRead;
	@SerializedName("notification")
	private int notification;
	@SerializedName("sort_time")
	private String sortTime;
	@SerializedName("is_top")
	private int isTop;

	/**
	 * Decodes a single JSON object; Gson returns null for null input and throws
	 * JsonSyntaxException on malformed JSON.
	 */
	public static Stream objectFromData(String str) {

		return new Gson().fromJson(str, Stream.class);
	}

	/**
	 * Decodes a JSON array into a list of Stream objects, one per element, in array order.
	 */
	public static List<Stream> arrayStreamFromData(String str) {

		// The anonymous TypeToken subclass keeps the generic type ArrayList<Stream> at run time;
		// with a plain List.class Gson would build maps instead of Stream objects.
		Type listType = new TypeToken<ArrayList<Stream>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Returns null when liveAt is null or empty, so callers must check before using the result.
	 */
	public DateTime getLiveAtAsDate() {
		if (Strings.isNullOrEmpty(liveAt)) {
			return null;
		}
		// DateTime.parse reads an ISO-8601 string and throws IllegalArgumentException if it is not
		// one; wrapping it keeps the same instant but shows it in the Asia/Shanghai zone (UTC+8),
		// so a value stamped 00:00 at UTC reads as 08:00.
		return new DateTime(DateTime.parse(liveAt),
				DateTimeZone.forID("Asia/Shanghai"));
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setApplyLink(String applyLink) {
		this.applyLink = applyLink;
	}

	public void setCaKey(String caKey) {
		this.caKey = caKey;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setLivePlayUrl(String livePlayUrl) {
		this.livePlayUrl = livePlayUrl;
	}

	public void setLiveAt(String liveAt) {
		this.liveAt = liveAt;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public void setLecturerId(String lecturerId) {
		this.lecturerId = lecturerId;
	}

	public void setLecturerIntro(String lecturerIntro) {
		this.lecturerIntro = lecturerIntro;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public void setLatestRead(int latestRead) {
		this.latestRead = latestRead;
	}

	public void setNotification(int notification) {
		this.notification = notification;
	}

	public void setSortTime(String sortTime) {
		this.sortTime = sortTime;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getCreator() {
		return creator;
	}

	public String getName() {
		return name;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getApplyLink() {
		return applyLink;
	}

	public String getCaKey() {
		return caKey;
	}

	public int getStatus() {
		return status;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public int getSpecialType() {
		return specialType;
	}

	public int getType() {
		return type;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public String getGroup() {
		return group;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getLivePlayUrl() {
		return livePlayUrl;
	}

	public String getLiveAt() {
		return liveAt;
	}

	public String getLecturer() {
		return lecturer;
	}

	public String getLecturerId() {
		return lecturerId;
	}

	public String getLecturerIntro() {
		return lecturerIntro;
	}

	public String getTopic() {
		return topic;
	}

	public String getBrief() {
		return brief;
	}

	public String getDescription() {
		return description;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCover() {
		return cover;
	}

	public boolean isJoined() {
		return joined;
	}

	public int getLatestRead() {
		return latestRead;
	}

	public int getNotification() {
		return notification;
	}

	public String getSortTime() {
		return sortTime;
	}

	public int getIsTop() {
		return isTop;
	}

	/**
	 * Returns 0 because no field carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the Parcel constructor reads back one for one; adding,
	 * removing or reordering a field here without the same change there shifts every later value
	 * onto the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.createdAt);
		dest.writeString(this.updatedAt);
		dest.writeString(this.creator);
		dest.writeString(this.name);
		dest.writeString(this.groupId);
		dest.writeString(this.applyLink);
		dest.writeString(this.caKey);
		dest.writeInt(this.status);
		dest.writeInt(this.isPublic);
		dest.writeInt(this.specialType);
		dest.writeInt(this.type);
		dest.writeInt(this.messageNumber);
		dest.writeString(this.group);
		dest.writeString(this.channelId);
		dest.writeString(this.livePlayUrl);
		dest.writeString(this.liveAt);
		dest.writeString(this.lecturer);
		dest.writeString(this.lecturerId);
		dest.writeString(this.lecturerIntro);
		dest.writeString(this.topic);
		dest.writeString(this.brief);
		dest.writeString(this.description);
		dest.writeString(this.avatar);
		dest.writeString(this.cover);
		// True is written as 1 and false as 0.
		dest.writeByte(joined ? (byte) 1 : (byte) 0);
		dest.writeInt(this.latestRead);
		dest.writeInt(this.notification);
		dest.writeString(this.sortTime);
		dest.writeInt(this.isTop);
	}

	/**
	 * Gson and callers building a Stream by hand use this no-argument constructor.
	 */
	public Stream() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; any mismatch in order or in read
	 * type gives wrong values or a failed read.
	 */
	protected Stream(Parcel in) {
		this.createdAt = in.readString();
		this.updatedAt = in.readString();
		this.creator = in.readString();
		this.name = in.readString();
		this.groupId = in.readString();
		this.applyLink = in.readString();
		this.caKey = in.readString();
		this.status = in.readInt();
		this.isPublic = in.readInt();
		this.specialType = in.readInt();
		this.type = in.readInt();
		this.messageNumber = in.readInt();
		this.group = in.readString();
		this.channelId = in.readString();
		this.livePlayUrl = in.readString();
		this.liveAt = in.readString();
		this.lecturer = in.readString();
		this.lecturerId = in.readString();
		this.lecturerIntro = in.readString();
		this.topic = in.readString();
		this.brief = in.readString();
		this.description = in.readString();
		this.avatar = in.readString();
		this.cover = in.readString();
		// Any non-zero byte counts as true, matching the 1 or 0 written by writeToParcel.
		this.joined = in.readByte() != 0;
		this.latestRead = in.readInt();
		this.notification = in.readInt();
		this.sortTime = in.readString();
		this.isTop = in.readInt();
	}

	/**
	 * Android looks up this static field by name to rebuild Stream objects from a Parcel;
	 * createFromParcel passes the Parcel to the protected constructor.
	 */
	public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
		@Override
		public Stream createFromParcel(Parcel source) {
			return new Stream(source);
		}

		@Override
		public Stream[] newArray(int size) {
			// Returns an array of nulls of the requested size, which the framework fills when
			// unparceling arrays of Stream.
			return new Stream[size];
		}
	};
}
