/*
 * Only a holder for the ParentTabListener type: the class has no members of its own. The host gets
 * each search text through onSearchQuery.
 */
package co.valmera.app.ui.tutor.home;

/**
 * The tab bar of a profile (its sections) with a search box over them; the host searches, told of
 * each change of the search text. No screen shows the bar: the home implements only its listener.
 */
public class ProfileTabsFragment {

    /** The host that searches the profile's current section. */
    public interface ParentTabListener {
        void onSearchQuery(String query);
    }
}
