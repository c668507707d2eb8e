package com.norriro.saas.ui.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.norriro.saas.MyApplication;
import com.norriro.saas.entities.event.DatePickerEvent;

import org.joda.time.DateTime;

/**
 * Dialog that reports the picked date on the app bus as a DatePickerEvent carrying this fragment's
 * tag, so listeners tell pickers apart by tag.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default values for the picker
        DateTime today = new DateTime();
        // DatePickerDialog counts months from 0, Joda from 1.
        return new DatePickerDialog(getActivity(), this, today.getYear(), today.getMonthOfYear() - 1,
                today.getDayOfMonth());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DateTime date = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
        MyApplication.bus().post(new DatePickerEvent(getTag(), date));
    }
}
