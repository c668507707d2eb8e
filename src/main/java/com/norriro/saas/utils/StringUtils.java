package com.norriro.saas.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.norriro.saas.AppConfig;
import com.norriro.saas.R;

public class StringUtils {

    /**
     * An exact count is shown as it is. Otherwise, as in the post lists, 1001 to 99999 show whole
     * thousands ("2k"), 100000 and up whole ten-thousands ("12w"), and 0 or less "0".
     */
    public static String formatCount(int count, boolean exact) {
        if (exact) {
            return String.valueOf(count);
        }
        return count <= 0 ? "0" : count > 1000 && count < 100000 ? count / 1000 + "k" : count >= 100000 ? (count / 10000) + "w" : "" + count;
    }

    /**
     * "<account label>: account", with the placeholder text for an empty account.
     */
    public static CharSequence formatAccount(Activity activity, String account) {
        return AppConfig.getInstance().getUserIdName() + ": "
                + (TextUtils.isEmpty(account) ? activity.getString(R.string.text_205) : account);
    }
}
