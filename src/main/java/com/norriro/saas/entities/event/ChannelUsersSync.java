/*
 * Carries a list of channel id strings; the getter returns the stored list itself, and the setter
 * replaces it.
 */
package com.norriro.saas.entities.event;

import java.util.LinkedList;

public class ChannelUsersSync {
	private LinkedList<String> channelIds = new LinkedList<>();

	public LinkedList<String> getChannelIds() {
		return channelIds;
	}

	public void setChannelIds(LinkedList<String> channelIds) {
		this.channelIds = channelIds;
	}
}
