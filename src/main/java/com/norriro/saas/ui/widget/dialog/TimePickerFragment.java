/*
 * Shows a time picker preset to the current local hour and minute and, when the user confirms,
 * posts the chosen time on the application bus as a TimePickerEvent tagged with this fragment's
 * tag. That tag is the only value in the event that tells one picker from another.
 */
package com.norriro.saas.ui.widget.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.norriro.saas.MyApplication;
import com.norriro.saas.entities.event.TimePickerEvent;

import org.joda.time.DateTime;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        DateTime currentTime = new DateTime();
        int hour = currentTime.getHourOfDay();
        int minute = currentTime.getMinuteOfHour();

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The date and seconds come from now, and only hour and minute come from the picker. For
        // example, picking 14:05 at 09:30:12 gives today at 14:05:12. DateTime is immutable, so
        // the result must be reassigned.
        DateTime time = new DateTime();
        time = time.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
        MyApplication.bus().post(new TimePickerEvent(getTag(), time));
    }
}
