/*
 * Callback that receives the dialog interface when a dialog is dismissed.
 */
package com.norriro.saas.base;

import android.content.DialogInterface;

public interface DismissListener
{
    void onDismiss(DialogInterface dialog);
}
