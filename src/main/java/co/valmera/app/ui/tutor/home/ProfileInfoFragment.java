/*
 * Only a holder for the listener type: the class has no members of its own. The host receives true
 * or false as the tab bar should show or hide.
 */
package co.valmera.app.ui.tutor.home;

/**
 * The Info section of a profile, which hides the profile's tab bar while scrolled down and tells the
 * host so. No screen shows the section: the home implements only its listener.
 */
public class ProfileInfoFragment {

    /** The host that shows or hides the profile's tab bar. */
    public interface TabVisibilityListener {
        void onTabVisibilityChanged(boolean tabVisible);
    }
}
