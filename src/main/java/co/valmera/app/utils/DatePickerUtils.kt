/*
 * Builds a single-date MaterialDatePicker that both limits the months shown and disables days
 * outside the range, opening on selectedTime with that day preselected.
 */
package co.valmera.app.utils

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker

/** A material date picker bounded to [minTime, maxTime] (epoch millis), opened at selectedTime. */
class DatePickerUtils {
    companion object {
        /**
         * The maximum comes first in the parameters; swapping them at a call site inverts the
         * range, so no day passes both validators.
         */
        fun createDatePicker(maxTime: Long, minTime: Long, selectedTime: Long): MaterialDatePicker<Long> {
            // allOf accepts a day only when both validators do, which closes the range at both
            // ends.
            val constraints = CalendarConstraints.Builder()
                .setStart(minTime)
                .setEnd(maxTime)
                .setOpenAt(selectedTime)
                .setValidator(
                    CompositeDateValidator.allOf(
                        listOf(DateValidatorPointForward.from(minTime), DateValidatorPointBackward.before(maxTime))
                    )
                )
                .build()
            return MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints)
                .setSelection(selectedTime)
                .build()
        }
    }
}
