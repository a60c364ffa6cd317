/*
 * Wraps the platform DatePickerDialog in a DialogFragment. Its setters must run before the dialog
 * is built, because onCreateDialog reads the fields only at that moment. The calendar field
 * carries the start date into the picker and receives each picked date back, so showing the same
 * instance again opens on the last pick. The minimum, maximum and title are applied only when set.
 * The picked date then goes to the DateSelectedListener, with the month counted from 0.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.DateSelectedListener;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * The platform date picker in a dialog. It opens on the date given to setDate (today when none
 * is given), limited to the optional minimum and maximum, and reports the picked date to the
 * listener.
 */
public class DatePickerDialogFragment extends DialogFragment {

    public static final String TAG = "DatePickerDialogFragment";

    /**
     * Starts at the moment of construction; setDate changes only year, month and day, so the
     * time-of-day fields keep that moment.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Boxed so that null can mean no limit; onCreateDialog then leaves the picker's own bound in
     * place.
     */
    private Long minDate;
    private Long maxDate;
    private String title;
    private DateSelectedListener listener;

    @Inject
    public DatePickerDialogFragment() {
    }

    /** Month counts from 0 as in Calendar. */
    public void setDate(int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
    }

    /** The earliest date that can be picked, in epoch milliseconds. */
    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    /** The latest date that can be picked, in epoch milliseconds. */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnDateSetListener(DateSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onDateSelected(year, month, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
