package com.norriro.saas.utils.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Caps total text length and shows the given message when input has to be cut.
 */
public class MaxLengthInputFilter implements InputFilter {
	private int maxLength;
	private Context context;
	private int messageResId;
	
	public MaxLengthInputFilter(Context ctx, int maxLen, int messageResId) {
		context = ctx;
		maxLength = maxLen;
		this.messageResId = messageResId;
	}
	
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Room left after the replaced range is removed. Example: max 10, 8 chars, replacing 2
		// leaves room for 4.
		int keep = maxLength - (dest.length() - (dend - dstart));
		CharSequence rstCharSequence = null;
		if (keep <= 0) {
			Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
			rstCharSequence = "";
		} else if (keep >= end - start) {
			rstCharSequence = null;
		} else {
			// The sequence below is counted in code point.
			keep += start;
			// Character.isHighSurrogate(char ch)
			// Determines if the specified character ( Unicode code unit) is a
			// high-surrogate code unit.
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				// Steps back so a surrogate pair is never split in half.
				--keep;
				if (keep == start) {
					return "";
				}
			}
			rstCharSequence = source.subSequence(start, keep);
		}
		return rstCharSequence;
	}
}
