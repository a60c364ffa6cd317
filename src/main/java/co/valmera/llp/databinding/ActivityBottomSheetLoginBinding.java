/*
 * Inflates activity_bottom_sheet_login and, in the private constructor, looks up its pager and
 * next button once, so callers reach them as fields. The cast in inflate requires the layout's
 * root to be a LinearLayout.
 */
package co.valmera.llp.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import co.valmera.llp.R;

/**
 * View binding of activity_bottom_sheet_login.
 */
public final class ActivityBottomSheetLoginBinding {

    private final LinearLayout rootView;
    public final LinearLayout containerLayout;
    public final ViewPager loginViewPager;
    public final Button nextButton;

    private ActivityBottomSheetLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // containerLayout is the root view itself, not a child looked up by id.
        containerLayout = rootView;
        loginViewPager = rootView.findViewById(R.id.login_view_pager);
        nextButton = rootView.findViewById(R.id.next_button);
    }

    public static ActivityBottomSheetLoginBinding inflate(LayoutInflater inflater) {
        // Without a parent, the XML root's layout attributes are not turned into layout params
        // until the view is added somewhere.
        return new ActivityBottomSheetLoginBinding((LinearLayout) inflater.inflate(R.layout.activity_bottom_sheet_login, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
