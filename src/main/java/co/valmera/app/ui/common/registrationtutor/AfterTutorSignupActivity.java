/*
 * Builds a small screen entirely in code, with no layout file: a centred vertical column holding a
 * title, a line of text and a full-width button. The button forwards the incoming intent to the
 * sign-up form and closes this screen.
 */
package co.valmera.app.ui.common.registrationtutor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;

/**
 * The step of a tutor's sign-up between the onboarding slides and the sign-up form: says what the
 * tutor gets, then "Continue" opens the form with the same extras (mobile or email, OTP token,
 * country code ...).
 */
public class AfterTutorSignupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels for this screen, e.g. 48 px at density 2.0; the cast drops any
        // fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(this);
        tvTitle.setText("Set up your institute");
        tvTitle.setTextSize(22);
        tvTitle.setGravity(Gravity.CENTER);
        layout.addView(tvTitle);

        TextView tvText = new TextView(this);
        tvText.setText("Create batches, take attendance, collect fees and share study material with your students, all in one place.");
        tvText.setTextSize(16);
        tvText.setGravity(Gravity.CENTER);
        // Puts half the padding above the text and the full padding below it, spacing the text
        // from the button.
        tvText.setPadding(0, padding / 2, 0, padding);
        layout.addView(tvText);

        Button btnContinue = new Button(this);
        btnContinue.setText("Continue");
        btnContinue.setOnClickListener(v -> {
            // Copying the incoming intent keeps every extra and flag; setClass then changes only
            // the target.
            Intent next = new Intent(getIntent());
            next.setClass(this, SignUpActivityV2.class);
            startActivity(next);
            // Because this screen finishes here, pressing back on the form doesn't return to it.
            finish();
        });
        layout.addView(btnContinue, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
