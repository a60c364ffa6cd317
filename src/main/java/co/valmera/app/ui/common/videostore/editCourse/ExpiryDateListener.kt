/*
 * Stores a date picked in a date dialog into the shared Calendar, then shows it in the expiry date
 * field, formatted with the course edit date pattern taken from the activity's calendar.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.widget.TextView

import co.valmera.llp.R

import java.util.Calendar

import co.valmera.app.utils.StringUtils
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener

class ExpiryDateListener(private val calendar: Calendar,
                         private val activity: EditCourseActivity,
                         dialog: DatePickerDialogFragment) : DateSelectedListener {


    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        // Calendar.MONTH is zero-based, like the picker's month, so the value passes straight
        // through; for example, 0 is January.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        activity.findViewById<TextView>(R.id.tv_date_expiry)!!.setText(StringUtils.formatDate(activity.calendar?.time,activity.resources.getString(R.string.date_format_course_edit)))
    }
}
