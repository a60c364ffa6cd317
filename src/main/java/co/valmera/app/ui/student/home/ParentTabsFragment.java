package co.valmera.app.ui.student.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * A row of profile tabs (for a parent, one per child plus their own); selecting a tab tells the
 * host which profile to show by the tab's title.
 */
public class ParentTabsFragment extends Fragment {

    private static final String PARAM_TAB_TITLES = "PARAM_TAB_TITLES";

    public interface ParentTabListener {
        void onProfileTabChanged(String tabTitle);
    }

    public ParentTabListener listener;

    public static ParentTabsFragment newInstance(ArrayList<String> tabTitles) {
        Bundle args = new Bundle();
        args.putStringArrayList(PARAM_TAB_TITLES, tabTitles);
        ParentTabsFragment fragment = new ParentTabsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TabLayout tabLayout = new TabLayout(inflater.getContext());
        ArrayList<String> titles = getArguments() == null ? null : getArguments().getStringArrayList(PARAM_TAB_TITLES);
        if (titles != null) {
            for (String title : titles) {
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (listener != null && tab.getText() != null) {
                    listener.onProfileTabChanged(tab.getText().toString());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return tabLayout;
    }
}
