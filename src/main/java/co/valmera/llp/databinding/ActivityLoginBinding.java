/*
 * Gives typed access to the views of activity_login. inflate builds the view tree with no parent,
 * and the private constructor resolves each id once under the root and stores the view in a public
 * final field. getRoot returns the tree for the caller to place on screen. The fields never change
 * after construction, so a freshly inflated layout needs a new binding.
 */
package co.valmera.llp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

/**
 * View binding of activity_login.
 */
public final class ActivityLoginBinding {

    private final LinearLayout rootView;
    public final ViewPager2 viewPager2;
    public final TabLayout tabLayout;
    public final TextView tvLoginHeading;
    public final TextView tvEnterNumberEmail;
    public final LinearLayout llEnterNo;
    public final TextView tvCcInitial;
    public final View divider;
    public final EditText etMobile;
    public final Button btnContinue;
    public final LinearLayout clGuestLogin;
    public final TextView tvLoginAsDifferentUser;
    public final TextView tvGuestLogin;

    /**
     * findViewById searches the whole tree under the root, so views nested at any depth resolve.
     * An id that is absent from the layout leaves its field null, since nothing here checks the
     * results.
     */
    private ActivityLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        viewPager2 = rootView.findViewById(R.id.view_pager2);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tvLoginHeading = rootView.findViewById(R.id.tv_login_heading);
        tvEnterNumberEmail = rootView.findViewById(R.id.tv_enter_number_email);
        llEnterNo = rootView.findViewById(R.id.ll_enter_no);
        tvCcInitial = rootView.findViewById(R.id.tv_cc_initial);
        divider = rootView.findViewById(R.id.divider);
        etMobile = rootView.findViewById(R.id.et_mobile);
        btnContinue = rootView.findViewById(R.id.btn_continue);
        clGuestLogin = rootView.findViewById(R.id.cl_guest_login);
        tvLoginAsDifferentUser = rootView.findViewById(R.id.tv_login_as_different_user);
        tvGuestLogin = rootView.findViewById(R.id.tv_guest_login);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Passing null as the parent means the root's layout_ attributes from the XML are not
        // turned into layout params; the cast fails if the layout's root is not a LinearLayout.
        return new ActivityLoginBinding((LinearLayout) inflater.inflate(R.layout.activity_login, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
