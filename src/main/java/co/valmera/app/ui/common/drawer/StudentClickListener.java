/*
 * A single-method callback through which the drawer passes the chosen StudentBaseModel back to its
 * host.
 */
package co.valmera.app.ui.common.drawer;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * Told which of a parent's children was picked in the drawer.
 */
public interface StudentClickListener {

    void onStudentClick(StudentBaseModel student);
}
