/*
 * Holds one career record, either a job (company, title) or a schooling entry (school, major),
 * parsed from server JSON with Gson and passed between Android components as a Parcelable. The
 * begin and finish timestamps are kept as raw strings and are parsed only when the date getters
 * are called, which render them as yyyy-MM-dd. Parcel order is positional, so writeToParcel and
 * the Parcel constructor must list the fields in the same order.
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

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Career implements Parcelable {

	@SerializedName("created_at")
	public String createdAt;
	@SerializedName("updated_at")
	public String updatedAt;
	@SerializedName("type")
	public int type;
	@SerializedName("user_id")
	public String userId;
	@SerializedName("begun_at")
	public String begunAt;
	@SerializedName("finished_at")
	public String finishedAt;
	@SerializedName("company")
	public String company;
	@SerializedName("title")
	public String title;
	@SerializedName("school")
	public String school;
	@SerializedName("major")
	public String major;
	@SerializedName("user")
	public String user;
	@SerializedName("career_id")
	public String careerId;

	public static Career objectFromData(String str) {

		return new Gson().fromJson(str, Career.class);
	}

	public static List<Career> arrayCareerFromData(String str) {

		// The anonymous TypeToken subclass captures the generic ArrayList<Career> type, which a
		// plain class literal cannot carry, so Gson builds Career elements instead of maps.
		Type listType = new TypeToken<ArrayList<Career>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public DateTime getBegunAtAsDate() {
		// The parsed instant is re-expressed in the Asia/Shanghai zone, so year, month and day
		// come from that zone's wall clock, e.g. "2015-03-31T20:00:00Z" becomes 2015-04-01 04:00.
		return new DateTime(DateTime.parse(this.begunAt), DateTimeZone.forID("Asia/Shanghai"));
	}

	/**
	 * Pads month and day below 10 with a leading zero but never the year, e.g. 5 March 2015 gives
	 * "2015-03-05"; each getBegunAtAsDate call parses begunAt again.
	 */
	public String getBegunAtAsDateText() {
		StringBuffer birthday = new StringBuffer();
		birthday.append(getBegunAtAsDate().getYear()).append("-");
		if (this.getBegunAtAsDate().getMonthOfYear() < 10) {
			birthday.append("0");
		}
		birthday.append(this.getBegunAtAsDate().getMonthOfYear());
		birthday.append("-");
		if (this.getBegunAtAsDate().getDayOfMonth() < 10) {
			birthday.append("0");
		}
		birthday.append(this.getBegunAtAsDate().getDayOfMonth());
		return birthday.toString();
	}

	public DateTime getFinishedAtAsDate() {
		return new DateTime(DateTime.parse(this.finishedAt), DateTimeZone.forID("Asia/Shanghai"));
	}

	/**
	 * Same padding as the begin date, applied to finishedAt.
	 */
	public String getFinishedAtAsDateText() {
		StringBuffer birthday = new StringBuffer();
		birthday.append(getFinishedAtAsDate().getYear()).append("-");
		if (this.getFinishedAtAsDate().getMonthOfYear() < 10) {
			birthday.append("0");
		}
		birthday.append(this.getFinishedAtAsDate().getMonthOfYear());
		birthday.append("-");
		if (this.getFinishedAtAsDate().getDayOfMonth() < 10) {
			birthday.append("0");
		}
		birthday.append(this.getFinishedAtAsDate().getDayOfMonth());
		return birthday.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel reads are positional, so any field added here must be read at the same position in
	 * the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.createdAt);
		dest.writeString(this.updatedAt);
		dest.writeInt(this.type);
		dest.writeString(this.userId);
		dest.writeString(this.begunAt);
		dest.writeString(this.finishedAt);
		dest.writeString(this.company);
		dest.writeString(this.title);
		dest.writeString(this.school);
		dest.writeString(this.major);
		dest.writeString(this.user);
		dest.writeString(this.careerId);
	}

	public Career() {
	}

	protected Career(Parcel in) {
		this.createdAt = in.readString();
		this.updatedAt = in.readString();
		this.type = in.readInt();
		this.userId = in.readString();
		this.begunAt = in.readString();
		this.finishedAt = in.readString();
		this.company = in.readString();
		this.title = in.readString();
		this.school = in.readString();
		this.major = in.readString();
		this.user = in.readString();
		this.careerId = in.readString();
	}

	/**
	 * Android uses this creator to rebuild Career objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Career> CREATOR = new Parcelable.Creator<Career>() {
		@Override
		public Career createFromParcel(Parcel source) {
			return new Career(source);
		}

		@Override
		public Career[] newArray(int size) {
			return new Career[size];
		}
	};
}
