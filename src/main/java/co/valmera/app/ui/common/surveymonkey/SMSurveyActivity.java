package co.valmera.app.ui.common.surveymonkey;

import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import j.n.d.q_2;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.surveymonkey.BasePresenter2;
import co.valmera.app.ui.base.MvpView;

import m.q.a.e;
import m.q.a.f;

import org.json.JSONObject;

public class SMSurveyActivity extends BaseActivity implements MvpView, e {
    public String surveyScreen = "HOME";
    @Inject
    public BasePresenter2<MvpView> presenter;

    @Override
    public void a(JSONObject jsonObject) {
        // The survey hash and screen are read from the launching intent; screen stays "HOME"
        // unless an extra overrides it.
        presenter.submitSurveyResponse(getIntent().getStringExtra("PARAM_SURVEY_MONKEY_HASH"), surveyScreen);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsurvey);
        // The presenter must be injected and attached before the fragment is shown, because the
        // callbacks use it.
        attachPresenter();
        showFeedbackFragment();
    }

    public void showFeedbackFragment() {
        if (getIntent().hasExtra("PARAM_SURVEY_MONKEY_SCREEN"))
            surveyScreen = getIntent().getStringExtra("PARAM_SURVEY_MONKEY_SCREEN");
        // Add fragment to layout
        f fbFragment = new f();
        try {
            q_2 fragmentTransaction = getSupportFragmentManager().b();
            // The fragment added is the shared instance held on ValmeraApplication, not the
            // local fbFragment created above.
            fragmentTransaction.a(R.id.fragment_container, ValmeraApplication.feedbackFragment, SMFeedbackFragment.r);
            fragmentTransaction.a();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the fragment cannot be added the activity closes, since it has nothing else to
            // show.
            finish();
            return;
        }

    }

    public final void attachPresenter() {
        getInjector().inject(this);
        presenter.onAttach(this);

    }

    @Override
    public ActivityComponent getSurveyView() {
        return null;
    }

    @Override
    public void a(m.q.a.h.a error) {
        finish();
    }
}
