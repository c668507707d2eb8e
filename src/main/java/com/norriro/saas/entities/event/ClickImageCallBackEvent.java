/*
 * Carries a single boolean flag, read through isClick and set through setIsClick.
 */
package com.norriro.saas.entities.event;

public class ClickImageCallBackEvent {
	boolean isClick;

	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
