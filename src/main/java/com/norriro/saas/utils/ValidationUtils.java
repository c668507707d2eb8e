/*
 * Validates user-entered names, passwords, phone numbers and email addresses, returning false and
 * showing a message for the first failing check, and offers phone-region lookups via
 * libphonenumber and a password hashing helper. Most checks report through showErrorDialog, which
 * needs a context that can show a dialog; isValidName reports through MyApplication.st instead.
 */
package com.norriro.saas.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ContextThemeWrapper;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Country;

public class ValidationUtils {

    private static MyApplication app = MyApplication.getInstance();

    /**
     * 名称长度须在 2-10 之间
     */
    public static boolean isValidName(String name) {
        // A null or empty name returns false without any message; otherwise lengths 2 to 10
        // inclusive pass, and each out-of-range side passes its own string resource to
        // MyApplication.st.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() >= 2 && name.length() <= 10) {
                return true;
            } else if (name.length() < 2) {
                MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.text_421));
            } else
                MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.text_422));
        }
        return false;
    }

    /**
     * @param password 密码验证，8-16位，必须同时包含大、小写字母、数字，特殊字符中的两种
     */
    public static boolean isValidPassword(String password, Context context) {
        // The lookaheads reject a password made only of uppercase letters, only lowercase letters,
        // only digits, or only non-word characters and underscores; \S{8,16} then requires 8 to 16
        // characters without whitespace. For example "abcdefgh" fails and "abcdefg1" passes.
        String regex = "^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$";
        if (TextUtils.isEmpty(password)) {
            showErrorDialog(app.getStringFromXml(R.string.text_445), context);
        } else if (!password.matches(regex)) {
            showErrorDialog(app.getStringFromXml(R.string.text_442), context);
        } else
            return true;
        return false;
    }

    public static boolean isValidPhone(String phoneNum, Country country, Context context) {
        if (TextUtils.isEmpty(phoneNum)) {
            showErrorDialog(app.getStringFromXml(R.string.text_229), context);
        } else {
            // The first character may be a digit or a plus and at least one digit must follow, so
            // "+123" passes this check and "12-3" fails. country.key is the default region, or
            // "CN" without a country; parse failures and numbers libphonenumber rejects show the
            // same message.
            String regex = "^[0-9+][0-9]+$";
            if (phoneNum.matches(regex)) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneNumber phoneNumber = null;
                String key = "CN";
                if (country != null) {
                    key = country.key;
                }

                try {
                    phoneNumber = phoneUtil.parse(phoneNum, key);

                    if (phoneUtil.isValidNumber(phoneNumber)) {
                        return true;
                    } else {
                        showErrorDialog(app.getStringFromXml(R.string.text_230), context);
                    }
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    showErrorDialog(app.getStringFromXml(R.string.text_230), context);
                }
            } else {
                showErrorDialog(app.getStringFromXml(R.string.text_230), context);
            }
        }
        return false;

    }

    /**
     * Unlike isValidPhone there is no character pre-check; any text libphonenumber can parse with
     * "CN" as default region is tried.
     */
    public static boolean isValidChinesePhone(String phoneNum, Context context) {
        if (TextUtils.isEmpty(phoneNum)) {
            showErrorDialog(app.getStringFromXml(R.string.text_229), context);
        } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber phoneNumber = null;

            try {
                phoneNumber = phoneUtil.parse(phoneNum, "CN");

                if (phoneUtil.isValidNumber(phoneNumber)) {
                    return true;
                } else {
                    showErrorDialog(app.getStringFromXml(R.string.text_230), context);
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
                showErrorDialog(app.getStringFromXml(R.string.text_230), context);
            }

        }
        return false;
    }


    public static boolean isValidEmail(String emailContent, Context context) {
        if (TextUtils.isEmpty(emailContent)) {
            showErrorDialog(app.getStringFromXml(R.string.text_231), context);
        } else if (Patterns.EMAIL_ADDRESS.matcher(emailContent).matches()) {
            return true;
        } else
            showErrorDialog(app.getStringFromXml(R.string.text_232), context);
        return false;
    }

    /**
     * Example: "86" gives "+86 ", with a trailing space.
     */
    public static String formatDialingCode(String callingCode) {
        StringBuilder builder = new StringBuilder("");
        builder.append("+").append(callingCode).append(" ");
        return builder.toString();
    }

    /**
     * The positive button has no listener, so tapping it only dismisses the dialog.
     */
    public static void showErrorDialog(String msg, Context context) {
        new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogStyle))
                .setMessage(msg)
                .setPositiveButton(app.getStringFromXml(R.string.confirm), null)
                .show();
    }

    public static String getRegionCode(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumber;
        try {
            // A number with a leading + is resolved by its own country code, otherwise "CN" is the
            // default region; a parse failure falls back to "CN".
            phoneNumber = phoneUtil.parse(phone, "CN");
            return phoneUtil.getRegionCodeForNumber(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return "CN";
    }

    public static int getCountryCode(String regionCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // An empty or null region returns -1 without consulting the library; "CN" gives 86.
        return TextUtils.isEmpty(regionCode) ? -1 : phoneUtil.getCountryCodeForRegion(regionCode);

    }

    /**
     * 密码重复四次后进行七轮 MD5
     */
    public static String encryptPassword(String password){
        // Each round hashes the previous result, so "ab" becomes seven chained hashes of
        // "abababab"; a null password is appended as the text "null" four times.
        StringBuilder pwd=new StringBuilder();
        pwd.append(password).append(password).append(password).append(password);
        String pwdMd5 =pwd.toString();
        for(int i=0;i<7;i++){
            pwdMd5 = Md5Utils.md5(pwdMd5);
        }
        return pwdMd5;
    }

}
