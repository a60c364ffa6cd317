/*
 * Builds a single-date MaterialDatePicker whose calendar spans startTime to endTime and opens on
 * selectedTime, which is also preselected.
 */
package co.valmera.app.utils

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker

/** A material date picker that allows days from startTime on and ends its calendar at endTime. */
class DatePickerHelper {
    companion object {
        fun create(startTime: Long, endTime: Long, selectedTime: Long): MaterialDatePicker<Long> {
            // Only the forward validator disables days, so days before startTime can't be picked,
            // while endTime limits only the months shown and not the days inside them.
            val constraints = CalendarConstraints.Builder()
                .setStart(startTime)
                .setEnd(endTime)
                .setOpenAt(selectedTime)
                .setValidator(DateValidatorPointForward.from(startTime))
                .build()
            return MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints)
                .setSelection(selectedTime)
                .build()
        }
    }
}
