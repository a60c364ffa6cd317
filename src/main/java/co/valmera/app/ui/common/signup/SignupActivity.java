/*
 * Collects a new account's name, email and mobile number after login, pre-filling and locking
 * whatever the incoming user details already hold. onCreate checks the intent extras and finishes
 * at once if a required one is missing; otherwise it binds views and the injected presenter, then
 * initUi picks the country, loads the avatar, builds the terms link and fills the fields.
 * onDoneClicked validates input and either opens OtpActivity with request code 1354 or calls
 * submitWithOptionalUpload. That method uploads a chosen profile picture through FileUploadTask
 * first, then passes the resulting URL to submitDetails and presenter.signup. navigateToHome and
 * openOtpScreen are the SignupView callbacks.
 */
package co.valmera.app.ui.common.signup;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.checkUser.CheckUserActivity;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.analytics.EventLogger;
import co.valmera.app.utils.Analytics.UserType;
import co.valmera.app.utils.Analytics.YesNo;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUploadTask;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.signup.SignupPresenter;
import co.valmera.app.ui.common.signup.SignupView;
import co.valmera.app.ui.common.signup.CountryPickerFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.utils.upload.UploadListener;

/**
 * Implements OnCountrySelectedListener so the bottom-sheet picker reports the chosen country back
 * through onCountrySelected.
 */
public class SignupActivity extends BaseActivity implements SignupView, CountryPickerFragment.OnCountrySelectedListener {

    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.et_email)
    public EditText et_email;
    @BindView(R.id.et_mobile)
    public EditText et_mobile;
    @BindView(R.id.iv_user_image)
    public CircularImageView imageViewUser;
    @BindView(R.id.b_fb_login)
    public RelativeLayout fbLogin;
    @BindView(R.id.rl_seperator)
    public RelativeLayout rl_seperator;
    @BindView(R.id.tv_fb_connect)
    public TextView tv_fb_connect;
    @BindView(R.id.tv_terms_conditions)
    public TextView tv_terms_conditions;
    @BindView(R.id.tv_cc_initial)
    public TextView tv_cc_initial;
    @BindView(R.id.iv_mobile_verified)
    public ImageView ivMobileVerified;
    @BindView(R.id.iv_email_verified)
    public ImageView ivEmailVerified;

    /**
     * Injected in bindViews, so it is still null if onCreate finished early; onDestroy checks for
     * that.
     */
    @Inject
    public SignupPresenter<SignupView> presenter;
    /**
     * Can be null when countryList has no entry matching countryCode; every reader guards against
     * null and falls back to IN or 91.
     */
    public CountryResponse selectedCountry;
    /**
     * Includes the header rows added by addAlphabetHeaders; null when the intent carried no list,
     * which also disables the country picker.
     */
    public ArrayList<CountryResponse> countryList;

    /**
     * 0 is the mobile login path: it sets mobileLoginFlow, locks the mobile field and shows the
     * mobile tick. 1 is the email path in populateFields.
     */
    public int loginType = 0;
    public String otpToken = "";
    public String countryCode = "IN";
    public String mobileOrEmail, profilePicPath;
    /**
     * True while the mobile number is the one used to log in, so Done submits without OTP;
     * onCountrySelected clears it.
     */
    public boolean mobileLoginFlow = false;
    /**
     * YesNo integer flags; onCreate overwrites all three, and the first two default to YES when
     * their extra is absent.
     */
    public int retryViaCallEnabled = YesNo.NO.getValue(), mobileVerificationRequired = YesNo.NO.getValue(), startedByGuest = YesNo.NO.getValue();
    public long sessionId;
    public UserBaseModel userDetails;
    /**
     * Held so onDestroy can cancel an upload still running.
     */
    public FileUploadTask uploadTask;
    /**
     * Created last in onCreate; the upload failure callback posts its UI work here, and onDestroy
     * drops anything still queued.
     */
    public Handler handler;
    /**
     * Limits the locked-name snackbar to one showing per activity instance.
     */
    public boolean nameToastShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // A session id of 0 counts as missing, the same as a null extra.
        if (getIntent() == null ||
                getIntent().getStringExtra("param_mobile_number_or_email") == null
                || getIntent().getParcelableExtra("param_details") == null
                || getIntent().getStringExtra("param_otp_token") == null
                || getIntent().getStringExtra("param_country_code") == null
                || getIntent().getLongExtra("param_session_id", 0) == 0) {
            // Nothing is bound or injected on this path, which is why onDestroy null-checks
            // presenter and handler.
            finish();
        } else {

            mobileOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
            loginType = getIntent().getIntExtra("param_login_type", 0);
            if (loginType == 0) mobileLoginFlow = true;
            userDetails = getIntent().getParcelableExtra("param_details");
            sessionId = getIntent().getLongExtra("param_session_id", 0);
            otpToken = getIntent().getStringExtra("param_otp_token");
            countryCode = getIntent().getStringExtra("param_country_code");
            // Defaults to YES here, unlike the field initializer's NO, so an absent extra means
            // verification is required.
            mobileVerificationRequired = getIntent().getIntExtra("param_is_mobile_verification_required", YesNo.YES.getValue());
            retryViaCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", YesNo.YES.getValue());
            if (getIntent().getParcelableArrayListExtra("param_country") != null) {
                // Header rows are inserted on the way in; the list must already be sorted by name
                // to get one header per letter.
                countryList = addAlphabetHeaders(getIntent().getParcelableArrayListExtra("param_country"));
            }
            startedByGuest = getIntent().getIntExtra("param_startedby_guest", YesNo.NO.getValue());
            // bindViews must run before initUi, because initUi reads bound views and the
            // presenter.
            bindViews();
            initUi();
            handler = new Handler();
        }
    }

    @Override
    public BaseViewModel getComponent() {
        return null;
    }

    public void bindViews() {
        setUnbinder(ButterKnife.bind(this));
        // Injection comes before onAttach, since presenter is null until inject fills it.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public void initUi() {
        // Relies on countryList and countryCode already being read from the intent in onCreate.
        selectedCountry = resolveSelectedCountry();
        Drawable drawable = ContextCompat.getDrawable(SignupActivity.this, R.drawable.shape_circle_camera);
        ImageLoader.loadImage(imageViewUser, userDetails.getImageUrl(), drawable);
        setupTermsText();
        populateFields();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending upload, detaches the presenter and removes every queued runnable, so
        // no callback runs against a destroyed screen.
        if (uploadTask != null) uploadTask.cancel(true);
        if (presenter != null) presenter.onDetach();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onPermissionGranted(int Requestcode, boolean allgranted) {
        if (allgranted) {
            droidninja.filepicker.FilePickerBuilder filePicker = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
            filePicker.setMaxCount(1);
            filePicker.setActivityTheme(R.style.FilePickerTheme);
            filePicker.enableDocSupport(true);
            filePicker.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
            filePicker.pickPhoto(this);
        } else {
            showError(R.string.camera_storage_permission_alert);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result carries SELECTED_PHOTOS; only the first Uri is used, matching
        // setMaxCount(1).
        if (requestCode == 233) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Uri> dataList = new ArrayList<>();

                dataList.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                if (dataList.size() < 1) {
                    return;
                }
                Uri selectedImage = dataList.get(0);

                // Resolves the content Uri to a filesystem path so its size can be checked and it
                // can be uploaded later.
                File file = new File(FileUtils.getPath(this, selectedImage.toString()));

                // On a size failure, profilePicPath keeps its earlier value.
                if (!FileUtils.isValidSize(file)) {
                    showToast("Selected picture should be 1KB - 10MB");
                    return;
                }

                profilePicPath = file.getAbsolutePath();
                ImageLoader.loadFile(imageViewUser, profilePicPath);
            }
        } else if (requestCode == 1354 && resultCode == RESULT_OK) {
            // Result of the OTP screen opened with code 1354.
            otpToken = data.getStringExtra("param_otp_token");
            sessionId = data.getLongExtra("param_session_id", 0);

            // An empty token or a session id of 0 reopens the OTP screen only when verification is
            // required; otherwise the user stays on this screen.
            if (TextUtils.isEmpty(otpToken) || sessionId == 0) {
                if (mobileVerificationRequired == YesNo.YES.getValue()) {
                    openOtpScreenWithNumber(et_mobile.getText().toString().trim());
                }
            } else {
                submitWithOptionalUpload();
            }
        }
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // Checks run in order, and only the first failing field gets an error.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            et_name.setError("Field cannot be empty");
        } else if (TextUtils.isEmpty(et_email.getText().toString())) {
            et_email.setError("Field cannot be empty");
        } else if (!presenter.isValidEmail(et_email.getText().toString().trim())) {
            et_email.setError("Enter valid email id");
        } else if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            et_mobile.setError("Field cannot be empty");
        } else {
            String country = "IN";
            if (selectedCountry != null && selectedCountry.getCourtryCode() != null && !TextUtils.isEmpty(selectedCountry.getCourtryCode())) {
                country = selectedCountry.getCourtryCode();
            }
            if (country.equalsIgnoreCase("IN")) {
                // India needs exactly 10 characters after trimming, so "98765 43210" (11
                // characters) is rejected; other countries get no length check and no OTP.
                if (et_mobile.getText().toString().trim().length() == 10) {
                    // The number came from a mobile login, so it counts as verified and is
                    // submitted directly.
                    if (mobileLoginFlow) {
                        submitWithOptionalUpload();
                    } else {
                        if (mobileVerificationRequired == YesNo.YES.getValue()) {
                            openOtpScreenWithNumber(et_mobile.getText().toString().trim());
                        } else {
                            submitWithOptionalUpload();
                        }

                    }
                } else {
                    et_mobile.setError("Enter a valid 10 digit mobile number");
                }
            } else {
                submitWithOptionalUpload();
            }
        }
    }

    public final void submitWithOptionalUpload() {
        // With no picture, or a path whose file no longer exists, profilePicPath is passed
        // unchanged as the image value.
        if (profilePicPath == null || !new File(profilePicPath).exists()) {
            submitDetails(profilePicPath);
        } else {
            File file = new File(profilePicPath);
            // The loading state is cleared in the upload callbacks.
            showLoading();
            uploadProfilePic(file);
        }
    }

    public final void submitDetails(String imageUrl) {
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String mobileNumber = et_mobile.getText().toString().trim();
        String cc = "91";
        // The dial prefix is reduced to digits, e.g. "+91" to "91" and "+1 268" to "1268"; it
        // defaults to "91".
        if (selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getCountryISO())) {
            cc = selectedCountry.getCountryISO().trim().replace("+", "").replace(" ", "").replace(",", "");
        }
        presenter.signup(loginType, userDetails.getType(), name, cc, mobileNumber, email, otpToken, imageUrl, sessionId);
    }

    @Override
    public void openOtpScreen() {
        // Sends the original login identifier only, without the login type or retry-via-call
        // extras that openOtpScreenWithNumber adds.
        Intent intent = new Intent(SignupActivity.this, OtpActivity.class);
        intent.putExtra("param_mobile_number_or_email", mobileOrEmail);
        startActivityForResult(intent, 1354);
    }

    @Override
    public void navigateToHome() {
        Intent intent;
        // Student is checked first, then shouldCheckUser, with HomeActivity as the fallback.
        if (presenter.isStudent()) {
            intent = new Intent(SignupActivity.this, StudentHomeActivity.class);
        } else if (presenter.shouldCheckUser()) {
            intent = new Intent(SignupActivity.this, CheckUserActivity.class);
        } else {
            intent = new Intent(SignupActivity.this, HomeActivity.class);
        }

        EventLogger.logEvent(this, "new_user_registered", null);
        ActionTracker.INSTANCE.trackUser(this);

        // Clearing the task keeps back navigation from returning to the signup flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A flow started by a guest restarts at the splash screen on a fresh task instead of going
        // back.
        if (StringUtils.isTrue(startedByGuest)) {
            Intent intent = new Intent(this, KSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.iv_user_image)
    public void onChangeImageClicked() {
        // Both permissions are required; otherwise they are requested with code 1, and the outcome
        // arrives in onPermissionGranted.
        if (hasPermission(Manifest.permission.CAMERA) &&
                hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            droidninja.filepicker.FilePickerBuilder filePicker = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
            filePicker.setMaxCount(1);
            filePicker.setActivityTheme(R.style.FilePickerTheme);
            filePicker.enableDocSupport(true);
            filePicker.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
            filePicker.pickPhoto(this);
        } else {
            requestPermissions(1, presenter.toPermissionEnums(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @OnClick(R.id.ll_ccountry)
    public void onCountryClick() {
        // The picker opens only when a list exists and the login was not by mobile (type 0), so
        // mobile-login users keep their country.
        if ((countryList != null && loginType != 0)) {
            showCountryPicker();
        }
    }

    @Override
    public void onCountrySelected(CountryResponse country) {
        // Changing country invalidates the number entered for the old one, so the field is cleared
        // and mobile verification applies again.
        mobileLoginFlow = false;
        et_mobile.setText("");
        ivMobileVerified.setVisibility(View.GONE);
        selectedCountry = country;
        // The dial-code label keeps its old text when the new country has no ISO value.
        if (!TextUtils.isEmpty(country.getCountryISO())) {
            tv_cc_initial.setText(selectedCountry.getCountryISO());
        }
    }

    public void openOtpScreenWithNumber(String number) {
        Intent intent = new Intent(SignupActivity.this, OtpActivity.class);
        intent.putExtra("param_mobile_number_or_email", number);
        // Always sends login type 0 and passes the retry-via-call flag from the intent.
        intent.putExtra("PARAM_LOGIN_TYPE", 0);
        intent.putExtra("param_is_retry_via_call_enabled", retryViaCallEnabled);
        startActivityForResult(intent, 1354);
    }

    public final CountryResponse resolveSelectedCountry() {
        CountryResponse country = null;
        // With no list, an India entry is built so a country is still selected.
        if (countryList == null || countryList.isEmpty()) {
            country = new CountryResponse();
            country.setCountryname("India");
            country.setCountryFlag("\uD83C\uDDEE\uD83C\uDDF3");
            country.setCountryISO("+91");
            country.setCourtryCode("IN");
        } else {
            for (CountryResponse countryItem : countryList
            ) {
                // Case-insensitive match on the country code; the first match wins, and the result
                // is null when nothing matches.
                if (countryItem.getCourtryCode().toLowerCase().equals(countryCode.toLowerCase())) {
                    country = countryItem;
                    break;
                }
            }
        }
        return country;
    }

    public final void populateFields() {

        // The name lock applies only to non-tutor user types; tutors keep the field as laid out.
        if (userDetails.getType() != UserType.TUTOR.getValue()) {
            if (!TextUtils.isEmpty(userDetails.getName())) {
                et_name.setText(userDetails.getName());
                et_name.setFocusable(false);
                et_name.setInputType(InputType.TYPE_NULL);
                et_name.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
                et_name.setOnClickListener(view -> {
                    if (!nameToastShown) {
                        showSnackbar("Name has been set by your tutor!", true);
                        nameToastShown = true;
                    }
                });
            } else {
                et_name.setEnabled(true);
                et_name.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
        // A mobile number from the user details takes priority over the login identifier and is
        // shown read-only.
        if (!TextUtils.isEmpty(userDetails.getMobile())) {
            String mobile = userDetails.getMobile();
            // Strip a leading 0, 91 or +91 from numbers longer than 10 digits
            if (mobile.length() > 10) {
                if (mobile.startsWith("0")) {
                    mobile = mobile.substring(1);
                } else if (mobile.startsWith("91")) {
                    mobile = mobile.substring(2);
                } else if (mobile.startsWith("+91")) {
                    mobile = mobile.substring(3);
                }
            }
            et_mobile.setText(mobile);
            et_mobile.setFocusable(false);
            et_mobile.setInputType(InputType.TYPE_NULL);
        } else if (loginType == 0) {
            et_mobile.setText(mobileOrEmail);
            et_mobile.setFocusable(false);
            et_mobile.setInputType(InputType.TYPE_NULL);
        }
        if (!TextUtils.isEmpty(userDetails.getEmail())) {
            et_email.setText(userDetails.getEmail());
            et_email.setFocusable(false);
            et_email.setInputType(InputType.TYPE_NULL);
        } else if (loginType == 1) {
            et_email.setText(mobileOrEmail);
            et_email.setFocusable(false);
            et_email.setInputType(InputType.TYPE_NULL);
        }

        // The verified tick follows the login channel, not the field contents.
        if (loginType == 0) {
            ivEmailVerified.setVisibility(View.GONE);
            ivMobileVerified.setVisibility(View.VISIBLE);
        } else {
            ivEmailVerified.setVisibility(View.VISIBLE);
            ivMobileVerified.setVisibility(View.GONE);
        }
    }

    public final void setupTermsText() {
        try {

            SpannableString termsString = new SpannableString(getString(R.string.str_terms_and_conditions_new));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ErrorLogger.openUrl(SignupActivity.this, "https://app.example/termsOfUse.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.link));
                }
            };
            // The link spans from character offset 32 to the end of the string; a shorter string
            // makes setSpan throw, which the catch below absorbs, leaving the text unset.
            termsString.setSpan(clickableSpan, 32, getString(R.string.str_terms_and_conditions_new).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_terms_conditions.setText(termsString);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
            // highlight removes the press tint.
            tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
            tv_terms_conditions.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCountryPicker() {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        if (countryList != null) {
            // The picker gets the current selection and list, and returns its choice through
            // onCountrySelected on this activity.
            CountryPickerFragment countryPicker = new CountryPickerFragment(SignupActivity.this, selectedCountry, countryList, this);
            countryPicker.setUp();
            countryPicker.show();
        }
    }

    /**
     * Adds a header row before each run of names sharing a first letter, comparing
     * case-insensitively: [Albania, Algeria, Belgium] becomes [A, Albania, Algeria, B, Belgium].
     * Unsorted input produces repeated headers; an empty list returns empty.
     */
    public ArrayList<CountryResponse> addAlphabetHeaders(ArrayList<CountryResponse> list) {
        ArrayList<CountryResponse> finalList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            CountryResponse countryResponse = list.get(i);
            if (i == 0) {
                CountryResponse headerResponse = new CountryResponse();
                headerResponse.setCountryname(String.valueOf(countryResponse.getCountryname().charAt(0)).toUpperCase());
                headerResponse.setHeader(true);
                finalList.add(headerResponse);
                finalList.add(countryResponse);
            } else {
                CountryResponse prevCountry = list.get(i - 1);
                if (String.valueOf(countryResponse.getCountryname().charAt(0)).toLowerCase().equals(String.valueOf(prevCountry.getCountryname().charAt(0)).toLowerCase())) {
                    finalList.add(countryResponse);
                } else {
                    CountryResponse headerResponse = new CountryResponse();
                    headerResponse.setCountryname(String.valueOf(countryResponse.getCountryname().charAt(0)).toUpperCase());
                    headerResponse.setHeader(true);
                    finalList.add(headerResponse);
                    finalList.add(countryResponse);
                }
            }
        }

        return finalList;
    }

    public final void uploadProfilePic(File file) {
        uploadTask = new FileUploadTask(file, presenter.getDataManager(), true);
        uploadTask.setUploadListener(new UploadListener() {
            @Override
            public void onProgress(Long totalToUpload) {
            }

            @Override
            public void onUploadSuccess(Attachment attachment) {
                hideLoading();
                // The uploaded file's URL becomes the image value sent to signup.
                submitSignup(SignupActivity.this, attachment.getUrl());
            }

            @Override
            public void onUploadFailure(Exception e) {
                // UI work is posted through the handler; signup then proceeds with an empty URL,
                // so a failed upload does not block account creation.
                handler.post(() -> {
                    hideLoading();
                    showToast("Error uploading profile picture" +
                            "\nSigning Up now");
                });
                submitSignup(SignupActivity.this, "");
            }
        });

        uploadTask.execute();
    }

    public static void submitSignup(SignupActivity signupActivity, String url) {
        signupActivity.submitDetails(url);
    }
}
