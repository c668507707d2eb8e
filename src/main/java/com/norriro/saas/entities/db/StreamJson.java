/*
 * Gson-mapped description of a stream: its id, hub, title, publish credentials and timestamps,
 * plus a nested hosts object holding publish, live and playback addresses by protocol. playback
 * reuses the LiveEntity shape, so both carry hdl, hls, http and rtmp. profiles is typed as Object,
 * so Gson fills it with whatever plain maps, lists or values the JSON holds.
 */
package com.norriro.saas.entities.db;

import com.google.gson.annotations.SerializedName;

public class StreamJson {
	@SerializedName("id")
	public String id;
	@SerializedName("hub")
	public String hub;
	@SerializedName("title")
	public String title;
	@SerializedName("disabled")
	public boolean disabled;
	@SerializedName("publishSecurity")
	public String publishSecurity;
	@SerializedName("publishKey")
	public String publishKey;
	@SerializedName("hosts")
	public HostsEntity hosts;
	@SerializedName("profiles")
	public Object profiles;
	@SerializedName("createdAt")
	public String createdAt;
	@SerializedName("updatedAt")
	public String updatedAt;

	public static class HostsEntity {
		@SerializedName("publish")
		public PublishEntity publish;
		@SerializedName("live")
		public LiveEntity live;
		@SerializedName("playback")
		public LiveEntity playback;

		public static class PublishEntity {
			@SerializedName("rtmp")
			public String rtmp;

		}

		public static class LiveEntity {
			@SerializedName("hdl")
			public String hdl;
			@SerializedName("hls")
			public String hls;
			@SerializedName("http")
			public String http;
			@SerializedName("rtmp")
			public String rtmp;
		}
	}
}
