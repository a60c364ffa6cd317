/*
 * Builds its layout in code: a title and one button per user type, with Parent shown only when the
 * launching intent allows it. A tap copies the launching intent, so every extra it carried passes
 * on, and points the copy at SignUpActivityV2. It adds the chosen type both as a UserBaseModel and
 * as an int, then starts the form.
 */
package co.valmera.app.ui.common.signupType;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.utils.Analytics;

/**
 * Asks a new user what they sign up as (student, parent or, where allowed, tutor) and opens the
 * sign-up form with that type and the extras this screen was opened with (mobile or email, OTP
 * token, session id ...).
 */
public class SignUpTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24dp in pixels, used as the layout padding and, halved, as each button's top margin: at
        // density 3.0 that is 72px and 36px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(this);
        tvTitle.setText("I am a");
        tvTitle.setTextSize(22);
        tvTitle.setGravity(Gravity.CENTER);
        layout.addView(tvTitle);

        addChoice(layout, "Student", Analytics.UserType.STUDENT.getValue(), padding);
        // A missing extra counts as YES, so Parent is offered unless the caller passes another
        // value.
        if (getIntent().getIntExtra("param_is_parent_login_available", Analytics.YesNo.YES.getValue()) == Analytics.YesNo.YES.getValue()) {
            addChoice(layout, "Parent", Analytics.UserType.PARENT.getValue(), padding);
        }
        addChoice(layout, "Tutor", Analytics.UserType.TUTOR.getValue(), padding);
        setContentView(layout);
    }

    private void addChoice(LinearLayout layout, String label, int userType, int padding) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> openSignUp(userType));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 2;
        layout.addView(button, params);
    }

    public void openSignUp(int userType) {
        UserBaseModel details = new UserBaseModel();
        details.setType(userType);
        String mobileOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
        // new Intent(getIntent()) copies the action, data and all extras; setClass then changes
        // only the target.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, SignUpActivityV2.class);
        intent.putExtra("param_details", details);
        intent.putExtra("param_type", userType);
        if (mobileOrEmail != null) {
            intent.putExtra("param_mobile_number_or_email", mobileOrEmail);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the form does not return
        // here.
        finish();
    }
}
