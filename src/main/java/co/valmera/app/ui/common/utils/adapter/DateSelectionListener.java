/*
 * A single callback that reports the position of the picked day.
 */
package co.valmera.app.ui.common.utils.adapter;

/**
 * Told which day of a day strip was picked, by its position.
 */
public interface DateSelectionListener {

    void onDateSelected(int position);
}
