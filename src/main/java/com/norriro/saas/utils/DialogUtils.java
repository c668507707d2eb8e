/*
 * Shows a themed alert with one message and one button, both given as string resource ids, that
 * cannot be cancelled.
 */
package com.norriro.saas.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.norriro.saas.R;

public class DialogUtils {
    public static void showAlert(Context context, int msgId, int okId) {
        // prepare the alert box
        AlertDialog.Builder alertbox = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        alertbox.setMessage(msgId);
        // With a null listener and cancelable set to false, this button is the only way to close
        // the dialog.
        alertbox.setPositiveButton(okId, null);
        alertbox.setCancelable(false);
        alertbox.show();
    }
}
