/*
 * Restricts actions to verified users. ensureVerified reads the session user and, unless
 * verifyStatus is 1, shows a themed dialog and returns false. The dialog's positive button goes
 * through VerifyDialogPositiveListener to openChangeAccount, which opens ChangeAccountFragment
 * with action type 1112 only when the session user is invalid. The negative button does nothing.
 */
package com.norriro.saas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.utils.NavigationHelper;

public class VerifiedUserGuard {

    private static void showVerifiedOnlyDialog(final Activity activity) {

        // A null activity means no dialog is shown, but ensureVerified still returns false.
        if (activity == null)
            return;
        try {
            AlertDialog verifyDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                    R.style.AlertDialogStyle)).setMessage(
                    MyApplication.getInstance().getStringFromXml(R.string.just_for_verified_user))
                    .setPositiveButton(
                            MyApplication.getInstance().getStringFromXml(R.string.text_298),
                            VerifyDialogPositiveListener.create(activity))
                    .setNegativeButton(
                            MyApplication.getInstance().getStringFromXml(R.string.text_299),
                            VerifyDialogNegativeListener.getInstance())
                    .create();

            verifyDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    static void onVerifyDialogPositive(Activity activity, DialogInterface dialog, int which) {
        openChangeAccount(activity);
    }

    static void onVerifyDialogNegative(DialogInterface dialog, int which) {
    }

    public static void openChangeAccount(Activity from) {

        if (UserSession.isUserInvalid()) {
            Bundle extras = new Bundle();
            extras.putInt("intent_int_key_action_type", 1112);

            NavigationHelper.startArbitrary(from, new ChangeAccountFragment(), extras);
        }

    }

    public static boolean isVerified() {
        User tempUser = UserSession.getUser();
        // Only verifyStatus 1 counts as verified; statuses such as 2 (under review) or -1 fail.
        return tempUser != null ? tempUser.verifyStatus == 1 : false;
    }

    public static boolean ensureVerified(Activity activity) {
        if (!isVerified()) {
            showVerifiedOnlyDialog(activity);
            return false;
        }
        return true;
    }
}
