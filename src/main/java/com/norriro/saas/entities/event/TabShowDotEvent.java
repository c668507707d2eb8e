/*
 * Carries a tab position given at construction; the field stays public and writable.
 */
package com.norriro.saas.entities.event;

public class TabShowDotEvent {
	public TabShowDotEvent(int position) {
		this.position = position;
	}

	public int position;
}
