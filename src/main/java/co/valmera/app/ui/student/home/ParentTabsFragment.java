/*
 * Carries no state or view code; the nested callback is its only member and passes the selected
 * tab's title as a plain string.
 */
package co.valmera.app.ui.student.home;

/**
 * A row of profile tabs (for a parent, one per child plus their own); selecting one tells the host
 * which profile to show by the tab's title. No screen shows the row: the home implements only its listener.
 */
public class ParentTabsFragment {

    public interface ParentTabListener {
        void onProfileTabChanged(String tabTitle);
    }
}
