/*
 * A single abstract method, so a Java lambda can implement it.
 */
package co.valmera.app.ui.common.utils.listeners;

/**
 * The date picked in a DatePickerDialogFragment; month counts from 0 as in Calendar.
 */
public interface DateSelectedListener {

    void onDateSelected(int year, int month, int dayOfMonth);
}
