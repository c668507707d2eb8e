/*
 * Channel-list response: the "result" object holds a separate VIP channel plus the "data" array of
 * channels, both as Channel database entities.
 */
package com.norriro.saas.entities.api;

import com.google.gson.annotations.SerializedName;
import com.norriro.saas.entities.db.Channel;

import java.util.List;

public class C10008Entity extends BasicEntity {
    @SerializedName(value = "result")
	public ResultEntity result;
	
	/**
	 * A non-static inner class, so each instance is tied to an enclosing C10008Entity.
	 */
	public class ResultEntity{
		@SerializedName(value = "vip_channel")
		public Channel vipChannel;
		@SerializedName(value = "data")
		public List<Channel> datas;
	}
}
