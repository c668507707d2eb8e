/*
 * Groups a value string, an int type and a callback string as public fields with no constructor
 * logic.
 */
package com.norriro.saas.entities.event;

public class X5ShowButton {
	public String value;
	public int type;
	public String callback;
}
