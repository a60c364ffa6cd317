package co.valmera.app.ui.student.cms.instructions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity;
import co.valmera.llp.R;

/**
 * Shows the rules of a CMS test (PARAM_TEST_ID, with its access token PARAM_CMS_ACT) and starts
 * the test taking screen with the same extras when the student taps "Start test".
 */
public class InstructionsActivity extends BaseActivity {
    public static final String PARAM_TEST_ID = "PARAM_TEST_ID";
    public static final String PARAM_CMS_ACT = "PARAM_CMS_ACT";

    public String testId;
    public String cmsAccessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_instructions);
        Object id = getIntent().getExtras() != null ? getIntent().getExtras().get(PARAM_TEST_ID) : null;
        testId = id != null ? String.valueOf(id) : null;
        cmsAccessToken = getIntent().getStringExtra(PARAM_CMS_ACT);
        if (testId == null) {
            showMessage("Error opening test !!\nTry again");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Instructions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_instructions)).setText(
                "1. The test has a fixed duration; the timer starts when you tap Start test.\n\n"
                        + "2. You can move between questions and sections, and mark questions for review.\n\n"
                        + "3. The test is submitted automatically when the time is over.");
        findViewById(R.id.btn_start_test).setOnClickListener(v -> {
            startActivity(new Intent(this, TestTakingActivity.class)
                    .putExtra(PARAM_TEST_ID, testId)
                    .putExtra(PARAM_CMS_ACT, cmsAccessToken));
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
