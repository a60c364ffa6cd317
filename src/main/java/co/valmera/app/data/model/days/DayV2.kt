/*
 * Models a weekday with a selection flag and a list of time slots, serializable for passing
 * between screens. getDaysList builds the full Sunday-to-Saturday set, and each day owns its
 * Timing entries.
 */
package co.valmera.app.data.model.days

import java.io.Serializable
import java.util.ArrayList
import co.valmera.app.utils.Analytics

class DayV2(
        var dayText: String? = null,
        var dayNumber: Int = 0,
        var isSelected: Boolean = false
) : Serializable, Cloneable {

    companion object {
        /**
         * Builds seven new entries numbered Sunday 0 through Saturday 6, all sharing the given
         * selection state.
         */
        fun getDaysList(selected: Boolean): ArrayList<DayV2> {
            val list = ArrayList<DayV2>()
            list.add(DayV2(Analytics.DayText.SUNDAY.dayString, 0, selected))
            list.add(DayV2(Analytics.DayText.MONDAY.dayString, 1, selected))
            list.add(DayV2(Analytics.DayText.TUESDAY.dayString, 2, selected))
            list.add(DayV2(Analytics.DayText.WEDNESDAY.dayString, 3, selected))
            list.add(DayV2(Analytics.DayText.THURSDAY.dayString, 4, selected))
            list.add(DayV2(Analytics.DayText.FRIDAY.dayString, 5, selected))
            list.add(DayV2(Analytics.DayText.SATURDAY.dayString, 6, selected))
            return list
        }
    }

    /**
     * Starts empty on every instance because it is not a constructor parameter.
     */
    var timingList: ArrayList<Timing> = ArrayList<Timing>()

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    class Timing(
            var dayStartTime: String? = null,
            var dayEndTime: String? = null,
            var toUseDefault: Boolean = true
    ) : Serializable {
        val DEFAULT_START_TIME = "15:00:00"
        val DEFAULT_END_TIME = "16:00:00"

        /**
         * Because toUseDefault defaults to true, Timing("09:00:00", "10:00:00") becomes 15:00:00
         * to 16:00:00; pass false to keep given times.
         */
        init {
            // The given times are replaced by the defaults when requested
            if (toUseDefault) {
                this.dayStartTime = DEFAULT_START_TIME
                this.dayEndTime = DEFAULT_END_TIME
            }
        }
    }

}
