/*
 * Wraps the platform TimePickerDialog in a DialogFragment. The hour and minute fields start from
 * the clock when the fragment is constructed, setTime may replace them before the dialog is built,
 * and onCreateDialog opens the picker on them. A picked time is written back to the fields before
 * the OnTimeSetListener hears of it, so showing the same instance again opens on that time.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.OnTimeSetListener;

import java.util.Calendar;

/**
 * The platform time picker in a dialog. It opens on the time given to setTime (now when none is
 * given), in 24-hour or AM/PM form, and reports the picked time to the listener.
 */
public class TimePickerFragment extends DialogFragment {

    public static final String TAG = "TimePickerFragment";

    private int hourOfDay;
    private int minute;
    /**
     * False unless setTime says otherwise, so a fragment that never gets setTime shows the AM/PM
     * form.
     */
    private boolean is24HourView;
    private OnTimeSetListener listener;

    public TimePickerFragment() {
        Calendar now = Calendar.getInstance();
        hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    /** hourOfDay is 0-23; is24HourView picks the 24-hour form over AM/PM. */
    public void setTime(int hourOfDay, int minute, boolean is24HourView) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new TimePickerDialog(requireContext(), (view, hour, min) -> {
            hourOfDay = hour;
            minute = min;
            if (listener != null) {
                listener.onTimeSet(hour, min);
            }
        }, hourOfDay, minute, is24HourView);
    }
}
