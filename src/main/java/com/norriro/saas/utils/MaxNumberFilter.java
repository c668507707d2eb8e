package com.norriro.saas.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would make the field's number greater than max. Text that is not yet a
 * number, such as "" or ".", is let through.
 */
public class MaxNumberFilter implements InputFilter {
    private int max;

    public MaxNumberFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            if (Double.parseDouble(result) > max) {
                return "";
            }
        } catch (NumberFormatException e) {
            // not a number yet
        }
        return null;
    }
}
