/*
 * Screen shown before a CMS test begins. onCreate reads the test id and CMS token from the intent,
 * loads the test through dataManager, fills in the instructions text and only then enables the
 * start button. Starting hands the id, the token and the whole loaded test, as Gson JSON, to
 * TestTakingActivity and closes this screen, so the test screen never loads the test again. The
 * load's Disposable is disposed in onDestroy.
 */
package co.valmera.app.ui.student.cms.instructions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.cms.test.CmsTestModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity;
import co.valmera.llp.R;

import com.google.gson.Gson;

import java.util.Locale;

import io.reactivex.disposables.Disposable;

/**
 * Loads a CMS test (PARAM_TEST_ID, with its access token PARAM_CMS_ACT), shows its instructions,
 * duration, marks and number of questions, and starts the test taking screen with the loaded test
 * when the student taps "Start test".
 */
public class InstructionsActivity extends BaseActivity {
    /**
     * These use the same key strings as TestTakingActivity's PARAM_TEST_ID and PARAM_CMS_ACT,
     * which is how that screen reads what is put here.
     */
    public static final String PARAM_TEST_ID = "PARAM_TEST_ID";
    public static final String PARAM_CMS_ACT = "PARAM_CMS_ACT";

    public String testId;
    public String cmsAccessToken;
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_instructions);
        // The id extra is read as any type and turned into text, so an int 42 and a String "42"
        // both give "42".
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
        View start = findViewById(R.id.btn_start_test);
        // Disabled until the test has loaded, so a tap cannot start a test that is not there.
        start.setEnabled(false);
        disposable = dataManager.getCmsTest(cmsAccessToken, testId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // The text puts the duration, marks and question count first, then the test's
                    // own instructions and the system's, each a blank line apart. nonNull keeps a
                    // missing one from printing as "null".
                    CmsTestModel.Test test = response.test;
                    ((TextView) findViewById(R.id.tv_instructions)).setText(String.format(Locale.ENGLISH,
                            "Duration: %d minutes\nTotal marks: %d\nQuestions: %d\n\n%s\n\n%s", test.getDuration(), test.getTotalMarks(),
                            test.getTotalNumberOfQuestions(), nonNull(test.getInstructions()), nonNull(test.getSystemInstructions())));
                    start.setEnabled(true);
                    start.setOnClickListener(v -> {
                        startActivity(new Intent(this, TestTakingActivity.class)
                                .putExtra(PARAM_TEST_ID, testId)
                                .putExtra(PARAM_CMS_ACT, cmsAccessToken)
                                .putExtra(TestTakingActivity.PARAM_TEST, new Gson().toJson(test)));
                        // Closed so that leaving the test does not come back to its instructions.
                        finish();
                    });
                }, error -> onError(TestTakingActivity.messageOf(error)));
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public void onDestroy() {
        if (disposable != null) disposable.dispose();
        super.onDestroy();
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
