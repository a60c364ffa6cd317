/*
 * Reacts to the radio button of one filter row. When a row other than the applied filter becomes
 * checked, it asks the activity to select that row's position, then dismisses the sheet if one is
 * showing.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * The radio button of one row of the registered-users filter sheet: checking it applies that
 * row's filter (the activity unchecks the other rows and reloads) and closes the sheet.
 */
public class FilterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final DeleteUserActivity activity;
    /**
     * The label's text is compared with activity.selectedFilter, so a row only counts as the
     * applied filter when its text equals the stored name exactly.
     */
    public final TextView tvFilterName;
    public final int position;

    public FilterCheckedChangeListener(DeleteUserActivity activity, TextView tvFilterName, int position) {
        this.activity = activity;
        this.tvFilterName = tvFilterName;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The pre-check of the current filter (and selectFilter's own re-check) names the filter
        // already applied, so only a different row reloads.
        if (!isChecked || tvFilterName.getText().toString().equals(activity.selectedFilter)) {
            return;
        }
        activity.selectFilter(position);
        if (activity.filterSheet != null) {
            activity.filterSheet.dismiss();
        }
    }
}
