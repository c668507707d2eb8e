/*
 * Single-field holder whose count is a public int set directly, with no constructor.
 */
package com.norriro.saas.entities.event;

public class LMListViewFinishRequestEvent {
	/**
	 * 存储list 有多少数据
	 */
	public int count;
}
