/*
 * Pairs a content string with a bottom-sheet menu view, both public fields set directly.
 */
package com.norriro.saas.entities.event;

import com.flipboard.bottomsheet.commons.MenuSheetView;

public class MessagePhotoEvent {
	public String content;
	public MenuSheetView menuSheetView;
}
