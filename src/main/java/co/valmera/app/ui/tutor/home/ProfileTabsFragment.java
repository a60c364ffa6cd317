package co.valmera.app.ui.tutor.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import co.valmera.app.ui.base.BaseFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab bar of a profile (its sections, e.g. Info, Batches, Payments) with a search box over
 * them. Searching is done by the host: every change of the search text is reported to it
 * (ParentTabListener.onSearchQuery), and so is the chosen tab's title.
 */
public class ProfileTabsFragment extends BaseFragment {

    public static final String TAG = ProfileTabsFragment.class.getSimpleName();
    public static final String ARG_TABS = "PARAM_PROFILE_TABS";

    /** The host that searches the profile's current section. */
    public interface ParentTabListener {
        void onSearchQuery(String query);
    }

    public ParentTabListener listener;
    public TabLayout tabLayout;
    public SearchView searchView;

    public static ProfileTabsFragment newInstance(String[] tabTitles) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_TABS, tabTitles);
        ProfileTabsFragment fragment = new ProfileTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ParentTabListener) {
            listener = (ParentTabListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        searchView = new SearchView(inflater.getContext());
        searchView.setQueryHint("Search");
        tabLayout = new TabLayout(inflater.getContext());
        root.addView(searchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setupViews(View view) {
        String[] titles = getArguments() == null ? null : getArguments().getStringArray(ARG_TABS);
        if (titles != null) {
            for (String title : titles) {
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }
        }
        // A new tab starts with an empty search.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                searchView.setQuery("", false);
                report("");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                report(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                report(newText);
                return true;
            }
        });
    }

    /** The title of the chosen tab, null when there are none. */
    public String getSelectedTabTitle() {
        TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        return tab == null || tab.getText() == null ? null : tab.getText().toString();
    }

    public final void report(String query) {
        if (listener != null) {
            listener.onSearchQuery(query == null ? "" : query.trim());
        }
    }
}
