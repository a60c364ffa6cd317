/*
 * Shows a survey feedback fragment and reports a completed survey through the presenter. onCreate
 * injects and attaches the presenter, reads the optional screen name, then adds the shared
 * feedback fragment. When the fragment reports a response, the survey hash and that screen name
 * are submitted and the activity closes; an error closes it without submitting.
 */
package co.valmera.app.ui.common.surveymonkey;

import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.surveymonkey.SurveyPresenter;
import co.valmera.app.ui.base.MvpView;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONObject;

public class SMSurveyActivity extends BaseActivity implements MvpView, SMFeedbackFragmentListener {
    /**
     * Screen tag sent with the response; stays "HOME" unless the launch intent carries
     * PARAM_SURVEY_MONKEY_SCREEN.
     */
    public String surveyScreen = "HOME";
    @Inject
    public SurveyPresenter<MvpView> presenter;

    @Override
    public void onFeedbackFragmentResponseReceived(JSONObject jsonObject) {
        // A launch intent without PARAM_SURVEY_MONKEY_HASH passes null as the hash.
        presenter.submitSurveyResponse(getIntent().getStringExtra("PARAM_SURVEY_MONKEY_HASH"), surveyScreen);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsurvey);
        // Injection has to come before showFeedbackFragment so presenter is set before any
        // fragment callback can use it.
        attachPresenter();
        showFeedbackFragment();
    }

    public void showFeedbackFragment() {
        if (getIntent().hasExtra("PARAM_SURVEY_MONKEY_SCREEN"))
            surveyScreen = getIntent().getStringExtra("PARAM_SURVEY_MONKEY_SCREEN");
        // Add fragment to layout
        SMFeedbackFragment fbFragment = new SMFeedbackFragment();
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment added is the shared instance held on ValmeraApplication, not the
            // local fbFragment created above.
            fragmentTransaction.add(R.id.fragment_container, ValmeraApplication.feedbackFragment, SMFeedbackFragment.TAG);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
            return;
        }

    }

    public final void attachPresenter() {
        getActivityComponent().inject(this);
        presenter.onAttach(this);

    }

    @Override
    public BaseViewModel getComponent() {
        // No view model is supplied for this screen.
        return null;
    }

    @Override
    public void onFeedbackFragmentResponseError(SMError error) {
        finish();
    }
}
