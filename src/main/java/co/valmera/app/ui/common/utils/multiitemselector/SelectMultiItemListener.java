/*
 * Implements the adapter's selection callbacks by writing straight into the activity's
 * selectedItems, selectableList and allSelected fields, which serve as shared state.
 * onItemCheckChanged routes to the other two methods by the check flag. Every change to the
 * all-selected flag is followed by invalidateOptionsMenu, so the menu is rebuilt to match.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import co.valmera.app.ui.base.Selectable;

/**
 * Keeps the multi-select screen's chosen items in step with the list's check marks: a checked item
 * is added once, an unchecked one removed, and unchecking any item clears "all selected".
 */
public class SelectMultiItemListener implements SelectMultiItemAdapter.ItemSelectionListener {

    private final SelectMultiItemActivity activity;

    public SelectMultiItemListener(SelectMultiItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemCheckChanged(Selectable eachItem, boolean isChecked) {
        if (isChecked) {
            onItemSelected(eachItem);
        } else {
            onItemDeselected(eachItem);
        }
    }

    @Override
    public void onItemSelected(Selectable eachItem) {
        if (!activity.selectedItems.contains(eachItem)) {
            activity.selectedItems.add(eachItem);
        }
        // Compares sizes only: with 3 selectable items, the third distinct check makes both sizes
        // 3 and marks all selected.
        if (activity.selectedItems.size() == activity.selectableList.size()) {
            SelectMultiItemActivity.setAllSelected(activity, true);
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onItemDeselected(Selectable eachItem) {
        activity.selectedItems.remove(eachItem);
        if (activity.allSelected) {
            SelectMultiItemActivity.setAllSelected(activity, false);
            activity.invalidateOptionsMenu();
        }
    }
}
