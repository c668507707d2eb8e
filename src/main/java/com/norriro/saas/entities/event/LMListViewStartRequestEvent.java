/*
 * Single-field holder; count is a public int set directly and is zero until assigned.
 */
package com.norriro.saas.entities.event;

public class LMListViewStartRequestEvent {
	/**
	 * 该界面已有数据个数
	 */
	public int count;
}
