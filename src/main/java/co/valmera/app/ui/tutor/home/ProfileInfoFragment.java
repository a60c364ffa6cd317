package co.valmera.app.ui.tutor.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BaseFragment;

/**
 * The Info section of a profile: the user's name, mobile, email, date of birth and bio. While it
 * is scrolled down the profile's tab bar is hidden, and it shows again back at the top: each
 * change is reported to the host (ParentTabListener2.onTabVisibilityChanged).
 */
public class ProfileInfoFragment extends BaseFragment {

    public static final String TAG = ProfileInfoFragment.class.getSimpleName();
    public static final String ARG_USER = "PARAM_PROFILE_USER";

    /** The host that shows or hides the profile's tab bar. */
    public interface ParentTabListener2 {
        void onTabVisibilityChanged(boolean tabVisible);
    }

    public ParentTabListener2 listener;
    public LinearLayout infoLayout;
    public boolean tabVisible = true;

    public static ProfileInfoFragment newInstance(UserBaseModel user) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        ProfileInfoFragment fragment = new ProfileInfoFragment();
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
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        infoLayout = new LinearLayout(inflater.getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        infoLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(infoLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> setTabVisible(scrollView.getScrollY() == 0));
        return scrollView;
    }

    @Override
    public void setupViews(View view) {
        UserBaseModel user = getArguments() == null ? null : getArguments().getParcelable(ARG_USER);
        if (user == null) {
            addRow("Info", "No details yet");
            return;
        }
        addRow("Name", user.getName());
        addRow("Mobile", user.getMobile());
        addRow("Email", user.getEmail());
        addRow("Date of birth", user.getDob());
        addRow("About", user.getBio());
    }

    /** Reports only changes, so the host isn't told the same state on every scroll step. */
    public final void setTabVisible(boolean visible) {
        if (visible == tabVisible) {
            return;
        }
        tabVisible = visible;
        if (listener != null) {
            listener.onTabVisibilityChanged(visible);
        }
    }

    /** A label and its value; empty values are left out. */
    public final void addRow(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView labelView = new TextView(requireContext());
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TextView valueView = new TextView(requireContext());
        valueView.setText(value);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        valueView.setPadding(0, 0, 0, dp(12));
        infoLayout.addView(labelView);
        infoLayout.addView(valueView);
    }

    public final int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
