/*
 * Binds SettingsActivity's views and click handlers. The constructor finds each required view in
 * the given root, assigns it to the activity's field, and for the six clickable rows also stores
 * the view and attaches a debounced listener that calls the matching activity method. unbind
 * clears every field and listener once, and a second call throws. SettingsActivity's field order
 * and its onClick methods depend on these ids being present in its layout.
 */
package co.valmera.app.ui.common.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity to clear on unbind; null afterwards, which makes a repeated unbind throw.
     */
    public SettingsActivity target;
    /**
     * The six clickable views are kept here so their listeners can be removed after the activity's
     * fields are nulled.
     */
    public View viewCustomGrading;
    public View viewContactUs;
    public View viewRateUs;
    public View viewShare;
    public View viewNotificationSettings;
    public View viewSignOut;

    /**
     * Each lookup throws if its id is absent from the layout, and the quoted description names the
     * field or method in that error, so a layout missing any of these views fails at bind time
     * rather than later.
     */
    public SettingsActivity_ViewBinding(final SettingsActivity settingsActivity, View view) {
        this.target = settingsActivity;
        settingsActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The notification row is found once and cast, so the same view is both the field and the
        // source of notificationClicked.
        View notificationSettings = Utils.findRequiredView(view, R.id.rl_notification_settings, "field 'rl_notification_settings' and method 'notificationClicked'");
        settingsActivity.rl_notification_settings = Utils.castView(notificationSettings, R.id.rl_notification_settings, "field 'rl_notification_settings'", RelativeLayout.class);
        this.viewNotificationSettings = notificationSettings;
        // Debouncing drops a second click that arrives before the first has been released on the
        // main thread, which keeps a double tap from opening two dialogs or activities.
        notificationSettings.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingsActivity.notificationClicked();
            }
        });
        settingsActivity.sw_notification_sound = Utils.findRequiredViewAsType(view, R.id.sw_notification_sound, "field 'sw_notification_sound'", SwitchCompat.class);
        settingsActivity.sw_notification_vibrate = Utils.findRequiredViewAsType(view, R.id.sw_notification_vibrate, "field 'sw_notification_vibrate'", SwitchCompat.class);
        settingsActivity.sw_notification_sms = Utils.findRequiredViewAsType(view, R.id.sw_notification_sms, "field 'sw_notification_sms'", SwitchCompat.class);
        settingsActivity.sw_notification_email = Utils.findRequiredViewAsType(view, R.id.sw_notification_email, "field 'sw_notification_email'", SwitchCompat.class);
        settingsActivity.sw_store = Utils.findRequiredViewAsType(view, R.id.sw_store, "field 'sw_store'", SwitchCompat.class);
        settingsActivity.sw_group_study = Utils.findRequiredViewAsType(view, R.id.sw_group_study, "field 'sw_group_study'", SwitchCompat.class);
        settingsActivity.sw_pip = Utils.findRequiredViewAsType(view, R.id.sw_pip, "field 'sw_pip'", SwitchCompat.class);
        settingsActivity.rlLoader = Utils.findRequiredViewAsType(view, R.id.rlLoader, "field 'rlLoader'", RelativeLayout.class);
        // The contact row's click goes to onContactUsClicked, which picks the support chat or the
        // registered-users screen at click time.
        View contactUs = Utils.findRequiredView(view, R.id.ll_contact_us, "field 'll_contact_us' and method 'onContactUsClicked'");
        settingsActivity.ll_contact_us = Utils.castView(contactUs, R.id.ll_contact_us, "field 'll_contact_us'", LinearLayout.class);
        this.viewContactUs = contactUs;
        contactUs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingsActivity.onContactUsClicked();
            }
        });
        View share = Utils.findRequiredView(view, R.id.ll_share, "field 'll_share' and method 'onShareClicked'");
        settingsActivity.ll_share = Utils.castView(share, R.id.ll_share, "field 'll_share'", LinearLayout.class);
        this.viewShare = share;
        share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingsActivity.onShareClicked();
            }
        });
        View rateUs = Utils.findRequiredView(view, R.id.ll_rate_us, "field 'll_rate_us' and method 'onRateUsClicked'");
        settingsActivity.ll_rate_us = Utils.castView(rateUs, R.id.ll_rate_us, "field 'll_rate_us'", LinearLayout.class);
        this.viewRateUs = rateUs;
        rateUs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingsActivity.onRateUsClicked();
            }
        });
        // The sign-out text is both a field, whose visibility onCreate swaps with the sign-up
        // button, and the trigger for onSignOutClicked.
        View signOut = Utils.findRequiredView(view, R.id.tv_sign_out, "field 'tv_sign_out' and method 'onSignOutClicked'");
        settingsActivity.tv_sign_out = Utils.castView(signOut, R.id.tv_sign_out, "field 'tv_sign_out'", TextView.class);
        this.viewSignOut = signOut;
        signOut.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingsActivity.onSignOutClicked();
            }
        });
        settingsActivity.tv_app_version = Utils.findRequiredViewAsType(view, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
        // The custom grading row is always clickable once bound; initUi hides it for users who are
        // not tutor admins.
        View customGrading = Utils.findRequiredView(view, R.id.tv_custom_grading, "field 'tv_custom_grading' and method 'openCustomGradingSetting'");
        settingsActivity.tv_custom_grading = Utils.castView(customGrading, R.id.tv_custom_grading, "field 'tv_custom_grading'", TextView.class);
        this.viewCustomGrading = customGrading;
        customGrading.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingsActivity.openCustomGradingSetting();
            }
        });
        settingsActivity.tv_terms_conditions = Utils.findRequiredViewAsType(view, R.id.tv_terms_conditions, "field 'tv_terms_conditions'", TextView.class);
        settingsActivity.iv_contact_us = Utils.findRequiredViewAsType(view, R.id.iv_contact_us, "field 'iv_contact_us'", ImageView.class);
        settingsActivity.tv_contact_us = Utils.findRequiredViewAsType(view, R.id.tv_contact_us, "field 'tv_contact_us'", TextView.class);
        // The divider is bound as a plain View because only its visibility is changed.
        settingsActivity.divider_contact_us = Utils.findRequiredView(view, R.id.divider_contact_us, "field 'divider_contact_us'");
        // The sign-up button has no binding listener; onCreate sets its click handler directly,
        // and only for guests.
        settingsActivity.btSignUp = Utils.findRequiredViewAsType(view, R.id.bt_sign_up, "field 'btSignUp'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied and set to null first, so the check passes only on the first call.
        SettingsActivity settingsActivity = this.target;
        if (settingsActivity != null) {
            this.target = null;
            settingsActivity.toolbar = null;
            settingsActivity.rl_notification_settings = null;
            settingsActivity.sw_notification_sound = null;
            settingsActivity.sw_notification_vibrate = null;
            settingsActivity.sw_notification_sms = null;
            settingsActivity.sw_notification_email = null;
            settingsActivity.sw_store = null;
            settingsActivity.sw_group_study = null;
            settingsActivity.sw_pip = null;
            settingsActivity.rlLoader = null;
            settingsActivity.ll_contact_us = null;
            settingsActivity.ll_share = null;
            settingsActivity.ll_rate_us = null;
            settingsActivity.tv_sign_out = null;
            settingsActivity.tv_app_version = null;
            settingsActivity.tv_custom_grading = null;
            settingsActivity.tv_terms_conditions = null;
            settingsActivity.iv_contact_us = null;
            settingsActivity.tv_contact_us = null;
            settingsActivity.divider_contact_us = null;
            settingsActivity.btSignUp = null;
            // Each listener is removed before its stored view is dropped, so the views no longer
            // route clicks to the activity.
            this.viewNotificationSettings.setOnClickListener(null);
            this.viewNotificationSettings = null;
            this.viewContactUs.setOnClickListener(null);
            this.viewContactUs = null;
            this.viewShare.setOnClickListener(null);
            this.viewShare = null;
            this.viewRateUs.setOnClickListener(null);
            this.viewRateUs = null;
            this.viewSignOut.setOnClickListener(null);
            this.viewSignOut = null;
            this.viewCustomGrading.setOnClickListener(null);
            this.viewCustomGrading = null;
            return;
        }
        // Reached only when unbind is called after the bindings were already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
