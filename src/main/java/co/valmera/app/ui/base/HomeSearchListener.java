/*
 * A single callback that passes a search box's text on, together with the title of the tab it
 * applies to.
 */
package co.valmera.app.ui.base;

/**
 * Told what is typed in a home screen's search box, with the title of the tab it searches.
 */
public interface HomeSearchListener {

    void onSearchQuery(String tabName, String query);
}
