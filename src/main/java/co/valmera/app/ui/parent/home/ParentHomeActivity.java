/*
 * Runs the student home for a signed-in parent and, each time the screen is created, sends a
 * parent with no linked child on to the screen that links one.
 */
package co.valmera.app.ui.parent.home;

import android.os.Bundle;

import co.valmera.app.ui.student.home.StudentHomeActivity;

/**
 * Home of a signed-in parent. A parent sees the same tabs as a student (the server sends the bottom
 * tabs for the selected child), with the drawer's "change child" row; the drawer resolves the
 * parent's details from the presenter. A parent who has no linked child yet is sent to link one.
 */
public class ParentHomeActivity extends StudentHomeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getPresenter().isParent() && !getPresenter().hasLinkedStudent()) {
            openSearchStudent();
        }
    }

}
