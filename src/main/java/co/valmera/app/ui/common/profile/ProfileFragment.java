/*
 * Builds the profile screen in code: a header with picture and name, a scrollable tab strip and a
 * ViewPager. loadData fetches the user's profile. showProfile then makes one child fragment per
 * returned tab and feeds them to the pager through a state-saving adapter. It opens the requested
 * tab and loads only the tab being shown. A host that implements ParentProfileListener hears of
 * tab changes, and the host calls back in through the public methods.
 */
package co.valmera.app.ui.common.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.Tab;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.userprofile.AssignmentsFragment;
import co.valmera.app.ui.common.userprofile.CoursesFragment;
import co.valmera.app.ui.common.userprofile.InfoTabFragment;
import co.valmera.app.ui.common.userprofile.PaymentsFragment;
import co.valmera.app.ui.common.userprofile.PerformanceFragment;
import co.valmera.app.ui.common.userprofile.ProfileTabFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ImageLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The "Profile" tab of a home screen: the signed-in user's picture and name above their profile's
 * tabs (info, courses, performance, payments, assignments), loaded when the tab is first shown.
 * The home is told when the shown profile tab changes ({@link ParentProfileListener}).
 */
public class ProfileFragment extends BaseFragment {

    public static final String TAG = ProfileFragment.class.getSimpleName();
    private static final String ARG_USER_ID = "ARG_USER_ID";
    private static final String ARG_TAB_NAME = "ARG_TAB_NAME";

    /** What the home screen hosting the profile tab is told. */
    public interface ParentProfileListener {
        default void onProfileTabChanged(String tabTitle) {
        }

        default void onProfileImageUpdated() {
        }

        default void onProfileToggle(boolean toggle) {
        }
    }

    /** Makes the fragment for a user and the profile tab to open first ("" for the first). */
    public static final class Factory {
        public ProfileFragment newInstance(int userId, String tabName) {
            ProfileFragment fragment = new ProfileFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_USER_ID, userId);
            args.putString(ARG_TAB_NAME, tabName);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    public static final Factory FACTORY = new Factory();

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * tabs and titles are parallel lists, with a tab's fragment and its title at the same index;
     * showProfile always rebuilds both together.
     */
    private final ArrayList<ProfileTabFragment> tabs = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private ImageView picture;
    private TextView name;
    private TabLayout tabLayout;
    private ViewPager pager;
    /**
     * The host's collapse choice, kept so onTabVisibilityChanged shows the strip only when both
     * allow it.
     */
    private boolean toggle = true;
    private String query = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setPadding(32, 32, 32, 16);
        picture = new ImageView(inflater.getContext());
        name = new TextView(inflater.getContext());
        name.setTextSize(20);
        name.setPadding(24, 0, 0, 0);
        header.addView(picture, new LinearLayout.LayoutParams(144, 144));
        header.addView(name);
        tabLayout = new TabLayout(inflater.getContext());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pager = new ViewPager(inflater.getContext());
        // FragmentStatePagerAdapter keys its fragments to the pager's view id. Reusing the saved
        // id after recreation lets restored tab state find the same pager, and a fresh start takes
        // a new unique id.
        int pagerId = savedInstanceState == null ? View.NO_ID : savedInstanceState.getInt("STATE_PAGER_ID", View.NO_ID);
        pager.setId(pagerId != View.NO_ID ? pagerId : View.generateViewId());
        root.addView(header);
        root.addView(tabLayout);
        // Zero height with weight 1 gives the pager all the height left under the header and
        // strip.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pager != null) {
            outState.putInt("STATE_PAGER_ID", pager.getId());
        }
    }

    @Override
    public void loadData() {
        // Without a BaseActivity host or arguments nothing is fetched, and the loaded flag keeps
        // its value.
        if (!(getActivity() instanceof BaseActivity) || getArguments() == null) {
            return;
        }
        DataManager dataManager = ((BaseActivity) getActivity()).dataManager;
        // Set before the request goes out and cleared only on error, so a failed fetch leaves the
        // fragment marked not loaded.
        setDataLoaded(true);
        disposables.add(dataManager.getUserProfile(dataManager.getAccessToken(), getArguments().getInt(ARG_USER_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showProfile(response.getData()), error -> {
                    setDataLoaded(false);
                    showMessage("Error loading profile");
                }));
    }

    private void showProfile(TabsResponseModel.TabsResponse profile) {
        // A null body, or a response arriving before onCreateView has made the pager, is ignored.
        if (profile == null || pager == null) {
            return;
        }
        MetaData metaData = profile.getMetaData();
        name.setText(metaData.getName());
        ImageLoader.loadProfileImage(picture, metaData.getImageUrl(), metaData.getName());
        // Both lists are cleared first, so a refetch from onProfileUpdated replaces the tabs
        // instead of appending to them.
        tabs.clear();
        titles.clear();
        for (Tab tab : profile.getTabs()) {
            tabs.add(fragmentFor(metaData, tab));
            titles.add(tab.getTabName());
        }
        // Only the visible tab reaches the resumed state. getItem hands out the fragments already
        // held in tabs, so a position always maps to the same instance.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Fills the strip from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page loads that tab if it needs it, then tells a listening host the
                // tab's title.
                loadTab(position);
                if (getActivity() instanceof ParentProfileListener) {
                    ((ParentProfileListener) getActivity()).onProfileTabChanged(titles.get(position));
                }
            }
        });
        String first = getArguments() == null ? null : getArguments().getString(ARG_TAB_NAME);
        // The requested tab is matched by title, ignoring case. "payments" against [Info, Courses,
        // Payments] gives 2. Index 0 is already current, and a missing name (-1) leaves the first
        // tab shown.
        int index = TextUtils.isEmpty(first) ? -1 : indexOfTab(first);
        if (index > 0) {
            pager.setCurrentItem(index, false);
        }
        // Deferred to the pager's next message-queue turn so the current tab's fragment has been
        // added; loadTab skips fragments not yet added, so an immediate call could load nothing.
        pager.post(() -> loadTab(pager.getCurrentItem()));
    }

    /**
     * Tab names are compared ignoring case against the app's tab-type values; a null name counts
     * as empty and so falls through to the list fragment.
     */
    private static ProfileTabFragment fragmentFor(MetaData metaData, Tab tab) {
        String tabName = tab.getTabName() == null ? "" : tab.getTabName();
        if (tabName.equalsIgnoreCase(AppConstants.TabType.INFO.getValue())) {
            return InfoTabFragment.Companion.newInstance(metaData, tab);
        } else if (tabName.equalsIgnoreCase(AppConstants.TabType.PERFORMANCE.getValue())) {
            return PerformanceFragment.Companion.newInstance(metaData, tab);
        } else if (tabName.equalsIgnoreCase(AppConstants.TabType.PAYMENTS.getValue())) {
            return PaymentsFragment.Companion.newInstance(metaData, tab);
        } else if (tabName.equalsIgnoreCase(AppConstants.TabType.ASSIGNMENTS.getValue())) {
            return AssignmentsFragment.Companion.newInstance(metaData, tab);
        }
        // Courses and any other list tab (batches ...) read as named rows.
        return CoursesFragment.Companion.newInstance(metaData, tab);
    }

    /**
     * Returns the index of the first title equal to the name, ignoring case, or -1.
     */
    private int indexOfTab(String tabName) {
        for (int i = 0; i < titles.size(); i++) {
            if (tabName.equalsIgnoreCase(titles.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void loadTab(int position) {
        // Loads each tab at most once. Out-of-range positions, fragments not yet added and tabs
        // already marked loaded are skipped, so returning to a tab whose data came in does
        // nothing.
        if (position >= 0 && position < tabs.size() && tabs.get(position).isAdded() && !tabs.get(position).isDataLoaded()) {
            tabs.get(position).loadData();
        }
    }

    /** The home's profile header was edited: the profile is fetched again, then the named tab shown. */
    public void onProfileUpdated(String tabTitle) {
        if (getArguments() != null) {
            // The new title goes into the arguments so that the showProfile following the refetch
            // opens that tab.
            getArguments().putString(ARG_TAB_NAME, tabTitle);
        }
        // When the fragment isn't added, only the flag and argument change, and the fetch waits
        // for a later loadData call.
        setDataLoaded(false);
        if (isAdded()) {
            loadData();
        }
    }

    /** Shows or hides the profile's tab strip (the home collapses it while scrolling). */
    public void setProfileToggle(boolean toggle) {
        this.toggle = toggle;
        // Before onCreateView the value is only stored, for onTabVisibilityChanged to use later.
        if (tabLayout != null) {
            tabLayout.setVisibility(toggle ? View.VISIBLE : View.GONE);
        }
    }

    /** The home's search box: selects the first profile tab whose title contains the text. */
    public void onSearchQuery(String query) {
        this.query = query == null ? "" : query;
        // An empty query, or no view yet, changes nothing, and the current tab stays.
        if (pager == null || TextUtils.isEmpty(this.query)) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            // Case-insensitive substring match on titles: "perf" selects "Performance". Only the
            // first match is shown, with animation.
            if (titles.get(i) != null && titles.get(i).toLowerCase().contains(this.query.toLowerCase())) {
                pager.setCurrentItem(i, true);
                return;
            }
        }
    }

    public void onTabVisibilityChanged(boolean tabVisible) {
        if (tabLayout != null) {
            // With the toggle off, the strip stays hidden even when tabVisible is true.
            tabLayout.setVisibility(tabVisible && toggle ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes the profile request, so its callbacks no longer run once the fragment is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
