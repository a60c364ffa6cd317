/*
 * Login entry screen. It reads launch options from intent extras and handles deep links by storing
 * the target tab or item on the launch intent. It then either sends a signed-in user straight to
 * the right home screen or shows a mobile-or-email form. The form offers a credential hint picker
 * (request 200) whose pick fills the field and submits it. Valid input opens the OTP screen
 * (request 1354), and a successful OTP result triggers a token login on the presenter. The
 * CheckUserView methods navigateToHome, openSignUpType and openSignUp pass the stored launch
 * options on to the next screen.
 */
package co.valmera.app.ui.common.checkUser;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.ui.common.signupType.SignUpTypeActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventLogger;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.checkUser.CheckUserPresenter;
import co.valmera.app.ui.common.checkUser.CheckUserView;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;

import com.google.android.gms.common.api.GoogleApiClient;

public class CheckUserActivity extends BaseActivity implements CheckUserView {


    /**
     * 0 selects mobile entry and 1 selects email; the footer switches between them with 1 -
     * loginType.
     */
    public int loginType = 0;//mobile:0, email==1;
    /**
     * These flags hold Analytics.YesNo values and keep their initial values unless onCreate finds
     * every launch extra it checks.
     */
    public int showAlternateOptions = Analytics.YesNo.NO.getValue();
    public String countryCode = "IN";
    public int retryViaCallEnabled = Analytics.YesNo.NO.getValue();
    public int mobileVerificationRequired = Analytics.YesNo.NO.getValue();
    public int parentLoginAvailable = Analytics.YesNo.YES.getValue();
    public int guestLoginEnabled = Analytics.YesNo.NO.getValue();


    @Inject
    public CheckUserPresenter<CheckUserView> mPresenter;
    @BindView(R.id.tv_org_name)
    public TextView tvOrgName;
    @BindView(R.id.mobile_no)
    public EditText mobileNo;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.tv_country_code)
    public TextView tvCountryCode;
    @BindView(R.id.iv_login_type_icon)
    public ImageView ivLoginTypeIcon;
    @BindView(R.id.tv_footer)
    public TextView tvFooter;
    @BindView(R.id.ll_footer)
    public LinearLayout llFooter;
    @BindView(R.id.tv_terms_conditions)
    public TextView tv_terms_conditions;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.cl_guest_login_container)
    public ConstraintLayout guestLoginContainer;
    /**
     * Built in onCreate before handleLaunchIntent, because the hint picker request made while
     * setting up the login mode needs it.
     */
    public GoogleApiClient credentialsClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user);
        // All seven extras must be present; if any one is missing, none are read and every field
        // keeps its default. The fallback values passed to getIntExtra below apply only when an
        // extra holds a non-int value.
        if (getIntent().hasExtra("param_login_type") && getIntent().hasExtra("param_to_show_alternate_options") && getIntent().hasExtra("param_is_retry_via_call_enabled") && getIntent().hasExtra("param_is_mobile_verification_required") && getIntent().hasExtra("param_is_parent_login_available") && getIntent().hasExtra("param_country_code") && getIntent().hasExtra("param_guest_login_enabled")) {
            loginType = getIntent().getIntExtra("param_login_type", 0);
            showAlternateOptions = getIntent().getIntExtra("param_to_show_alternate_options", Analytics.YesNo.YES.getValue());
            retryViaCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", Analytics.YesNo.YES.getValue());
            mobileVerificationRequired = getIntent().getIntExtra("param_is_mobile_verification_required", Analytics.YesNo.YES.getValue());
            parentLoginAvailable = getIntent().getIntExtra("param_is_parent_login_available", Analytics.YesNo.YES.getValue());
            guestLoginEnabled = getIntent().getIntExtra("param_guest_login_enabled", Analytics.YesNo.NO.getValue());
            countryCode = getIntent().getStringExtra("param_country_code");
        }
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Auth.CREDENTIALS_API);
        credentialsClient = builder.build();
        // Binding and injection must come before handleLaunchIntent, which uses the bound views
        // and the presenter.
        initDependencies();
        handleLaunchIntent();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null)
            mPresenter.onDetach();
        super.onDestroy();
    }

    @OnClick({R.id.btn_submit})
    public void submit() {
        // The same field holds either a mobile number or an email, depending on loginType.
        String mobileOrEmail = mobileNo.getText().toString().trim();
        // Any loginType other than 1 is validated as a mobile number.
        if (loginType == 1) {
            if (mPresenter.isValidEmail(mobileOrEmail)) {
                openOtpScreen(mobileOrEmail);
            } else {
                onError("Check entered email!");
            }
        } else {
            if (mPresenter.isValidMobileNumber(mobileOrEmail)) {
                openOtpScreen(mobileOrEmail);
            } else {
                onError("Check entered number!");
            }
        }
    }

    public void openOtpScreen(String mobileNumberOrEmail) {
        Intent intent = new Intent(CheckUserActivity.this, OtpActivity.class);
        intent.putExtra("param_mobile_number_or_email", mobileNumberOrEmail);
        intent.putExtra("param_is_retry_via_call_enabled", retryViaCallEnabled);
        intent.putExtra("PARAM_LOGIN_TYPE", loginType);
        // Passes on the launch intent's OTP-mandate extra, defaulting to 1 when it is absent.
        intent.putExtra("param_manual_otp", getIntent().getIntExtra("param_otp_mandate", 1));
        // The result comes back to onActivityResult under request code 1354.
        startActivityForResult(intent, 1354);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the hint picker result started in requestPhoneHint.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (loginType == 0) {
                    String phoneNumber = credential.getId();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // A prefix is stripped only from ids longer than ten characters, checking
                        // "0", then "91", then "+91", and at most one is removed. For example,
                        // "+919876543210" (13 characters) fails the first two checks and becomes
                        // "9876543210", and "09876543210" loses its leading zero.
                        if (phoneNumber.length() > 10) {
                            if (phoneNumber.startsWith("0")) {
                                phoneNumber = phoneNumber.substring(1);
                            } else if (phoneNumber.startsWith("91")) {
                                phoneNumber = phoneNumber.substring(2);
                            } else if (phoneNumber.startsWith("+91")) {
                                phoneNumber = phoneNumber.substring(3);
                            }
                        }
                        // The field is filled only when the adjusted number passes the presenter's
                        // check; otherwise it keeps its current text.
                        if (mPresenter.isValidMobileNumber(phoneNumber)) {
                            mobileNo.setText(phoneNumber);
                        }
                    }
                } else {
                    String Id = credential.getId();
                    if (mPresenter.isValidEmail(Id)) {
                        mobileNo.setText(Id);
                    }

                }
                // Submit runs whether or not the field was filled, so an unusable pick shows the
                // usual validation error.
                submit();
            } else {
                // A cancelled or failed pick leaves the user to type into the field.
                mobileNo.requestFocus();
            }
        } else if (requestCode == 1354) {
            if (resultCode == RESULT_OK) {
                hideKeyboard();
                // The identifier is re-read from the field, since only the token and session id
                // are taken from the result.
                String mobileOrEmail = mobileNo.getText().toString().trim();
                String token = data.getStringExtra("param_otp_token");
                long sessionId = data.getLongExtra("param_session_id", 0);
                // A missing token or a zero session id restarts OTP entry instead of attempting a
                // login.
                if (TextUtils.isEmpty(token) || sessionId == 0) {
                    openOtpScreen(mobileOrEmail);
                } else {
                    mPresenter.loginWithOtpToken(mobileOrEmail, token, loginType, sessionId, getOrgId());
                }
            }
        } else if (942 == requestCode) {
            // This result opens the parent home whatever the resultCode is.
            openParentHome();
        }
    }


    /**
     * Rebuilds the input field for the given mode, clearing any text typed in the other mode, then
     * opens the hint picker for that mode.
     */
    public final void setupLoginMode(int loginMode) {
        if (loginMode == 0) {
            tvCountryCode.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mobileNo.setText("");
            InputFilter[] fa = new InputFilter[1];
            // Mobile mode caps input at ten characters and accepts only digits.
            fa[0] = new InputFilter.LengthFilter(10);
            mobileNo.setFilters(fa);
            mobileNo.setInputType(InputType.TYPE_CLASS_PHONE);
            mobileNo.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            mobileNo.setHint(getString(R.string.label_mobile_number_hint));
            // A new listener is added every time mobile mode is set up. Each one strips "+"
            // characters, and the nested setText call ends the cycle because the new text has
            // none.
            mobileNo.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && s.toString().contains("+")) {
                        mobileNo.setText(s.toString().replace("+", ""));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ivLoginTypeIcon.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_mark_as_read, CheckUserActivity.this));
            title.setText(getString(R.string.string_enter_your_mobile_number_to_continue));
            tvFooter.setText(getString(R.string.label_email_id_instead));
        } else {
            tvCountryCode.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            mobileNo.setText("");
            InputFilter[] fa = new InputFilter[1];
            // Email mode allows up to fifty characters.
            fa[0] = new InputFilter.LengthFilter(50);
            mobileNo.setFilters(fa);
            mobileNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mobileNo.setHint(getString(R.string.label_email_id_hint));
            ivLoginTypeIcon.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_login_phone, CheckUserActivity.this));
            title.setText(getString(R.string.string_enter_your_email_to_continue));
            tvFooter.setText(getString(R.string.label_mobile_number_instead));
        }
        // The picker opens every time the mode is set, including when the footer switches it.
        requestPhoneHint(loginMode);
        // The guest-login option shows only when guestLoginEnabled maps to true.
        guestLoginContainer.setVisibility(StringUtils.toVisibility(StringUtils.toBoolean(guestLoginEnabled)));
    }

    public final void requestPhoneHint(int loginMode) {
        HintRequest.Builder builder = new HintRequest.Builder();
        CredentialPickerConfig.Builder requestConfig = new CredentialPickerConfig.Builder();
        requestConfig.setShowCancelButton(true);
        builder.setHintPickerConfig(requestConfig.build());
        // Mode 0 asks for phone number hints; any other mode asks for email accounts of one
        // account type.
        if (loginMode == 0) {
            builder.setPhoneNumberIdentifierSupported(true);
        } else {
            builder.setEmailAddressIdentifierSupported(true);
            builder.setAccountTypes(new String[]{"https://accounts.google.com"});
        }

        HintRequest hintRequest = builder.build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(credentialsClient, hintRequest);

        try {
            // The chosen credential arrives in onActivityResult with request code 200. If the
            // picker fails to launch, the error is only printed and manual entry remains.
            startIntentSenderForResult(intent.getIntentSender(), 200, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracking failures are logged and not rethrown, so a click handler that calls this still goes
     * on.
     */
    public final void logEvent(String action) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", action);
            EventLogger.AnalyticsTracker.trackEvent(props, this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void setupTermsText() {
        try {
            SpannableString ss = new SpannableString(getString(R.string.log_in_terms_and_conditions));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //click listener for text label is here
                    ErrorLogger.openUrl(CheckUserActivity.this, "https://edu-platform.example/termsOfUse.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorAccent));
                }
            };
            // The clickable, underlined, accent-coloured span runs from character 34 to the end of
            // the string. If the string is shorter than that, setSpan throws and the catch leaves
            // the view with its layout text.
            ss.setSpan(clickableSpan, 34, getString(R.string.log_in_terms_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_terms_conditions.setText(ss);
            // LinkMovementMethod is needed for the span's onClick to receive taps.
            tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the selection colour that would show while the link is
            // pressed.
            tv_terms_conditions.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
    }

    public void handleLaunchIntent() {
        setupTermsText();
        tvOrgName.setText(String.format("Welcome to\n%s", getString(R.string.app_name)));
        // An exit request closes the screen before any deep link or login handling.
        if (getIntent() != null && getIntent().getIntExtra("PARAM_EXIT_APP", 0) == 1) {
            finish();
            return;
        }

        // Deep links are read from the path segments: segment 1 names the target, and segment 2,
        // when present, carries an id or encoded value. For example, the path /a/store/42 gives
        // segments [a, store, 42], which sets the store tab and product id 42.
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            try {
                Uri data = getIntent().getData();
                List<String> params = data.getPathSegments();
                if (params.size() > 2) {
                    if (params.get(1).equals("br")) {
                        System.out.println(params);
                        String batchRequestId = params.get(2);
                        if (!TextUtils.isEmpty(batchRequestId)) {
                            getIntent().putExtra("OPEN_BATCH_REQUEST", batchRequestId);
                        }
                        // navigateToHome returns at once for a signed-out user, so the extra stays
                        // on the launch intent and the code falls through to show the login form.
                        navigateToHome();
                        if (mPresenter.isLoggedIn()) return;
                    } else if (params.get(1).equals("store")) {
                        getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_STORE");
                        String productId = params.get(2);
                        getIntent().putExtra("PARAM_TAB_ID", productId);
                        navigateToHome();
                        if (mPresenter.isLoggedIn()) return;
                    } else if (params.get(1).equals("browser")) {
                        // Segment 2 is decoded as Base64 with default flags, then as UTF-8, into
                        // the URL opened in the in-app browser; an empty result falls through to
                        // the login check.
                        byte[] decodedBytes = Base64.decode(params.get(2), 0);
                        String encodedUrl = new String(decodedBytes, "UTF-8");
                        if (!TextUtils.isEmpty(encodedUrl)) {
                            DeeplinkModel deeplinkModel = new DeeplinkModel();
                            deeplinkModel.setScreen("UTIL_BROWSER");
                            deeplinkModel.setParamOne(encodedUrl);
                            DeeplinkHelper.openDeeplink(this, deeplinkModel, null);
                            finish();
                            return;
                        }
                    } else if (params.get(2).equals("chat")) {
                        if (mPresenter.isIntercomEnabled()) {
                            if (params.size() > 3) {
                                Intercom.client().displayMessageComposer(params.get(3));
                                finish();
                                return;
                            } else {
                                Intercom.client().displayMessageComposer("");
                                finish();
                                return;
                            }
                        }
                        // If the messaging client is not enabled, the chat link just goes home.
                        navigateToHome();
                        if (mPresenter.isLoggedIn()) return;
                    }
                } else if (params.size() > 1) {
                    String screen = params.get(1);
                    // 65535 matches none of the cases below, so an unknown screen name adds no tab
                    // extra and only navigates home. An empty name skips navigation entirely.
                    char screenIndex = 65535;

                    if (!TextUtils.isEmpty(screen)) {
                        switch (screen) {
                            case "timetable":
                                screenIndex = 3;
                                break;
                            case "batch":
                                screenIndex = 1;
                                break;
                            case "help":
                                screenIndex = 0;
                                break;
                            case "home":
                                screenIndex = 4;
                                break;
                            case "batches":
                                screenIndex = 2;
                                break;
                            case "store":
                                screenIndex = 5;
                                break;
                            case "chats":
                                screenIndex = 6;
                                break;
                            case "chat":
                                screenIndex = 7;
                                break;
                            case "reports":
                                screenIndex = 8;
                                break;
                            case "report":
                                screenIndex = 9;
                                break;
                        }

                        // Several names share a tab: batch and batches, chats and chat, reports
                        // and report.
                        switch (screenIndex) {
                            case 0:
                                // Help opens the messenger and closes this screen only when the
                                // messaging client is enabled; otherwise it goes home like any
                                // other name.
                                if (mPresenter.isIntercomEnabled()) {
                                    Intercom.client().displayMessenger();
                                    finish();
                                    return;
                                }
                                break;
                            case 1:
                            case 2:
                                getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES");
                                break;
                            case 3:
                                getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_TIMETABLE");
                                break;
                            case 4:
                                getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_HOME");
                                break;
                            case 5:
                                getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_STORE");
                                break;
                            case 6:
                            case 7:
                                getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_CHATS");
                                break;
                            case 8:
                            case 9:
                                getIntent().putExtra("PARAM_TAB_NAME", "SCREEN_REPORTS");
                                break;
                        }

                        navigateToHome();
                        if (mPresenter.isLoggedIn()) return;
                    }
                } else {
                    navigateToHome();
                    if (mPresenter.isLoggedIn()) return;
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                navigateToHome();
                if (mPresenter.isLoggedIn()) return;
            }
        }
        // Reached for launches that are not deep links and for deep links opened while signed out;
        // only then is the login form set up.
        if (mPresenter.isLoggedIn()) {
            navigateToHome();
        } else {
            setupLoginMode(loginType);
            // The footer switches loginType between 0 and 1 and rebuilds the form.
            llFooter.setOnClickListener(view -> setupLoginMode(loginType = 1 - loginType));
            mPresenter.fetchOrgDetails(getString(R.string.valmera_org_code));
        }
        // INVISIBLE rather than GONE keeps the footer's space in the layout.
        if (showAlternateOptions == Analytics.YesNo.YES.getValue()) {
            llFooter.setVisibility(View.VISIBLE);
        } else {
            llFooter.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void navigateToHome() {
        // Also called from deep-link handling, so it must do nothing when no user is signed in.
        if (!mPresenter.isLoggedIn()) return;

        try {
            // A failure to identify the user is printed and does not stop navigation.
            DeeplinkHelper.identifyUser(mPresenter.getDataManager().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        startSubscriberUpdate();

        Intent intent = null;
        // Students and all other non-parent users get a home intent with the stored extras;
        // parents go through openParentHome, which passes on only the tab name.
        if (mPresenter.isStudent()) {
            intent = new Intent(this, StudentHomeActivity.class);
        } else if (mPresenter.isParent()) {
            openParentHome();
            return;
        } else {
            intent = new Intent(this, HomeActivity.class);
        }

        if (getIntent().hasExtra("PARAM_TAB_ID")) {
            intent.putExtra("PARAM_TAB_ID", getIntent().getStringExtra("PARAM_TAB_ID"));
        }
        // The tab name is always put, and is null when no deep link set it.
        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"));

        if (getIntent().hasExtra("PARAM_SURVEY_HASH")) {
            intent.putExtra("PARAM_SURVEY_HASH", getIntent().getStringExtra("PARAM_SURVEY_HASH"));
        }

        if (getIntent().hasExtra("OPEN_BATCH_REQUEST")) {
            intent.putExtra("OPEN_BATCH_REQUEST", getIntent().getStringExtra("OPEN_BATCH_REQUEST"));
        }
        // With these flags and the finish call below, this screen does not remain behind the home
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void openParentHome() {
        Intent intent = new Intent(this, ParentHomeActivity.class);
        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void startSubscriberUpdate() {
        Intent intent = new Intent(this, SubscriberUpdateService.class);
        intent.putExtra("PARAM_TYPE", 4);
        startService(intent);
    }

    @OnClick(R.id.cl_guest_login_container)
    public void loginAsGuest() {
        logEvent("Explore as Guest click");
        // Guest login goes through the presenter with the current org id.
        mPresenter.loginAsGuest(getOrgId());
    }

    @Override
    public void openSignUpType(String mobileNumber, String token, ArrayList<CountryResponse> listOfCountries, long fcmSessionId) {
        Intent intent = new Intent(CheckUserActivity.this, SignUpTypeActivity.class);
        intent.putExtra("param_mobile_number_or_email", mobileNumber);
        intent.putExtra("param_login_type", loginType);
        intent.putExtra("param_country", listOfCountries);
        intent.putExtra("param_country_code", countryCode);
        intent.putExtra("param_otp_token", token);
        intent.putExtra("param_is_retry_via_call_enabled", retryViaCallEnabled);
        intent.putExtra("param_is_mobile_verification_required", mobileVerificationRequired);
        intent.putExtra("param_is_parent_login_available", parentLoginAvailable);
        intent.putExtra("param_session_id", fcmSessionId);
        startActivity(intent);
    }

    @Override
    public void openSignUp(String mobileOrEmail, UserBaseModel userBaseModel, String token, ArrayList<CountryResponse> listOfCountries, long fcmSessionId) {
        Intent intent = new Intent(CheckUserActivity.this, SignUpActivityV2.class);
        intent.putExtra("param_mobile_number_or_email", mobileOrEmail);
        intent.putExtra("param_login_type", loginType);
        intent.putExtra("param_details", userBaseModel);
        intent.putExtra("param_country", listOfCountries);
        intent.putExtra("param_country_code", countryCode);
        intent.putExtra("param_is_retry_via_call_enabled", retryViaCallEnabled);
        intent.putExtra("param_is_mobile_verification_required", mobileVerificationRequired);
        intent.putExtra("param_session_id", fcmSessionId);
        intent.putExtra("param_otp_token", token);
        startActivity(intent);
    }

    @Override
    public BaseViewModel getComponent() {
        return null;
    }
}
