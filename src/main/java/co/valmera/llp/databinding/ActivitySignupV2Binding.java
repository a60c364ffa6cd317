/*
 * Binds the views of activity_signup_v2 to public final fields, including a switch and a
 * LoadingButton, so the sign-up screen reads and changes them without looking up ids. inflate
 * creates the tree with no parent and passes its root to the private constructor. The constructor
 * resolves every id once, in declaration order, and getRoot then hands back the same root for
 * display. Nothing is looked up again later, so a newly inflated layout needs its own binding.
 */
package co.valmera.llp.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import co.valmera.app.ui.common.view.LoadingButton;
import co.valmera.llp.R;

/**
 * View binding of activity_signup_v2.
 */
public final class ActivitySignupV2Binding {

    private final LinearLayout rootView;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final TextView tvSubTitle;
    public final TextView tvLoggingMessage;
    public final LinearLayout llName;
    public final EditText etName;
    public final TextView tvErrorName;
    public final LinearLayout llEmail;
    public final EditText etEmail;
    public final TextView tvErrorEmail;
    public final LinearLayout clMobileNO;
    public final TextView tvCountryCode;
    public final EditText etMobileNo;
    public final TextView tvErrorPhone;
    public final LinearLayout parentGroup;
    public final SwitchCompat scSignUpAsParent;
    public final ImageView ivParentInfo;
    public final TextView tvJoiningForStudyMessage;
    public final LoadingButton btnNext;

    /**
     * Every field is filled by findViewById from the same root, so each field holds whatever view
     * carries that id anywhere in the tree. A missing id gives null, and so does a view of another
     * type, in which case the assignment's implicit cast fails at runtime instead.
     */
    private ActivitySignupV2Binding(LinearLayout rootView) {
        this.rootView = rootView;
        ivBack = rootView.findViewById(R.id.iv_back);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        tvLoggingMessage = rootView.findViewById(R.id.tv_logging_message);
        llName = rootView.findViewById(R.id.ll_name);
        etName = rootView.findViewById(R.id.et_name);
        tvErrorName = rootView.findViewById(R.id.tv_error_name);
        llEmail = rootView.findViewById(R.id.ll_email);
        etEmail = rootView.findViewById(R.id.et_email);
        tvErrorEmail = rootView.findViewById(R.id.tv_error_email);
        clMobileNO = rootView.findViewById(R.id.cl_mobile_n_o);
        tvCountryCode = rootView.findViewById(R.id.tv_country_code);
        etMobileNo = rootView.findViewById(R.id.et_mobile_no);
        tvErrorPhone = rootView.findViewById(R.id.tv_error_phone);
        parentGroup = rootView.findViewById(R.id.parent_group);
        scSignUpAsParent = rootView.findViewById(R.id.sc_sign_up_as_parent);
        ivParentInfo = rootView.findViewById(R.id.iv_parent_info);
        tvJoiningForStudyMessage = rootView.findViewById(R.id.tv_joining_for_study_message);
        btnNext = rootView.findViewById(R.id.btn_next);
    }

    public static ActivitySignupV2Binding inflate(LayoutInflater inflater) {
        // inflate passes no parent, so the root's layout attributes from the XML are not applied
        // until the caller attaches it; the cast requires a LinearLayout root.
        return new ActivitySignupV2Binding((LinearLayout) inflater.inflate(R.layout.activity_signup_v2, null, false));
    }

    /**
     * This is the same root the constructor searched, returned unchanged.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
