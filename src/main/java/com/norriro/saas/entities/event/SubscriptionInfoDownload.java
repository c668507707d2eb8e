/*
 * Holds one int status from its constructor; the field stays public and writable afterwards.
 */
package com.norriro.saas.entities.event;

public class SubscriptionInfoDownload {
	public SubscriptionInfoDownload(int status) {
		this.status = status;
	}

	public int status;
}
