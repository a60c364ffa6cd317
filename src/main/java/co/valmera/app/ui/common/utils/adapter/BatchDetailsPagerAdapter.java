/*
 * Keeps two parallel lists for a FragmentPagerAdapter. The size of fragments is the page count,
 * and titles are read by index for each tab. Callers either add each fragment with its title, or
 * add all the titles first and the fragments later. A title's position is also the slot
 * findFragment uses, so a fragment the fragment manager restored can be found before its page is
 * added again. Adding a fragment or replacing the titles notifies the pager; addTitle alone does
 * not.
 */
package co.valmera.app.ui.common.utils.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager: fragments in the order they are added, with their tab titles. Titles
 * may be added together with their fragment or all first (index N of the titles belongs to
 * fragment N).
 */
public class BatchDetailsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BatchDetailsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The fragment the fragment manager already holds for page position of the ViewPager with id
     * viewPagerId, e.g. restored after the screen was recreated; null if there is none (always
     * for a position below 0).
     */
    @Nullable
    public static Fragment findFragment(FragmentManager fragmentManager, int viewPagerId, int position) {
        if (position < 0) {
            return null;
        }
        // The tag FragmentPagerAdapter gives a page's fragment (its item id is its position).
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Notifying after each add lets a pager that is already attached show the new page.
        notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment, String title) {
        // The title lands at the fragment's index only if both lists had the same length before
        // the call.
        titles.add(title);
        addFragment(fragment);
    }

    public void addTitle(String title) {
        // Does not notify; the tab shows the title after the next addFragment or setTitles.
        titles.add(title);
    }

    /** Replaces all titles, e.g. with counts in them, and updates the tabs. */
    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    /** The position of the page with this title (case ignored), -1 if there is none. */
    public int getPosition(String title) {
        // Titles are matched in order, so with duplicates the first one wins; a null title never
        // matches, and a null argument matches nothing.
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i) != null && titles.get(i).equalsIgnoreCase(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Same as {@link #getPosition(String)}. */
    public int getTitlePosition(String title) {
        return getPosition(title);
    }

    /**
     * The page slot of the title for {@link #findFragment}: its position, or the position it gets
     * when it is added next, so a restored fragment can be found before its page is added.
     */
    public int getFragmentTag(String title) {
        int position = getPosition(title);
        // For example, with titles ["Notes", "Tests"], "tests" gives 1 and an unknown "Videos"
        // gives 2.
        return position != -1 ? position : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position without a title gives null instead of throwing, e.g. when there are more
        // fragments than titles.
        return position >= 0 && position < titles.size() ? titles.get(position) : null;
    }
}
