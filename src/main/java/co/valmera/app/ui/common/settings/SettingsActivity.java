/*
 * Settings screen that shows and edits the user's preferences through an injected
 * SettingsPresenter. onCreate binds views, injects and attaches the presenter, and then takes one
 * of two paths: with a PARAM_LOG_OUT extra it signs out at once, otherwise it asks the presenter
 * to load settings. The SettingsView callback onSettingsLoaded then runs initUi, which fills the
 * switches from presenter state, attaches listeners that write changes back, and shows or hides
 * rows by user role, API level and device features. Sign-out goes through a confirm dialog built
 * in initUi, and onSignedOut clears the application's session.
 */
package co.valmera.app.ui.common.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.llp.R;

import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.Freshchat;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.settings.SettingsPresenter;
import co.valmera.app.ui.common.settings.SettingsView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;

public class SettingsActivity extends BaseActivity implements SettingsView {

    @BindView(R.id.bt_sign_up)
    public Button btSignUp;

    @BindView(R.id.divider_contact_us)
    public View divider_contact_us;

    @BindView(R.id.iv_contact_us)
    public ImageView iv_contact_us;

    @BindView(R.id.ll_contact_us)
    public LinearLayout ll_contact_us;

    @BindView(R.id.ll_rate_us)
    public LinearLayout ll_rate_us;

    @BindView(R.id.ll_share)
    public LinearLayout ll_share;

    @BindView(R.id.rlLoader)
    public RelativeLayout rlLoader;

    @BindView(R.id.rl_notification_settings)
    public RelativeLayout rl_notification_settings;

    @BindView(R.id.sw_group_study)
    public SwitchCompat sw_group_study;

    @BindView(R.id.sw_notification_email)
    public SwitchCompat sw_notification_email;

    @BindView(R.id.sw_notification_sms)
    public SwitchCompat sw_notification_sms;

    @BindView(R.id.sw_notification_sound)
    public SwitchCompat sw_notification_sound;

    @BindView(R.id.sw_notification_vibrate)
    public SwitchCompat sw_notification_vibrate;

    @BindView(R.id.sw_pip)
    public SwitchCompat sw_pip;

    @BindView(R.id.sw_store)
    public SwitchCompat sw_store;
    /**
     * Created in setupSignOutDialog, which runs only from initUi, so it stays null until settings
     * have loaded; onSignOutClicked copes with that case.
     */
    public ConfirmDialog signOutDialog;

    /**
     * Injected in injectDependencies and attached to this view there; every switch, visibility
     * rule and sign-out step reads from or writes to it.
     */
    @Inject
    public SettingsPresenter<SettingsView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_app_version)
    public TextView tv_app_version;

    @BindView(R.id.tv_contact_us)
    public TextView tv_contact_us;

    @BindView(R.id.tv_custom_grading)
    public TextView tv_custom_grading;

    @BindView(R.id.tv_sign_out)
    public TextView tv_sign_out;

    @BindView(R.id.tv_terms_conditions)
    public TextView tv_terms_conditions;

    /**
     * Static accessor for the dialog field, used by the dialog's own callback to dismiss it.
     */
    public static ConfirmDialog getSignOutDialog(SettingsActivity settingsActivity) {
        return settingsActivity.signOutDialog;
    }

    /**
     * The order matters: ButterKnife binds the views first, then the component fills presenter,
     * and only then can presenter be attached, because onAttach is called on the injected
     * instance.
     */
    public final void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        this.presenter.onAttach(this);
    }

    public final void setupSignOutDialog() {
        // The dialog's message is built from the app_name string resource, so it follows the app's
        // display name.
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Sign Out", "Sign out from " + getString(R.string.app_name) + " ?", null);
        this.signOutDialog = dialog;
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // On confirm, the loader is shown before signOut is requested, and the dialog is
                // dismissed afterwards; the session itself is cleared later in onSignedOut.
                SettingsActivity.this.showLoading();
                SettingsActivity.this.presenter.signOut();
                SettingsActivity.getSignOutDialog(SettingsActivity.this).dismiss();
            }

            @Override
            public void onNegativeClicked() {
                SettingsActivity.getSignOutDialog(SettingsActivity.this).dismiss();
            }
        });
    }

    /**
     * The title comes from a string resource, and the home-as-up arrow is handled in
     * onOptionsItemSelected as a back press.
     */
    public final void setupToolbar() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showSupportChat() {
        // Tutors get the Intercom messenger and return early; every other user type falls through
        // to Freshchat.
        if (this.presenter.getUserType() == Analytics.UserType.TUTOR.getValue()) {
            Intercom.client().displayMessenger();
            return;
        }
        List<String> tags = new ArrayList<>();
        tags.add("support");
        // Freshchat conversations are filtered to those tagged "support", with app_name passed as
        // the filtered view's title.
        ConversationOptions conversationOptions = new ConversationOptions().filterByTags(tags, getString(R.string.app_name));
        Freshchat.showConversations(this, conversationOptions);
    }

    public final void setupTermsText() {
        try {
            // Only the first 18 characters of the terms text become a clickable, underlined,
            // accent-coloured link that opens the terms page through ErrorLogger.openUrl.
            SpannableString spannableString = new SpannableString(getString(R.string.settings_tnc));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ErrorLogger.openUrl(SettingsActivity.this, "https://company.example/termsOfUse.html");
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(true);
                    textPaint.setColor(SettingsActivity.this.getResources().getColor(R.color.colorAccent));
                }
            }, 0, 18, 33);
            // LinkMovementMethod is what makes the ClickableSpan react to taps; a highlight colour
            // of 0 removes the tint shown while the link is pressed.
            this.tv_terms_conditions.setText(spannableString);
            this.tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
            this.tv_terms_conditions.setHighlightColor(0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Invoked when the presenter has finished loading, and this is the only caller of initUi,
     * which is why the switches and dialog exist only after this point.
     */
    @Override
    public void onSettingsLoaded() {
        initUi();
    }

    /**
     * Re-reads the store state from the presenter. Because initUi has already attached a listener,
     * a change in checked state here calls updateStore again and logs an analytics event.
     */
    @Override
    public void refreshStoreSwitch() {
        this.sw_store.setChecked(this.presenter.getStoreState() == Analytics.YesNo.YES.getValue());
    }

    /**
     * Same pattern as the store switch: the checked state follows the presenter, and a change
     * fires the group study listener, including its analytics event.
     */
    @Override
    public void refreshGroupStudySwitch() {
        this.sw_group_study.setChecked(this.presenter.getGroupStudyState() == Analytics.YesNo.YES.getValue());
    }

    @Override
    public void refreshSmsSwitch() {
        this.sw_notification_sms.setChecked(this.presenter.isSmsNotificationEnabled());
    }

    /**
     * Clears the session held by the application object, then marks the presenter as logged out.
     */
    @Override
    public void onSignedOut() {
        ((ValmeraApplication) getApplication()).getUserSessionHelper().clearSession();
        this.presenter.setLoggedIn(false);
    }

    /**
     * Offers the system notification channel settings. The row is shown only on API 26 and above,
     * which is where that settings action and channel ids exist.
     */
    @OnClick
    public void notificationClicked() {
        new IconConfirmDialog(this, 3, R.drawable.ic_notification_popup, "Notification Settings", "You can change sound and vibration settings of the notifications", "GO TO SETTINGS", new IconConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick(int type) {
            }

            @Override
            public void onPositiveClick(int type) {
                // Opens the settings screen for this package's channel
                // "co.valmera.llp.notifications_default", so the user can change its sound and
                // vibration there.
                Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", SettingsActivity.this.getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", "co.valmera.llp.notifications_default");
                SettingsActivity.this.startActivity(intent);
            }
        }, false, "", true).show();
    }

    @OnClick
    public void onContactUsClicked() {
        // Tutor admins whose org code string is not "clp" open DeleteUserActivity; initUi relabels
        // this same row "Reg. Users" under the same condition. Everyone else gets the support
        // chat.
        if (this.presenter.isTutor() && this.presenter.isAdmin() && !getString(R.string.valmera_org_code).equals("clp")) {
            Analytics.logEvent("Regd. Users Click");
            Analytics.recordEvent(this, "Regd. Users Click");
            startActivity(new Intent(this, DeleteUserActivity.class));
        } else {
            showSupportChat();
        }
    }

    /**
     * When launched with PARAM_LOG_OUT, the loader stays visible and loadSettings is skipped, so
     * initUi never runs for that launch.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        // injectDependencies must run after setContentView, because ButterKnife looks up the views
        // in the layout that has just been set.
        injectDependencies();
        if (getIntent().hasExtra("PARAM_LOG_OUT")) {
            this.rlLoader.setVisibility(0);
            this.presenter.signOut();
            return;
        }
        // Normal launch: the loader is hidden, and guests get a sign-up button in place of the
        // sign-out row.
        this.rlLoader.setVisibility(8);
        if (this.presenter.isGuest()) {
            this.btSignUp.setVisibility(0);
            this.tv_sign_out.setVisibility(8);
            // The sign-up button opens a login and registration deeplink, passed the guest user
            // type.
            this.btSignUp.setOnClickListener(view -> {
                DeeplinkModel model = new DeeplinkModel();
                model.setScreen("UTIL_LOGIN_REGISTRATION");
                model.setParamOne("level_0");
                DeeplinkHelper.openDeeplink(this, model, Analytics.UserType.GUEST.getValue());
            });
        } else {
            this.btSignUp.setVisibility(8);
            this.tv_sign_out.setVisibility(0);
        }
        // Loading is asynchronous as far as this class is concerned; the UI is filled only when
        // onSettingsLoaded arrives.
        this.presenter.loadSettings();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before injection set the presenter.
        if (this.presenter != null) {
            this.presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home arrow is handled here, as a back press; any other item goes to
        // the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @OnClick
    public void onRateUsClicked() {
        // Tutors and other users are logged through different analytics calls under the same event
        // name.
        if (this.presenter.isTutor()) {
            Analytics.trackEvent(this, "Rate us click");
        } else {
            Analytics.recordEvent(this, "Rate us click");
        }
        // The store URI is the app_link_header string with this package name appended, and it is
        // started only if some activity resolves it, so a device without a handler does nothing.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.app_link_header) + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick
    public void onShareClicked() {
        // Tutors log the share event to two analytics sinks; students and parents log it once,
        // under a different name.
        if (this.presenter.isTutor()) {
            Analytics.logEvent("Share from settings click tutor");
            Analytics.recordEvent(this, "Share from settings click tutor");
        } else {
            Analytics.recordEvent(this, "Share from settings click student/parent");
        }
        // The plain-text share message embeds the same store link as the rate action; the chooser
        // is started only if a handler resolves it.
        Intent shareIntent = new Intent("android.intent.action.SEND").putExtra("android.intent.extra.TEXT", "Download our " + getString(R.string.app_name) + " app from play store: " + getString(R.string.app_link_header) + getPackageName()).setType("text/plain");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    @OnClick
    public void onSignOutClicked() {
        // If the dialog is still null because settings have not loaded yet, or show fails, the
        // exception falls through to a direct sign-out with no confirmation and no loader shown.
        try {
            this.signOutDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
        } catch (Exception e2) {
            this.presenter.signOut();
            e2.printStackTrace();
        }
    }

    @OnClick
    public void openCustomGradingSetting() {
        startActivity(new Intent(this, CustomGradingActivity.class));
    }

    @Override
    public BaseViewModel getComponent() {
        return null;
    }

    /**
     * Runs once per onSettingsLoaded. Each switch gets its checked state before its listener is
     * attached, so filling the UI does not echo the loaded values back to the presenter.
     */
    public final void initUi() {
        setupToolbar();
        setupTermsText();
        setupSignOutDialog();
        this.sw_notification_sms.setChecked(this.presenter.isSmsNotificationEnabled());
        this.sw_notification_email.setChecked(this.presenter.isEmailNotificationEnabled());
        // The store and group study states are compared against the YES value of the YesNo enum;
        // any other value, including INVALID, leaves the switch off.
        this.sw_store.setChecked(this.presenter.getStoreState() == Analytics.YesNo.YES.getValue());
        this.sw_group_study.setChecked(this.presenter.getGroupStudyState() == Analytics.YesNo.YES.getValue());
        this.sw_pip.setChecked(this.presenter.isPipEnabled());
        this.tv_custom_grading.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_navigate_next_black, 0);
        this.sw_notification_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsActivity.this.presenter.updateSmsNotification(isChecked);
            }
        });
        this.sw_notification_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsActivity.this.presenter.updateEmailNotification(isChecked);
            }
        });
        // Each toggle logs an on or off analytics event and then persists the new state through
        // the presenter.
        this.sw_store.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Analytics.trackEvent(SettingsActivity.this, "Content store on");
                } else {
                    Analytics.trackEvent(SettingsActivity.this, "Content store off");
                }
                SettingsActivity.this.presenter.updateStore(isChecked);
            }
        });
        this.sw_group_study.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Analytics.trackEvent(SettingsActivity.this, "Group study on");
                } else {
                    Analytics.trackEvent(SettingsActivity.this, "Group study off");
                }
                SettingsActivity.this.presenter.updateGroupStudy(isChecked);
            }
        });
        this.sw_pip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsActivity.this.presenter.setPipEnabled(isChecked);
            }
        });
        this.tv_app_version.setText(String.format("Version \n%s", "1.4.23.2"));
        // The store switch is visible only when the presenter reports the YES value for store
        // visibility. The group study switch is hidden only when its state is INVALID.
        if (this.presenter.getStoreVisibility() == Analytics.YesNo.YES.getValue()) {
            this.sw_store.setVisibility(0);
        } else {
            this.sw_store.setVisibility(8);
        }
        if (this.presenter.getGroupStudyState() == Analytics.YesNo.INVALID.getValue()) {
            this.sw_group_study.setVisibility(8);
        } else {
            this.sw_group_study.setVisibility(0);
        }
        // Custom grading, like the Reg. Users label, is limited to tutors who are also admins.
        if (this.presenter.isTutor() && this.presenter.isAdmin()) {
            this.tv_custom_grading.setVisibility(0);
        } else {
            this.tv_custom_grading.setVisibility(8);
        }
        // Picture-in-picture needs both API 26 or later and the system feature, so on older
        // devices the switch stays hidden even if the presenter has it enabled.
        if (Build.VERSION.SDK_INT >= 26 && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            this.sw_pip.setVisibility(0);
        } else {
            this.sw_pip.setVisibility(8);
        }
        // Notification channels (API 26+) replace the in-app sound and vibration switches
        if (Build.VERSION.SDK_INT >= 26) {
            this.rl_notification_settings.setVisibility(0);
            this.sw_notification_sound.setVisibility(8);
            this.sw_notification_vibrate.setVisibility(8);
        } else {
            this.rl_notification_settings.setVisibility(8);
            this.sw_notification_sound.setVisibility(0);
            this.sw_notification_vibrate.setVisibility(0);
            this.sw_notification_sound.setChecked(this.presenter.isNotificationSoundEnabled());
            this.sw_notification_vibrate.setChecked(this.presenter.isNotificationVibrateEnabled());
            this.sw_notification_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsActivity.this.presenter.setNotificationSoundEnabled(isChecked);
                }
            });
            this.sw_notification_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsActivity.this.presenter.setNotificationVibrateEnabled(isChecked);
                }
            });
        }
        // The contact row and its divider show only for tutors. Its icon and label change only for
        // admins outside the "clp" org code, matching the branch in onContactUsClicked.
        if (this.presenter.isTutor()) {
            this.ll_contact_us.setVisibility(0);
            this.divider_contact_us.setVisibility(0);
            if (this.presenter.isAdmin() && !getString(R.string.valmera_org_code).equals("clp")) {
                this.iv_contact_us.setImageResource(R.drawable.ic_user);
                this.tv_contact_us.setText("Reg. Users");
            }
        } else {
            this.ll_contact_us.setVisibility(8);
            this.divider_contact_us.setVisibility(8);
        }
    }

    /**
     * Like the other refresh methods, this fires the email listener, and so
     * updateEmailNotification, whenever the checked state actually changes.
     */
    @Override
    public void refreshEmailSwitch() {
        this.sw_notification_email.setChecked(this.presenter.isEmailNotificationEnabled());
    }
}
