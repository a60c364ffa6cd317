/*
 * Has no fields, views or methods of its own; only the nested callback type is used, by the host
 * that implements it.
 */
package co.valmera.app.ui.student.home;

/**
 * The parent/student switch of a profile: flipping it tells the host which view of the profile to
 * show (on = the parent's own view). No screen shows the switch: the home implements only its listener.
 */
public class ParentTabFragment {

    public interface ProfileToggleListener {
        void onProfileToggle(boolean toggle);
    }
}
