package co.valmera.app.ui.student.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

/**
 * The parent/student switch of a profile: flipping it tells the host which view of the profile
 * to show (on = the parent's own view).
 */
public class ParentTabFragment extends Fragment {

    private static final String PARAM_CHECKED = "PARAM_CHECKED";
    private static final String PARAM_LABEL = "PARAM_LABEL";

    public interface ParentTabListener2 {
        void onProfileToggle(boolean toggle);
    }

    public ParentTabListener2 listener;

    public static ParentTabFragment newInstance(String label, boolean checked) {
        Bundle args = new Bundle();
        args.putString(PARAM_LABEL, label);
        args.putBoolean(PARAM_CHECKED, checked);
        ParentTabFragment fragment = new ParentTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ParentTabListener2) {
            listener = (ParentTabListener2) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SwitchCompat toggle = new SwitchCompat(inflater.getContext());
        if (getArguments() != null) {
            toggle.setText(getArguments().getString(PARAM_LABEL));
            toggle.setChecked(getArguments().getBoolean(PARAM_CHECKED, false));
        }
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                listener.onProfileToggle(isChecked);
            }
        });
        return toggle;
    }
}
