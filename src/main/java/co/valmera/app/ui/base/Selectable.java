/*
 * Extending Parcelable lets selectable items travel in a Bundle or an Intent. The id is a String,
 * and the selection flag can be changed through setIsSelected.
 */
package co.valmera.app.ui.base;

import android.os.Parcelable;

/**
 * An item of a list that a person can pick: its id and name for display, and whether it is picked.
 */
public interface Selectable extends Parcelable {

    String getItemId();

    String getItemName();

    boolean isSelected();

    void setIsSelected(boolean isSelected);
}
