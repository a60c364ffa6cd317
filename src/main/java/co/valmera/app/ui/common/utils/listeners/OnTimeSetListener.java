/*
 * A single callback, usable as a lambda; it carries no AM/PM flag.
 */
package co.valmera.app.ui.common.utils.listeners;

/**
 * The time picked in a TimePickerFragment, hour of day 0-23.
 */
public interface OnTimeSetListener {

    void onTimeSet(int hourOfDay, int minute);
}
