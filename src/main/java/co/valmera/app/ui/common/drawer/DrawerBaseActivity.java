/*
 * Builds and refreshes a navigation drawer whose header, premium rows and option list change with
 * whether the signed-in user is a tutor, student, parent or guest. A subclass supplies a presenter
 * and calls setupDrawer once with its drawer layout, toolbar and anchor view. That call stores
 * them, wires the toggle, fills the header and option list, then tells the presenter the drawer is
 * ready. Each later onResume reruns the same chain through refreshDrawer, so the drawer follows
 * the presenter's current state. resolveUserType must run before the header and image code,
 * because they branch on userType and read the login-details field it fills.
 */
package co.valmera.app.ui.common.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.signups.SignUpsActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.utils.RevolveTextView;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import io.intercom.android.sdk.Intercom;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.HashMap;

import co.valmera.app.data.analytics.AnalyticsEvents;
import co.valmera.app.data.analytics.DrawerAnalytics;
import co.valmera.app.data.analytics.EventLogger;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.main.home.ParentHomeView;
import co.valmera.app.ui.main.home.Presenter;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

public abstract class DrawerBaseActivity extends BaseActivity {
    /**
     * Null until resolveUserType finds a matching type code; every header, image and share-logging
     * branch compares against it.
     */
    public Analytics.UserType userType;
    /**
     * Only the details field for the resolved user type is filled; the other three keep whatever
     * they held before, which is null on a fresh instance.
     */
    public TutorLoginDetails tutorLoginDetails;
    public StudentLoginDetails studentLoginDetails;
    public ParentLoginDetails parentLoginDetails;
    public GuestLoginDetails guestLoginDetails;
    /**
     * Must be non-null for setupDrawer to go ahead.
     */
    public View anchorView;
    /**
     * Replaced by a new adapter on every setupDrawerOptions call, so it changes on each resume.
     */
    public DrawerOptionsAdapter optionsAdapter;

    static {
        // Runs once at class load, letting AppCompat inflate vector drawables from resources
        // before any drawer activity creates its views.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Supplies all user, settings and selection state; the drawer calls it afresh each time
     * instead of caching the result.
     */
    public abstract Presenter<ParentHomeView> getPresenter();

    /**
     * Feeds the shared revolving banner only when the presenter's state is 1, and otherwise turns
     * its animation off. The text is the user's name, cut to 9 characters when longer than 10,
     * then a colon and the mobile number, or the email if the mobile is empty. For example, the
     * 11-letter name "Christopher" becomes "Christoph:" followed by the number, while a 10-letter
     * name is kept whole.
     */
    public final void updateRevolveTextView() {
        if (getPresenter().getRevolveTextState() == 1) {
            UserBaseModel model = getPresenter().getCurrentUser();

            String displayString = model.getName().length() > 10 ? model.getName().substring(0, 9) : model.getName();
            displayString += getPresenter().getCurrentUser().getMobile().length() > 0 ?":"+ getPresenter().getCurrentUser().getMobile() :":"+ getPresenter().getCurrentUser().getEmail();

            RevolveTextView.Companion.setCurrentText(displayString);
            RevolveTextView.Companion.setAnimationEnabled(true);
        }
        else {
            RevolveTextView.Companion.setAnimationEnabled(false);
        }
    }

    /**
     * The header views below are filled in by the view binding from the activity's layout;
     * updateHeader switches their visibility per user type.
     */
    @BindView(R.id.civ_dp)
    public CircularImageView civ_dp;
    @BindView(R.id.ll_change_student)
    public LinearLayout ll_change_student;
    @BindView(R.id.civ_student_dp)
    public CircularImageView civ_student_dp;
    @BindView(R.id.tv_name)
    public TextView tv_name;

    @BindView(R.id.tv_about_user)
    public TextView tv_about_user;

    @BindView(R.id.rv_drawer_options)
    public RecyclerView rv_drawer_options;

    @BindView(R.id.ll_tutor_pro_info)
    public LinearLayout ll_tutor_pro_info;
    @BindView(R.id.tv_renew_date)
    public TextView tv_renew_date;

    @BindView(R.id.rl_purchase_premium)
    public RelativeLayout rl_purchase_premium;

    @BindView(R.id.rl_share_on_fb)
    public RelativeLayout rl_share_on_fb;
    @BindView(R.id.ll_share_on_fb_hyperlink)
    public LinearLayout ll_share_on_fb_hyperlink;

    @BindView(R.id.ll_guest_login)
    public LinearLayout ll_guest_login;
    @BindView(R.id.bt_signUp)
    public Button btSignUp;

    /**
     * Set only through setupDrawer; the toggle setup, the upgrade handler and the option clicks
     * all use it, so they need setupDrawer to have run first.
     */
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;

    /**
     * Static accessor that the lambdas and listeners below use to reach the stored drawer layout.
     */
    public static DrawerLayout getDrawerLayout(DrawerBaseActivity activity) {
        return activity.drawerLayout;
    }

    /**
     * Maps the presenter's numeric user type onto the Analytics enum and loads the matching login
     * details; an unmatched code leaves userType and every details field unchanged.
     */
    public final void resolveUserType() {
        if (getPresenter().getUserType() == Analytics.UserType.TUTOR.getValue()) {
            userType = Analytics.UserType.TUTOR;
            tutorLoginDetails = getPresenter().getTutorDetails();
        }
        else if (getPresenter().getUserType() == Analytics.UserType.STUDENT.getValue()) {
            userType = Analytics.UserType.STUDENT;
            studentLoginDetails = getPresenter().getStudentDetails();
        }
        else if (getPresenter().getUserType() == Analytics.UserType.PARENT.getValue()) {
            userType = Analytics.UserType.PARENT;
            parentLoginDetails = getPresenter().getParentDetails();
        }

        else if (getPresenter().getUserType() == Analytics.UserType.GUEST.getValue() ){
            userType = Analytics.UserType.GUEST;
            guestLoginDetails = getPresenter().getGuestDetails();
        }
    }

    /**
     * Reruns the full setup except the toggle, then updates the banner; because onResume calls it,
     * the views must be bound and the presenter ready by then.
     */
    public void refreshDrawer() {
        resolveUserType();
        updateHeader();
        setupDrawerOptions();
        updateRevolveTextView();
    }

    public ActivityComponent provideComponent() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up presenter changes made while the activity was paused.
        refreshDrawer();

    }

    @OnClick({R.id.rl_share_on_fb, R.id.ll_share_on_fb_hyperlink})
    public void onShareToFbClicked() {

        // Both the guest hyperlink row and the share row for other users land here; this first log
        // splits the event by user type, and the next line logs a single combined event.
        logShareToFbEvent();

        AnalyticsEvents.AnalyticsTracker.logEvent("Share On Facebook", this);

        String shareLink = getPresenter().getAppSettings().getAppUrl();
        // An empty or null configured URL falls back to a store listing link built from this app's
        // package name.
        if (TextUtils.isEmpty(shareLink)) {
            shareLink = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        }
        ErrorLogger.shareUrl(this, shareLink);
    }

    @OnClick(R.id.ll_change_student)
    public void onChangeChildClicked() {
        ArrayList<StudentBaseModel> students = getPresenter().getParentDetails().getChildren();
        // Every child is flagged as signed up before the list is handed to the picker.
        for (StudentBaseModel studentBaseModel: students) {
            studentBaseModel.setSignedUp(1);
        }

        DrawerChildrenFragment drawerChildrenFragment = new DrawerChildrenFragment();
        Bundle bundle = new Bundle();
        // The list reaches the picker as a parcelable argument under "param_list".
        bundle.putParcelableArrayList("param_list", students);
        drawerChildrenFragment.setArguments(bundle);
        drawerChildrenFragment.setCallbacks(student -> {
            // Picking a different child stores its id and restarts through the login landing
            // intent; picking the child already selected just closes the picker.
            if (getPresenter().getSelectedStudentId() != student.getStudentId()) {
                getPresenter().setSelectedStudentId(student.getStudentId());
                startActivity(LoginLandingActivity.LoginIntents.restartLoginIntent(this));
            } else {
                drawerChildrenFragment.dismiss();
            }
        }, () -> {
            // The link-student callback closes the picker before opening student search.
            drawerChildrenFragment.dismiss();
            openSearchStudent();
        });
        drawerChildrenFragment.show(getSupportFragmentManager(), DrawerChildrenFragment.TAG);
    }


    @OnClick(R.id.rl_purchase_premium)
    public void onUpgradeProClicked() {
        // Opens an Intercom message composer pre-filled with the premium request text, then closes
        // the drawer, so drawerLayout must already be set.
        Intercom.client().displayMessageComposer(getString(R.string.str_get_premium_text_new));
        drawerLayout.closeDrawers();
    }

    public final void setupDrawerToggle() {
        // Ties the toolbar's navigation icon to the drawer; needs drawerLayout and toolbar to be
        // set first, which setupDrawer does.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating the options menu on open and close lets the activity rebuild its
                // toolbar items for the new drawer state; syncState then realigns the toggle icon.
                DrawerBaseActivity.this.invalidateOptionsMenu();
                syncState();
                // Each open is logged with an empty parameter map.
                DrawerAnalytics.INSTANCE.logDrawerEvent(DrawerBaseActivity.this.getContext(), new HashMap<>());

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                DrawerBaseActivity.this.invalidateOptionsMenu();
                syncState();
            }
        };

        drawerLayout.addDrawerListener(toggle);

        // Matches the icon to the drawer's current open or closed state straight after attaching.
        toggle.syncState();


        // Stops the option list from taking part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(rv_drawer_options, false);
    }

    public final void logShareToFbEvent() {
        // Any user type other than tutor, including a still-unresolved null type, is logged under
        // the student/parent event name.
        if (userType == Analytics.UserType.TUTOR) {
            ActivityTracker.getInstance().track(this);
            Analytics.trackEvent("Share FB Tutor Click");

        }
        else {
            ActivityTracker.getInstance().track(this);
            Analytics.trackEvent("Share FB Student/Parent Click");
        }
    }

    /**
     * Returns the child whose id equals the presenter's selected id. A value of -1 means no
     * selection; both that case and an id with no match give null, which updateHeader treats as
     * nothing to show.
     */
    public final StudentBaseModel findSelectedChild(ArrayList<StudentBaseModel> children) {
        if (getPresenter().getSelectedStudentId() != -1) {
            for (StudentBaseModel child: children) {
                if (child.getStudentId() == getPresenter().getSelectedStudentId()) {
                    return child;
                }
            }
            return null;
        } else {
            return null;
        }

    }

    public final void openSearchStudent() {
        Intent intent = new Intent(this, SearchStudentActivity.class);
        // Passes a can-go-back flag of true to the search screen.
        intent.putExtra("param_can_go_back", true);
        startActivity(intent);
    }

    public void openPayments() {
        // Parents reach payments only once a student is linked and get a toast otherwise. Tutors
        // have the click logged first, and any other user type opens payments directly.
        if (getPresenter().isParent())
        {
            if (getPresenter().hasLinkedStudent()) {
                startActivity(new Intent(this, PaymentsActivity.class));
            } else {
                showToast("Please link a student first!!");
            }
        } else {
            if (getPresenter().isTutor())
                Analytics.logEvent(this, "Payments click tutor");

            Intent intent = new Intent(this, PaymentsActivity.class);
            startActivity(intent);
        }
    }

    public void openSignUps() {
        // Logs the click to both analytics channels, then opens sign-ups with a fixed view-type
        // extra of 69.
        Analytics.logScreenEvent(this, "App downloads Click");
        Analytics.trackEvent("App downloads Click");

        startActivity(new Intent(this, SignUpsActivity.class)
                .putExtra("PARAM_VIEW_TYPE", 69));
    }

    public void openSmsRecharge() {
        // The recharge screen opens only for tutors; for anyone else the call does nothing.
        if (getPresenter().isTutor()) {
            Intent intent = new Intent(this, SmsRechargeActivity.class);
            startActivity(intent);
        }
    }

    public void loadProfileImage() {
        // Guests and an unresolved type leave this null, so no image loads. Otherwise the
        // presenter's profile URL is used when non-empty; if it is empty, an empty URL is passed
        // along with the user's name.
        UserBaseModel userBaseModel = null;
        if (userType == Analytics.UserType.TUTOR) {
            userBaseModel = tutorLoginDetails.getUser();
        }

        else if (userType == Analytics.UserType.STUDENT) {
            userBaseModel = studentLoginDetails.getUser();
        }

        else if (userType == Analytics.UserType.PARENT) {
            userBaseModel = parentLoginDetails.getUser();
        }

        if (userBaseModel != null) {
            if (!TextUtils.isEmpty(getPresenter().getProfileImageUrl())) {
                ImageLoader.loadImage(civ_dp, getPresenter().getProfileImageUrl(), userBaseModel.getName());
            } else {
                ImageLoader.loadImage(civ_dp, "", userBaseModel.getName());
            }
        }
    }

    public void updateHeader() {
        // Guests see the share hyperlink instead of the share row; no other branch changes these
        // two views.
        if (userType == Analytics.UserType.GUEST) {
            ll_share_on_fb_hyperlink.setVisibility(View.VISIBLE);
            rl_share_on_fb.setVisibility(View.GONE);
        }

        if (userType == Analytics.UserType.TUTOR) {
            UserBaseModel userBaseModel = tutorLoginDetails.getUser();
            tv_name.setText(userBaseModel.getName());
            ImageLoader.loadImage(civ_dp, userBaseModel.getImageUrl(), userBaseModel.getName());
            ll_change_student.setVisibility(View.GONE);
            if (TextUtils.isEmpty(userBaseModel.getBio())) {
                tv_about_user.setVisibility(View.GONE);
            } else {
                tv_about_user.setVisibility(View.VISIBLE);
                tv_about_user.setText(userBaseModel.getBio());
            }

            // Tutors of premium type "faculty" see neither premium row. For other tutors, status 1
            // shows the renewal date and hides the purchase row, and any other status shows the
            // purchase row instead.
            if (!tutorLoginDetails.getPremiumType().contentEquals("faculty")) {
                if (tutorLoginDetails.getPremiumStatus() == 1) {
                    ll_tutor_pro_info.setVisibility(View.VISIBLE);
                    // The expiry is formatted with the full-month date pattern from resources.
                    tv_renew_date.setText(StringUtils.formatDate(tutorLoginDetails.getPremiumExpiry(), getString(R.string.date_format_month_full)));
                    rl_purchase_premium.setVisibility(View.GONE);
                } else {
                    ll_tutor_pro_info.setVisibility(View.GONE);
                    rl_purchase_premium.setVisibility(View.VISIBLE);
                }
            } else {
                rl_purchase_premium.setVisibility(View.GONE);
                ll_tutor_pro_info.setVisibility(View.GONE);
            }
        }

        else if (userType == Analytics.UserType.STUDENT) {
            UserBaseModel userBaseModel = studentLoginDetails.getUser();
            tv_name.setText(userBaseModel.getName());
            ImageLoader.loadImage(civ_dp, userBaseModel.getImageUrl(), userBaseModel.getName());
            ll_change_student.setVisibility(View.GONE);

            if (TextUtils.isEmpty(userBaseModel.getBio())) {
                tv_about_user.setVisibility(View.GONE);
            } else {
                tv_about_user.setVisibility(View.VISIBLE);
                tv_about_user.setText(userBaseModel.getBio());
            }
            ll_tutor_pro_info.setVisibility(View.GONE);
            rl_purchase_premium.setVisibility(View.GONE);
        }
        else if (userType == Analytics.UserType.PARENT) {
            UserBaseModel userBaseModel = parentLoginDetails.getUser();
            tv_name.setText(userBaseModel.getName());
            ImageLoader.loadImage(civ_dp, userBaseModel.getImageUrl(), userBaseModel.getName());

            // Only parents get the change-student row, with the selected child's picture beside
            // it.
            ll_change_student.setVisibility(View.VISIBLE);
            ll_tutor_pro_info.setVisibility(View.GONE);
            rl_purchase_premium.setVisibility(View.GONE);

            StudentBaseModel selectedChild = findSelectedChild(getPresenter().getParentDetails().getChildren());

            // With no selected child, the child picture and the about line keep whatever they
            // showed before.
            if (selectedChild != null) {
                ImageLoader.loadImage(civ_student_dp, selectedChild.getImageUrl(), selectedChild.getName());
                tv_about_user.setText("Currently viewing " + selectedChild.getName());
            }
        }

        else if (userType == Analytics.UserType.GUEST) {
            UserBaseModel userBaseModel = guestLoginDetails.getUser();
            tv_name.setText(userBaseModel.getName());
            ImageLoader.loadImage(civ_dp, userBaseModel.getImageUrl(), userBaseModel.getName());
            ll_change_student.setVisibility(View.GONE);
            ll_guest_login.setVisibility(View.VISIBLE);
            // The listener is replaced on each header refresh. A tap logs the click, closes the
            // drawer and opens the registration deeplink with parameter "level_0" and the guest
            // type code.
            btSignUp.setOnClickListener(v -> {
                AnalyticsEvents.AnalyticsTracker.logEvent("Sign up Click", DrawerBaseActivity.this);
                getDrawerLayout(this).closeDrawers();

                DeeplinkModel deeplinkModel = new DeeplinkModel();

                deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
                deeplinkModel.setParamOne("level_0");

                DeeplinkHelper.openDeeplink(this, deeplinkModel, Analytics.UserType.GUEST.getValue());
            });
            if (TextUtils.isEmpty(userBaseModel.getBio())) {
                tv_about_user.setVisibility(View.GONE);
            } else {
                tv_about_user.setVisibility(View.VISIBLE);
                tv_about_user.setText(userBaseModel.getBio());
            }
            ll_tutor_pro_info.setVisibility(View.GONE);
            rl_purchase_premium.setVisibility(View.GONE);
        }
    }


    public final void setupDrawerOptions() {
        // Builds a fresh adapter for the current user type on every call, so each refresh reloads
        // the option list; fixed size tells the list that its own size does not depend on adapter
        // contents.
        rv_drawer_options.setHasFixedSize(true);
        rv_drawer_options.setLayoutManager(new LinearLayoutManager(this));
        optionsAdapter = new DrawerOptionsAdapter(this, getPresenter().getUserType(), getPresenter());
        optionsAdapter.setListener(new DrawerOptionsAdapter.OptionClickListener() {
            @Override
            public void onOptionClick(DrawerOptionsModel drawerOptionsModel) {
                // Options without a deeplink are neither logged nor opened, but they still close
                // the drawer.
                if (drawerOptionsModel.getDeeplinkModel() != null) {
                    EventLogger.INSTANCE.logEvent(drawerOptionsModel.getDisplayName());
                    AnalyticsEvents.AnalyticsTracker.logEvent(drawerOptionsModel.getDisplayName(), DrawerBaseActivity.this);
                    DeeplinkHelper.openDeeplink(DrawerBaseActivity.this, drawerOptionsModel.getDeeplinkModel(), getPresenter().getUserType());
                }
                getDrawerLayout(DrawerBaseActivity.this).closeDrawers();

            }
        });
        rv_drawer_options.setAdapter(optionsAdapter);
    }

    public final void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar, View anchorView) {
        // A null anchor aborts with a toast before anything is stored, so the drawer layout and
        // toolbar stay unset.
        if (anchorView == null) {
            showToast("Error setting drawer !!");
            return;
        }
        setDrawerLayout(drawerLayout);
        setToolbar(toolbar);
        setAnchorView(anchorView);

        // The user type must be resolved before the header and option list are built, because both
        // branch on it.
        resolveUserType();
        setupDrawerToggle();
        updateHeader();
        setupDrawerOptions();

        // The presenter is told only after the header and options are filled; the banner is
        // updated later, on resume.
        getPresenter().onDrawerReady();
    }
}
