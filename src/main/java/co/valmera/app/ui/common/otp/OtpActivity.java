/*
 * Collects a one-time password for a mobile number (login type 0) or an email, then returns it to
 * the caller as a RESULT_OK result. On creation it reads the target and options from the intent
 * extras, fills in the screen and asks the presenter to generate an OTP. The presenter later calls
 * back with a session id, with errors, and with countdown requests. On mobile logins the SMS
 * retriever is started, and a local "INTENT_FILTER_SMS" broadcast carrying "PARAM_SMS" fills in
 * the code and finishes. A one-second countdown shows resend options when it reaches zero. It is
 * stopped in onStop and restarted in onStart.
 */
package co.valmera.app.ui.common.otp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.otp.OtpPresenter;
import co.valmera.app.ui.common.otp.OtpView;
import co.valmera.app.utils.Analytics.YesNo;
import co.valmera.app.utils.StringUtils;

/**
 * Implements the OtpView callbacks that the presenter uses to drive the countdown and report
 * results.
 */
public class OtpActivity extends BaseActivity implements OtpView {

    @BindView(R.id.et_otp)
    public EditText etOtp;

    @BindView(R.id.otp_text_layout)
    public TextView etTitle;

    @BindView(R.id.textViewSecCounter)
    public TextView textViewSecCounter;

    @BindView(R.id.tv_info)
    public TextView tvInfo;

    @BindView(R.id.ll_resend)
    public LinearLayout ll_resend;

    @BindView(R.id.ll_resend_via_email)
    public LinearLayout ll_resend_via_email;

    @BindView(R.id.ll_retry_sms)
    public LinearLayout ll_retry_sms;

    @BindView(R.id.ll_retry_call)
    public LinearLayout ll_retry_call;

    @BindView(R.id.tv_data)
    public TextView tv_data;

    @Inject
    public OtpPresenter<OtpView> presenter;
    /**
     * The phone number or email the OTP is sent to; onCreate finishes the activity when this extra
     * is missing.
     */
    public String mobileOrEmail;

    public SmsReceiver smsReceiver;
    public OtpAuxReceiver auxReceiver;

    /**
     * One above the shown start because startCountdown decrements before each tick: 31 becomes 30,
     * and 30 is the first value displayed.
     */
    public int secondsLeft = 30 + 1;

    /**
     * Recreated on every startCountdown call, so it and countdownRunnable always point at the most
     * recent pending tick.
     */
    public Handler handler;
    public Runnable countdownRunnable;

    public int loginType = 0;
    /**
     * onCreate overwrites this from the intent, with YES as the default when the extra is absent.
     */
    public int retryCallEnabled = YesNo.NO.getValue();

    /**
     * Set from the OTP generation response and sent back with the OTP so the caller can pair them.
     */
    public long sessionId = 0;
    /**
     * When false, all but the last digits of the mobile number are masked on screen.
     */
    public boolean hasViewPermission = true;
    /**
     * Set in onStop so that only a return from the background, not the first start, restarts the
     * countdown.
     */
    public boolean wasInBackground = false;

    @Override
    public BaseViewModel getComponent() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        setupInjection();

        // Without a target address there is nothing to verify, so the activity closes at once.
        if (getIntent() == null || getIntent().getStringExtra("param_mobile_number_or_email") == null) {
            finish();
        } else {
            loginType = getIntent().getIntExtra("PARAM_LOGIN_TYPE", 0);
            mobileOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
            retryCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", YesNo.YES.getValue());
            if (getIntent().hasExtra("param_has_view_permission")) {
                hasViewPermission = getIntent().getBooleanExtra("param_has_view_permission", true);
            }
            updateOtpScreen();

            // login type 0 is mobile number
            if (loginType == 0) {
                // The receiver has to exist before onResume registers it for local broadcasts.
                smsReceiver = new SmsReceiver();
                registerSmsRetriever();
            }
        }
    }

    /**
     * Detaches the presenter and unregisters the auxiliary receiver only when they were created.
     */
    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();

        if (auxReceiver != null)
            unregisterReceiver(auxReceiver);

        super.onDestroy();
    }

    @OnClick(R.id.et_otp)
    public void onOtpEditTextClicked() {
        etOtp.requestFocus();
    }

    @Override
    public void onPause() {
        // Stops SMS delivery while paused; onResume registers the receiver again.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(smsReceiver);

        super.onPause();
    }

    @OnClick(R.id.ll_resend_via_email)
    public void onResendEmailClicked() {
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        // Resends through the normal channel; the final false separates this request from the call
        // retry.
        presenter.generateOtp(mobileOrEmail, "91", getOrgId().intValue(), loginType, false);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Only local broadcasts with this action reach the SMS receiver, and only between onResume
        // and onPause.
        localBroadcastManager.registerReceiver(smsReceiver, new IntentFilter("INTENT_FILTER_SMS"));

        super.onResume();
    }

    @OnClick(R.id.ll_retry_call)
    public void onRetryCallClicked() {
        // A call retry is sent only when the caller enabled it; otherwise an error is shown.
        if (retryCallEnabled == YesNo.YES.getValue()) {
            textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
            // The final true requests the OTP by call rather than SMS.
            presenter.generateOtp(mobileOrEmail, "91", getOrgId().intValue(), loginType, true);
        } else
            onError("This feature is not availablse");
    }

    @OnClick(R.id.ll_retry_sms)
    public void onRetrySmsClicked() {
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        presenter.generateOtp(mobileOrEmail, "91", getOrgId().intValue(), loginType, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes counting from the saved secondsLeft in SMS mode after the activity returns from
        // the background.
        if (wasInBackground)
        {
            wasInBackground = false;
            startCountdown(false);
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        // Removes the pending tick so the countdown freezes while stopped; wasInBackground lets
        // onStart resume it.
        if(countdownRunnable!=null)
        handler.removeCallbacks(countdownRunnable);
        wasInBackground = true;
    }

    @OnClick(R.id.b_done)
    public void onSubmitClicked() {
        // Manual entry is blocked only for mobile logins whose intent sets "param_manual_otp" to
        // 0; a missing extra defaults to 1 and allows it.
        if (getIntent().getIntExtra("param_manual_otp", 1) == 0 && loginType == 0) {
            showToast("Manual Entry of OTP has been disabled by App owner");
            return;
        }
        String otp = etOtp.getText().toString();
        // Accepts exactly four characters, so "123" and "12345" are both rejected.
        if (TextUtils.isEmpty(otp) || otp.length() != 4) {
            showToast("Enter a valid OTP!");
            return;
        }

        // Zeroing the counter means any tick that still runs treats the wait as over.
        secondsLeft = 0;
        finishWithOtp(otp);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.tv_info)
    public void oninfoClick()
    {
        onBackPressed();
    }

    /**
     * Clears every pending countdown message, hides the keyboard and returns the OTP with the
     * session id as RESULT_OK before finishing.
     */
    public final void finishWithOtp(String otp) {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        hideKeyboard();
        Bundle data = new Bundle();
        data.putString("param_otp_token", otp);
        data.putLong("param_session_id", sessionId);

        Intent returnIntent = new Intent();
        returnIntent.putExtras(data);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onOtpGenerated(GenerateOtp.GenerateOtpResponse response) {
        // Stores the session id that finishWithOtp later returns with the code.
        sessionId = response.getSessionId();
    }

    @Override
    public void onOtpGenerateError() {
        showError(R.string.otp_generate_error);
    }

    @Override
    public void onPermissionGranted(int requestCode, boolean isGranted) {
        // Only a denial gets a message; a granted permission needs no action.
        if (!isGranted) {
            showMessage(R.string.sms_permission_alert);
        }
    }

    /**
     * Each call decrements once and schedules one tick a second later. The tick updates the label
     * and calls this method again until the count reaches zero, then shows the resend options.
     */
    @Override
    public void startCountdown(boolean isCallMode) {

        secondsLeft--;

        handler = new Handler();
        countdownRunnable =  () -> {
            // Once fillAndFinishOtp has written "OTP Received", later ticks stop without
            // scheduling another.
            if (!String.valueOf(textViewSecCounter.getText()).contains("OTP Received")) {
                // Example: from 31 the ticks show 30 down to 1, and the tick after the one showing
                // 1 finds 0 and shows the resend options.
                if (secondsLeft <= 0)
                    showResendOptions(true);
                else {
                    // Call mode shows the waiting-for-call text; otherwise the waiting-for-SMS
                    // text is shown before the formatted seconds.
                    if (isCallMode)
                        textViewSecCounter.setText(String.format("%s%s", getString(R.string.str_waiting_call), StringUtils.formatTimer(String.valueOf(secondsLeft))));
                    else
                        textViewSecCounter.setText(String.format("%s%s", getString(R.string.str_waiting_otp), StringUtils.formatTimer(String.valueOf(secondsLeft))));
                    startCountdown(isCallMode);
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Sets 61 for a retry the user started and 31 otherwise, which gives a 60 or 30 second
     * countdown once startCountdown decrements.
     */
    @Override
    public void setCallWaitMode(boolean didUserTriggerRetry) {

        if (didUserTriggerRetry)
            secondsLeft = 60 + 1;
        else
            secondsLeft = 30 + 1;
    }

    /**
     * Showing options hides the counter, and hiding them shows it again; the mobile or email
     * resend row is picked by login type.
     */
    @Override
    public void showResendOptions(boolean showOption) {
        if (showOption) {
            if (loginType == 0) {
                ll_resend.setVisibility(View.VISIBLE);
                ll_resend_via_email.setVisibility(View.GONE);
            } else {
                ll_resend.setVisibility(View.GONE);
                ll_resend_via_email.setVisibility(View.VISIBLE);
            }
            textViewSecCounter.setVisibility(View.GONE);
        } else {
            ll_resend.setVisibility(View.GONE);
            ll_resend_via_email.setVisibility(View.GONE);
            textViewSecCounter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point the SMS receiver uses to pass the received text to this activity.
     */
    public static void forwardOtp(OtpActivity otpActivity, String sms) {
        otpActivity.fillAndFinishOtp(sms);
    }

    public final void fillAndFinishOtp(String sms) {
        etOtp.setText(String.valueOf(sms));
        // Besides informing the user, this text stops the countdown runnable.
        textViewSecCounter.setText("OTP Received\n" + "Verifying...");
        finishWithOtp(sms);
    }

    public final void registerSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        // Starts the Play services SMS Retriever; both outcomes are only logged, and this activity
        // itself only listens for the local "INTENT_FILTER_SMS" broadcast.
        Task<Void> tx = client.startSmsRetriever();
        tx.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever,
                // expect broadcast intent
                Log.e("SMS", "success");
            }
        });

        tx.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever, inspect Exception for more details
                Log.e("SMS", "failure");
            }
        });
    }

    /**
     * On any broadcast, creates the SMS receiver when none exists yet.
     */
    public class OtpAuxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (smsReceiver == null)
                smsReceiver = new SmsReceiver();
        }
    }

    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without "PARAM_SMS" asks the user to type the OTP instead.
            if (intent.hasExtra("PARAM_SMS")) {

                OtpActivity.forwardOtp(OtpActivity.this, intent.getStringExtra("PARAM_SMS"));

            } else
                onError("Please enter the OTP");
        }
    }

    public void setupInjection() {
        // Views are bound before the presenter is attached, and after setContentView, so the view
        // fields exist by the time updateOtpScreen and presenter callbacks use them.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public void updateOtpScreen() {

        if (loginType == 0) {

            etTitle.setText("Verify your\nMobile Number");
            tv_data.setText(R.string.text_otp_mobile_info);
            if (hasViewPermission)
                tvInfo.setText("+91 " + mobileOrEmail);
            else {
                // Keeps the characters from index 6 onward, so "1234567890" is shown as "+91
                // XXXXXX7890".
                tvInfo.setText("+91 XXXXXX" + mobileOrEmail.substring(6, mobileOrEmail.length()));

            }
        } else {
            etTitle.setText("Verify your\nEmail ID");
            tv_data.setText(R.string.text_otp_email_info);
            tvInfo.setText(mobileOrEmail);
        }

        // The call retry row is visible only when the caller enabled call retries.
        if (retryCallEnabled == YesNo.YES.getValue()) {
            ll_retry_call.setVisibility(View.VISIBLE);
        } else
            ll_retry_call.setVisibility(View.GONE);

        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        // The first OTP request uses the four-argument overload; the label says please wait until
        // the presenter responds.
        presenter.generateOtp(mobileOrEmail, "91", getOrgId().intValue(), loginType);
    }
}
