/*
 * Connects SignupActivity's view fields and click handlers to the inflated layout, and undoes that
 * link in unbind. The constructor looks up each view by id, fails through Utils if a required one
 * is missing, and stores it in the activity's public field. Tap forwarding is set up for the
 * image, done, back and country views only, through DebouncingOnClickListener wrappers that call
 * the matching activity methods. unbind removes those listeners and nulls both the views and the
 * activity fields; calling it twice throws IllegalStateException.
 */
package co.valmera.app.ui.common.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class SignupActivity_ViewBinding implements Unbinder {
    /**
     * Nulled in unbind; that null is what marks the bindings as already cleared.
     */
    public SignupActivity target;
    /**
     * Clickable views are kept only so unbind can remove their listeners.
     */
    public View imageViewUserView;
    public View doneButtonView;
    public View backButtonView;
    public View countryButtonView;

    public SignupActivity_ViewBinding(SignupActivity target, View source) {
        this.target = target;
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field \'et_name\'", EditText.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field \'et_email\'", EditText.class);
        target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field \'et_mobile\'", EditText.class);
        // The image view serves both a field and a click method, so it is found once and then cast
        // separately.
        View view = Utils.findRequiredView(source, R.id.iv_user_image, "field \'imageViewUser\' and method \'onChangeImageClicked\'");
        target.imageViewUser = Utils.castView(view, R.id.iv_user_image, "field \'imageViewUser\'", CircularImageView.class);
        this.imageViewUserView = view;
        // The debouncing wrapper drops a second tap arriving before the first is handled, so one
        // double tap opens the picker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeImageClicked();
            }
        });
        target.fbLogin = Utils.findRequiredViewAsType(source, R.id.b_fb_login, "field \'fbLogin\'", RelativeLayout.class);
        target.rl_seperator = Utils.findRequiredViewAsType(source, R.id.rl_seperator, "field \'rl_seperator\'", RelativeLayout.class);
        target.tv_fb_connect = Utils.findRequiredViewAsType(source, R.id.tv_fb_connect, "field \'tv_fb_connect\'", TextView.class);
        target.tv_terms_conditions = Utils.findRequiredViewAsType(source, R.id.tv_terms_conditions, "field \'tv_terms_conditions\'", TextView.class);
        target.tv_cc_initial = Utils.findRequiredViewAsType(source, R.id.tv_cc_initial, "field \'tv_cc_initial\'", TextView.class);
        target.ivMobileVerified = Utils.findRequiredViewAsType(source, R.id.iv_mobile_verified, "field \'ivMobileVerified\'", ImageView.class);
        target.ivEmailVerified = Utils.findRequiredViewAsType(source, R.id.iv_email_verified, "field \'ivEmailVerified\'", ImageView.class);
        // The done button has no field in the activity; only its click listener is attached.
        View view2 = Utils.findRequiredView(source, R.id.b_done, "method \'onDoneClicked\'");
        this.doneButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
        // view2 is reused for each view that only needs a listener.
        view2 = Utils.findRequiredView(source, R.id.iv_back, "method \'onBackClick\'");
        this.backButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view2 = Utils.findRequiredView(source, R.id.ll_ccountry, "method \'onCountryClick\'");
        this.countryButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCountryClick();
            }
        });
    }

    @Override
    public void unbind() {
        SignupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so a repeated call hits the guard above.
        this.target = null;
        target.et_name = null;
        target.et_email = null;
        target.et_mobile = null;
        target.imageViewUser = null;
        target.fbLogin = null;
        target.rl_seperator = null;
        target.tv_fb_connect = null;
        target.tv_terms_conditions = null;
        target.tv_cc_initial = null;
        target.ivMobileVerified = null;
        target.ivEmailVerified = null;
        // Removing the listeners drops their references to the activity along with the views.
        this.imageViewUserView.setOnClickListener(null);
        this.imageViewUserView = null;
        this.doneButtonView.setOnClickListener(null);
        this.doneButtonView = null;
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
        this.countryButtonView.setOnClickListener(null);
        this.countryButtonView = null;
    }
}
