/*
 * Shows a student's results for one test: a header, first and last attempt scores with grades,
 * times, ranks and section breakdowns, plus optional challenge and share cards. onCreate reads the
 * test and batch models from the intent extras, injects dependencies, binds views, attaches the
 * presenter and asks it to fetch stats for the batch test. showTestStats is the view callback that
 * fills the screen from a StudentTestStatsv2. It picks one of two layouts: an ongoing layout with
 * a reattempt button, or a done layout with leaderboard, average and projected-rank details. Taps
 * lead to solution pages, a leaderboard, deeplinks, a peer challenge page whose return triggers a
 * fresh stats fetch, or, through openTestLink, the test itself.
 */
package co.valmera.app.ui.student.testdetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.student.StudentTestStats;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.llp.R;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.tests.SectionsAdapter;
import co.valmera.app.ui.student.testdetails.Presenter;
import co.valmera.app.ui.student.testdetails.TestStatsView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;

/**
 * Serves as the presenter's TestStatsView and as the SectionListener handed to every
 * SectionsAdapter it builds. Most view fields are bound by ButterKnife, while the per-attempt
 * fields are found inside the attempt cards by initAttemptViews.
 */
public class StudentTestPerformanceActivity extends BaseActivity implements TestStatsView, SectionsAdapter.SectionListener {

    @BindView(R.id.tv_test_name)
    public TextView tv_test_name;
    @BindView(R.id.tv_assignee_name)
    public TextView tv_assignee_name;
    @BindView(R.id.ll_online_label)
    public LinearLayout ll_online_label;
    @BindView(R.id.ll_offline_label)
    public LinearLayout ll_offline_label;
    @BindView(R.id.tv_test_date)
    public TextView tv_test_date;
    @BindView(R.id.tv_test_time)
    public TextView tv_test_time;
    /**
     * Not bound by ButterKnife: initAttemptViews takes it from inside the first done-attempt card,
     * and setupTestDetails reads it, so initAttemptViews has to run first or this is still null.
     */
    public RelativeLayout rlFirstTestTime;
    @BindView(R.id.btnReattemptTest)
    public Button btnReattemptTest;

    @BindView(R.id.tv_label_result)
    public TextView tv_label_result;
    @BindView(R.id.tv_challenges)
    public TextView tv_challenges;
    @BindView(R.id.ll_challenges_card)
    public CardView ll_challenges_card;

    @BindView(R.id.cv_sections_done_first_attempt)
    public View cv_sections_done_first_attempt;
    @BindView(R.id.cv_sections_done_last_attempt)
    public View cv_sections_done_last_attempt;

    /**
     * These per-attempt views share resource ids across cards, so initAttemptViews finds each one
     * inside its own card instead of binding it at activity level; they stay null until that
     * method runs.
     */
    public LinearLayout llFirstRank;
    public LinearLayout llLastRank;
    public TextView tvFirstRank;
    public TextView tvLastRank;
    public TextView tvProjectedRank;
    public TextView tvRankLabel;
    public TextView tvFirstHighestMax;
    public TextView tvFirstHighestObtained;
    public TextView tvFirstObtainedMarks;
    public TextView tvLastObtainedMarks;
    public TextView tvFirstTimeTaken, tvLastTimeTaken;
    public TextView tvFirstAvgTime;
    public TextView tvFirstObtainedGrade, tvLastObtainedGrade;
    public TextView tvFirstAvgGrade, tvLastAvgGrade;
    public Button btnFirstViewSolution, btnLastViewSolution;
    public TextView tvFirstMaxMarks, tvLastMaxMarks;

    @BindView(R.id.rl_button_text)
    public RelativeLayout rl_button_text;
    @BindView(R.id.cv_first_attempt_done)
    public View cv_first_attempt_done;
    @BindView(R.id.cv_last_attempt_done)
    public View cv_last_attempt_done;

    @BindView(R.id.rv_sections_done_first_attempt)
    public RecyclerView rv_sections_done_first_attempt;
    @BindView(R.id.rv_sections_done_last_attempt)
    public RecyclerView rv_sections_done_last_attempt;


    /**
     * Used only to supply the hash that replaces the {hash} placeholder in the challenge-friends
     * URL.
     */
    @Inject
    public DataManager dataManager;
    /**
     * Attached to this activity in injectDependencies; it fetches stats and test links, formats
     * header times and, through shouldHideReattempt, can withdraw the reattempt option.
     */
    @Inject
    public Presenter<TestStatsView> presenter;

    /**
     * Ongoing-layout counterparts of the done fields above, also found per card in
     * initAttemptViews.
     */
    public TextView tvFirstOngoingMarks, tvLastOngoingMarks;
    public Button btnFirstOngoingSolution, btnLastOngoingSolution;
    public TextView tvFirstOngoingMaxMarks, tvLastOngoingMaxMarks;
    public TextView tvFirstOngoingGrade, tvLastOngoingGrade;
    public TextView tvFirstOngoingTime, tvLastOngoingTime;

    @BindView(R.id.ll_ongoing_test)
    public LinearLayout ll_ongoing_test;
    @BindView(R.id.ll_done_test)
    public LinearLayout ll_done_test;
    @BindView(R.id.tv_label_first_done)
    public TextView tv_label_first_done;
    @BindView(R.id.tv_label_last_done)
    public TextView tv_label_last_done;
    @BindView(R.id.tv_label_first_ongoing)
    public TextView tv_label_first_ongoing;
    @BindView(R.id.tv_label_last_ongoing)
    public TextView tv_label_last_ongoing;

    @BindView(R.id.cv_first_attempt_ongoing)
    public View cv_first_attempt_ongoing;
    @BindView(R.id.cv_last_attempt_ongoing)
    public View cv_last_attempt_ongoing;

    @BindView(R.id.cv_sections_ongoing_first_attempt)
    public View cv_sections_ongoing_first_attempt;
    @BindView(R.id.cv_sections_ongoing_last_attempt)
    public View cv_sections_ongoing_last_attempt;
    @BindView(R.id.rv_sections_ongoing_first_attempt)
    public RecyclerView rv_sections_ongoing_first_attempt;
    @BindView(R.id.rv_sections_ongoing_last_attempt)
    public RecyclerView rv_sections_ongoing_last_attempt;
    @BindView(R.id.llAttemptsLeft)
    public LinearLayout llAttemptsLeft;
    @BindView(R.id.tv_reattempts_left)
    public TextView tvReattemptsLeft;

    @BindView(R.id.llRank)
    public LinearLayout llRank;
    @BindView(R.id.llPoints)
    public LinearLayout llPoints;
    @BindView(R.id.ivRank)
    public ImageView ivRank;
    @BindView(R.id.textRank)
    public TextView textRank;
    @BindView(R.id.tvRank)
    public TextView tvRank;
    @BindView(R.id.ivPoints)
    public ImageView ivPoints;
    @BindView(R.id.tvPoints)
    public TextView tvPoints;
    @BindView(R.id.textPoints)
    public TextView textPoints;

    @BindView(R.id.rlWinPoints)
    public RelativeLayout rlWinPoints;
    @BindView(R.id.ivBottomPoints)
    public ImageView ivBottomPoints;
    @BindView(R.id.ivNext)
    public ImageView ivNext;
    @BindView(R.id.tvWinPoints)
    public TextView tvWinPoints;

    @BindView(R.id.tvScoreboard)
    public TextView tvScoreboard;
    @BindView(R.id.tvMissingOut)
    public TextView tvMissingOut;
    @BindView(R.id.tvButtonPointsText)
    public TextView tvButtonPointsText;
    @BindView(R.id.ivWinPoints)
    public ImageView ivWinPoints;

    @BindView(R.id.tvHow)
    public TextView tvHow;
    @BindView(R.id.rlBackgroundImage)
    public RelativeLayout rlBackgroundImage;

    @BindView(R.id.button)
    public Button button;
    @BindView(R.id.button_container)
    public RelativeLayout button_container;

    /**
     * Both models come from the intent extras in onCreate and are non-null once initViews runs;
     * their batch test id and batch code key every stats fetch.
     */
    public BatchBaseModel batchModel;
    public TestBaseModel testModel;
    /**
     * Intent extra key for isOngoing; callers put a boolean under it, and an absent extra reads as
     * false.
     */
    public static String isOngoingParam = "PARAM_IS_ONGOING";

    /**
     * Selects the ongoing layout in showTestStats only when it is true and the test is also
     * attempted and online.
     */
    public boolean isOngoing = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1231 is the request code used when the friends button opens the peer challenge page. On
        // return the stats are requested again, whatever the result code, so the whole screen is
        // redrawn by the next showTestStats. Other request codes, including 1324, are ignored
        // here.
        if (requestCode == 1231) {
            presenter.fetchTestStats(testModel.getBatchTestId(), batchModel.getBatchCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before injectDependencies, because ButterKnife.bind looks the
        // annotated views up in it.
        setContentView(R.layout.activity_student_test_performance);

        // Both parcelable extras are required. If either is absent the screen shows an error toast
        // and closes without injecting or fetching, so no later method runs with null models.
        if (getIntent() != null && getIntent().getParcelableExtra("param_test") != null
                && getIntent().getParcelableExtra("param_batch_details") != null) {
            testModel = getIntent().getParcelableExtra("param_test");
            batchModel = getIntent().getParcelableExtra("param_batch_details");
            // A false flag here, the default, routes rendering to the done layout.
            isOngoing = getIntent().getBooleanExtra(isOngoingParam, false);
            // Injection comes before initViews because initViews uses the bound views and the
            // injected presenter.
            injectDependencies();
            initViews();
        } else {
            showToast("Error showing stats !!\nTry again");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header from testModel alone, before any stats arrive. Offline tests hide the time
     * row inside the first-attempt card. Online CLP_CMS tests show a start-to-end range, other
     * online tests show only the end time, and every other type takes the start-time branch. The
     * date view is always hidden, and the online and offline labels are toggled as a pair.
     */
    public final void setupTestDetails() {
        if (testModel.getTestType() == Analytics.TestType.Offline.getValue()) {
            rlFirstTestTime.setVisibility(View.GONE);
        } else {
            rlFirstTestTime.setVisibility(View.VISIBLE);
        }

        tv_test_name.setText(testModel.getTestName());
        tv_assignee_name.setText("by " + testModel.getTutorName());
        // The date view is hidden on every path; the time line below carries all timing shown in
        // the header.
        tv_test_date.setVisibility(View.GONE);

        // The first check tests Offline and this one tests Online, so a type equal to neither
        // keeps the time row visible and gets the Starts at text.
        if (testModel.getTestType() == Analytics.TestType.Online.getValue()) {
            if (testModel.getOnlineTestType() == Analytics.OnlineTestType.CLP_CMS.getValue()) {
                // Both ends go through the presenter's date-time formatter and are joined with a
                // spaced dash in English locale.
                tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s",
                        presenter.getFormattedDateTime(testModel.getStartTime()),
                        presenter.getFormattedDateTime(testModel.getEndTime())));
            } else {
                tv_test_time.setText(String.format(Locale.ENGLISH, "Ends at %s", presenter.getFormattedTime(testModel.getEndTime())));
            }
            ll_online_label.setVisibility(View.VISIBLE);
            ll_offline_label.setVisibility(View.GONE);


        } else {
            tv_test_time.setText(String.format(Locale.ENGLISH, "Starts at %s", presenter.getFormattedTime(testModel.getStartTime())));
            ll_offline_label.setVisibility(View.VISIBLE);
            ll_online_label.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the per-attempt views inside each attempt card. The two done cards, and likewise the
     * two ongoing cards, reuse the same ids, so each lookup is scoped to its card view; the lint
     * suppression covers this repeated-id pattern. The card views must already be bound, and this
     * must run before setupTestDetails, which reads rlFirstTestTime.
     */
    @SuppressLint("CutPasteId")
    public final void initAttemptViews() {
        //first attempt views
        tvFirstMaxMarks = cv_first_attempt_done.findViewById(R.id.tv_max_marks);
        tvFirstHighestObtained = cv_first_attempt_done.findViewById(R.id.tv_highest_obtained_marks);
        tvFirstHighestMax = cv_first_attempt_done.findViewById(R.id.tv_highest_max_marks);
        tvFirstTimeTaken = cv_first_attempt_done.findViewById(R.id.tv_time_taken);
        tvFirstAvgTime = cv_first_attempt_done.findViewById(R.id.tv_avg_time_taken);
        tvFirstObtainedGrade = cv_first_attempt_done.findViewById(R.id.tv_obtained_grade);
        tvFirstAvgGrade = cv_first_attempt_done.findViewById(R.id.tv_avg_grade);
        btnFirstViewSolution = cv_first_attempt_done.findViewById(R.id.btn_view_sol);
        tvFirstObtainedMarks = cv_first_attempt_done.findViewById(R.id.tv_obtained_marks);
        rlFirstTestTime = cv_first_attempt_done.findViewById(R.id.rl_student_test_time);
        llFirstRank = cv_first_attempt_done.findViewById(R.id.ll_done_rank);
        tvFirstRank = cv_first_attempt_done.findViewById(R.id.tv_obtained_rank);



        //last attempt views
        tvLastMaxMarks = cv_last_attempt_done.findViewById(R.id.tv_max_marks);
        tvLastTimeTaken = cv_last_attempt_done.findViewById(R.id.tv_time_taken);
        tvLastObtainedGrade = cv_last_attempt_done.findViewById(R.id.tv_obtained_grade);
        tvLastAvgGrade = cv_last_attempt_done.findViewById(R.id.tv_avg_grade);
        btnLastViewSolution = cv_last_attempt_done.findViewById(R.id.btn_view_sol);
        tvLastObtainedMarks = cv_last_attempt_done.findViewById(R.id.tv_obtained_marks);
        // The projected rank view and its label are taken only from the last done card;
        // showTestStats fills them when both attempts are present.
        tvProjectedRank = cv_last_attempt_done.findViewById(R.id.tv_obtained_rank_projected);
        tvRankLabel = cv_last_attempt_done.findViewById(R.id.tv_rank_label);
        llLastRank = cv_last_attempt_done.findViewById(R.id.ll_done_rank);
        tvLastRank = cv_last_attempt_done.findViewById(R.id.tv_obtained_rank);


        //Ongoing test
        //first attempt
        tvFirstOngoingMarks = cv_first_attempt_ongoing.findViewById(R.id.tv_obtained_marks_ongoing);
        tvFirstOngoingMaxMarks = cv_first_attempt_ongoing.findViewById(R.id.tv_max_marks_ongoing);
        tvFirstOngoingTime = cv_first_attempt_ongoing.findViewById(R.id.tv_time_taken_ongoing);
        tvFirstOngoingGrade = cv_first_attempt_ongoing.findViewById(R.id.tv_obtained_grade_ongoing);
        btnFirstOngoingSolution = cv_first_attempt_ongoing.findViewById(R.id.btn_view_sol_ongoing);

        //last attempt
        tvLastOngoingMarks = cv_last_attempt_ongoing.findViewById(R.id.tv_obtained_marks_ongoing);
        tvLastOngoingMaxMarks = cv_last_attempt_ongoing.findViewById(R.id.tv_max_marks_ongoing);
        tvLastOngoingTime = cv_last_attempt_ongoing.findViewById(R.id.tv_time_taken_ongoing);
        tvLastOngoingGrade = cv_last_attempt_ongoing.findViewById(R.id.tv_obtained_grade_ongoing);
        btnLastOngoingSolution = cv_last_attempt_ongoing.findViewById(R.id.btn_view_sol_ongoing);
    }

    public final void injectDependencies() {
        activityComponent.inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    /**
     * Runs after setContentView; the icon is set before the toolbar becomes the support action
     * bar, and home-as-up routes taps to onOptionsItemSelected.
     */
    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Attempt views come first because setupTestDetails uses rlFirstTestTime; the toolbar and
     * header follow, and the stats fetch is last so every view it may touch already exists.
     */
    public final void initViews() {
        initAttemptViews();
        setupToolbar();
        setupTestDetails();
        presenter.fetchTestStats(testModel.getBatchTestId(), batchModel.getBatchCode());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns this activity so the presenter can reach it as a BaseActivity.
        return this;
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    @Override
    public void navigateBack() {
        // Lets the presenter close the screen through normal back handling.
        onBackPressed();
    }

    /**
     * Renders one stats response. Challenge cards are set up first, apart from either layout. Then
     * one of two layouts is shown: the ongoing layout when the screen was opened as ongoing for an
     * attempted online test, otherwise the done layout. In each, a card is filled for every
     * attempt present, and the first and last labels appear only when a last attempt exists, so a
     * single attempt shows unlabeled.
     */
    @Override
    public void showTestStats(StudentTestStatsv2 testStats) {

        setupChallengesCard(testStats.getChallengesCard(), testStats.getCanWinCard(), testStats.getChallengeFriendCTA());

        // Either attempt may be null; a null attempt hides both its card and its sections card.
        StudentTestStats firstAttempt = testStats.getFirstAttempt();
        StudentTestStats lastAttempt = testStats.getLastAttempt();

        // A result label that StringUtils.isNotEmpty rejects hides the line instead of leaving
        // older text on screen.
        if (StringUtils.isNotEmpty(testStats.getResultLabel())) {
            tv_label_result.setText(testStats.getResultLabel());
            tv_label_result.setVisibility(View.VISIBLE);
        } else {
            tv_label_result.setVisibility(View.GONE);
        }


        // testModel is already non-null after onCreate. Attempted must equal YES and the type must
        // be Online, so an offline or unattempted test opened as ongoing still gets the done
        // layout.
        if (isOngoing && testModel != null &&
                testModel.getIsAttempted() == Analytics.YesNo.YES.getValue() &&
                testModel.getTestType() == Analytics.TestType.Online.getValue()) {

            ll_ongoing_test.setVisibility(View.VISIBLE);
            ll_done_test.setVisibility(View.GONE);

            // Done labels are hidden here and ongoing labels in the other branch, so each render
            // leaves only its own layout's labels on.
            tv_label_first_done.setVisibility(View.GONE);
            tv_label_last_done.setVisibility(View.GONE);

            if (firstAttempt != null) {

                cv_first_attempt_ongoing.setVisibility(View.VISIBLE);

                // A null score is shown as Absent with no max marks and a dash for the grade.
                // Otherwise marks print with one decimal in US locale, e.g. 37.5 stays 37.5 and 40
                // becomes 40.0, while max marks are cut to an int, e.g. 99.9 prints as /99.
                if (firstAttempt.getScoredMarks() == null) {
                    tvFirstOngoingMarks.setText("Absent");
                    tvFirstOngoingMaxMarks.setVisibility(View.GONE);
                    tvFirstOngoingGrade.setText("-");
                } else {
                    tvFirstOngoingMarks.setText(String.format(Locale.US, "%.1f", firstAttempt.getScoredMarks()));
                    if (firstAttempt.getMaxMarks() != null) {
                        tvFirstOngoingMaxMarks.setText(" /" + firstAttempt.getMaxMarks().intValue());
                    } else {
                        tvFirstOngoingMaxMarks.setText(" / -");
                    }

                    // Grades are upper-cased for display, e.g. b+ becomes B+; a grade that
                    // StringUtils.isNotEmpty rejects shows a dash.
                    if (StringUtils.isNotEmpty(firstAttempt.getStudentObtainedGrade())) {
                        tvFirstOngoingGrade.setText(firstAttempt.getStudentObtainedGrade().toUpperCase());
                    } else {
                        tvFirstOngoingGrade.setText("-");
                    }

                }
                // Time taken is kept as a string and passed through StringUtils.formatTimeTaken
                // with this context; otherwise a dash is shown.
                if (StringUtils.isNotEmpty(firstAttempt.getStudentTimeTaken())) {
                    tvFirstOngoingTime.setText(String.valueOf(StringUtils.formatTimeTaken(firstAttempt.getStudentTimeTaken(), this)));
                } else {
                    tvFirstOngoingTime.setText("-");
                }

                // TextUtils.isEmpty treats null and empty alike, so the button appears only for a
                // non-empty URL; the listener below is attached in both cases and reads this
                // attempt's URL when tapped.
                if (TextUtils.isEmpty(firstAttempt.getSolutionUrl())) {
                    btnFirstOngoingSolution.setVisibility(View.GONE);
                } else {
                    btnFirstOngoingSolution.setVisibility(View.VISIBLE);
                }
                btnFirstOngoingSolution.setOnClickListener(v -> {
                    Intent intent_cms = new Intent(StudentTestPerformanceActivity.this, CMSWebviewActivity.class);
                    intent_cms.putExtra("PARAM_CMS_URL", firstAttempt.getSolutionUrl());
                    startActivity(intent_cms);
                });

                // The sections card appears only when the list has entries; each render builds a
                // new SectionsAdapter with this activity as its listener.
                if (firstAttempt.getSectionsList() != null && firstAttempt.getSectionsList().size() > 0) {
                    cv_sections_ongoing_first_attempt.setVisibility(View.VISIBLE);

                    SectionsAdapter adapter = new SectionsAdapter(this, firstAttempt.getSectionsList(),
                            false, true, this);
                    rv_sections_ongoing_first_attempt.setAdapter(adapter);
                } else {
                    cv_sections_ongoing_first_attempt.setVisibility(View.GONE);
                }
            } else {
                cv_first_attempt_ongoing.setVisibility(View.GONE);
                cv_sections_ongoing_first_attempt.setVisibility(View.GONE);
            }

            // The first and last labels depend on the last attempt: they appear only when one
            // exists.
            if (lastAttempt != null) {

                tv_label_first_ongoing.setVisibility(View.VISIBLE);
                tv_label_last_ongoing.setVisibility(View.VISIBLE);

                cv_last_attempt_ongoing.setVisibility(View.VISIBLE);

                // Same absent, marks, grade and time rules as the first ongoing card.
                if (lastAttempt.getScoredMarks() == null) {
                    tvLastOngoingMarks.setText("Absent");
                    tvLastOngoingMaxMarks.setVisibility(View.GONE);
                    tvLastOngoingGrade.setText("-");
                } else {
                    tvLastOngoingMarks.setText(String.format(Locale.US, "%.1f", lastAttempt.getScoredMarks()));
                    if (lastAttempt.getMaxMarks() != null) {
                        tvLastOngoingMaxMarks.setText(" /" + lastAttempt.getMaxMarks().intValue());
                    } else {
                        tvLastOngoingMaxMarks.setText(" / -");
                    }
                    if (StringUtils.isNotEmpty(lastAttempt.getStudentObtainedGrade())) {
                        tvLastOngoingGrade.setText(lastAttempt.getStudentObtainedGrade().toUpperCase());
                    } else {
                        tvLastOngoingGrade.setText("-");
                    }

                }
                if (StringUtils.isNotEmpty(lastAttempt.getStudentTimeTaken())) {
                    tvLastOngoingTime.setText(String.valueOf(StringUtils.formatTimeTaken(lastAttempt.getStudentTimeTaken(), this)));
                } else {
                    tvLastOngoingTime.setText("-");
                }

                if (TextUtils.isEmpty(lastAttempt.getSolutionUrl())) {
                    btnLastOngoingSolution.setVisibility(View.GONE);
                } else {
                    btnLastOngoingSolution.setVisibility(View.VISIBLE);
                }
                btnLastOngoingSolution.setOnClickListener(v -> {
                    Intent intent_cms = new Intent(StudentTestPerformanceActivity.this, CMSWebviewActivity.class);
                    intent_cms.putExtra("PARAM_CMS_URL", lastAttempt.getSolutionUrl());
                    startActivity(intent_cms);
                });


                if (lastAttempt.getSectionsList() != null && lastAttempt.getSectionsList().size() > 0) {
                    cv_sections_ongoing_last_attempt.setVisibility(View.VISIBLE);

                    SectionsAdapter adapter = new SectionsAdapter(this, lastAttempt.getSectionsList(),
                            false, true, this);
                    rv_sections_ongoing_last_attempt.setAdapter(adapter);
                } else {
                    cv_sections_ongoing_last_attempt.setVisibility(View.GONE);
                }

            } else {
                cv_last_attempt_ongoing.setVisibility(View.GONE);
                cv_sections_ongoing_last_attempt.setVisibility(View.GONE);

                tv_label_first_ongoing.setVisibility(View.GONE);
                tv_label_last_ongoing.setVisibility(View.GONE);

            }

            // Starts hidden while keeping its space; the attempt-count branch below decides the
            // final state.
            btnReattemptTest.setVisibility(View.INVISIBLE);

            // When the presenter withdraws reattempts, the count on testModel itself is set to 0,
            // which the next check reads as none left and which the click handler would also log.
            if (presenter.shouldHideReattempt()) {
                testModel.setNumberOfAttempts(0L);
            }

            // A count of -1 shows the button without the attempts-left row, 0 hides both, and any
            // other count shows both with the number, e.g. 2 gives You have 2 more attempts left
            // before the deadline is over. This count is formatted with the device locale, unlike
            // the marks.
            if (testModel.getNumberOfAttempts() == -1L) {
                llAttemptsLeft.setVisibility(View.GONE);
                btnReattemptTest.setVisibility(View.VISIBLE);
                btnReattemptTest.setText(R.string.label_reattempt_test);
            } else if (testModel.getNumberOfAttempts() == 0L) {
                btnReattemptTest.setVisibility(View.GONE);
                llAttemptsLeft.setVisibility(View.GONE);
            } else {
                llAttemptsLeft.setVisibility(View.VISIBLE);
                tvReattemptsLeft.setVisibility(View.VISIBLE);
                String reattemptsText = String.format(Locale.getDefault(), "You have %d more attempts left before the deadline is over.",
                        testModel.getNumberOfAttempts());
                tvReattemptsLeft.setText(reattemptsText);
                btnReattemptTest.setVisibility(View.VISIBLE);
                btnReattemptTest.setText(R.string.label_reattempt_test);
            }

            // The analytics map is built inside try, so a failure in logging, such as a null
            // getter, goes to ErrorLogger and the test link is still requested; openTestLink is
            // the view callback that then opens it.
            btnReattemptTest.setOnClickListener(view -> {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ACTION", "Online test attempt click");
                    map.put("batchId", batchModel.getBatchId());
                    map.put("batchCode", batchModel.getBatchCode());
                    map.put("batchTestId", testModel.getBatchTestId());
                    map.put("noOfAttemptsLeft", testModel.getNumberOfAttempts());
                    AnalyticsLogger.AnalyticsTracker.logEvent(map, this);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                presenter.fetchTestLink(testModel);
            });

        } else {

            // Done layout: ongoing labels and the attempts-left row belong only to the ongoing
            // layout, so they are hidden here.
            ll_ongoing_test.setVisibility(View.GONE);
            ll_done_test.setVisibility(View.VISIBLE);

            tv_label_first_ongoing.setVisibility(View.GONE);
            tv_label_last_ongoing.setVisibility(View.GONE);

            llAttemptsLeft.setVisibility(View.GONE);

            // Same absent, marks and grade rules as the ongoing cards; the done card adds rank,
            // highest marks and average time and grade.
            if (firstAttempt != null) {
                cv_first_attempt_done.setVisibility(View.VISIBLE);
                if (firstAttempt.getScoredMarks() == null) {
                    tvFirstObtainedMarks.setText("Absent");
                    tvFirstMaxMarks.setVisibility(View.GONE);
                    tvFirstObtainedGrade.setText("-");
                } else {
                    tvFirstObtainedMarks.setText(String.format(Locale.US, "%.1f", firstAttempt.getScoredMarks()));
                    if (firstAttempt.getMaxMarks() != null) {
                        tvFirstMaxMarks.setText(" /" + firstAttempt.getMaxMarks().intValue());
                    } else {
                        tvFirstMaxMarks.setText(" / -");
                    }

                    if (StringUtils.isNotEmpty(firstAttempt.getStudentObtainedGrade())) {
                        tvFirstObtainedGrade.setText(firstAttempt.getStudentObtainedGrade().toUpperCase());
                    } else {

                        tvFirstObtainedGrade.setText("-");
                    }

                }

                // A rank of 0 counts as no rank: the rank row is hidden and its text set to a
                // dash.
                if (firstAttempt.getRank() != 0) {
                    llFirstRank.setVisibility(View.VISIBLE);
                    tvFirstRank.setText(String.valueOf(firstAttempt.getRank()));
                } else {
                    llFirstRank.setVisibility(View.GONE);
                    tvFirstRank.setText("-");
                }

                // The highest-marks pair exists only on the first done card; null values show
                // dashes, and the max-marks dash here is /- without the space used elsewhere.
                if (firstAttempt.getMaxScoredMarks() != null) {
                    tvFirstHighestObtained.setText(String.format(Locale.US, "%.1f", firstAttempt.getMaxScoredMarks()));
                } else {
                    tvFirstHighestObtained.setText("-");
                }
                if (firstAttempt.getMaxMarks() != null) {
                    tvFirstHighestMax.setText(" /" + firstAttempt.getMaxMarks().intValue());
                } else {
                    tvFirstHighestMax.setText(" /-");
                }
                if (StringUtils.isNotEmpty(firstAttempt.getStudentTimeTaken())) {
                    tvFirstTimeTaken.setText(String.valueOf(StringUtils.formatTimeTaken(firstAttempt.getStudentTimeTaken(), this)));
                } else {
                    tvFirstTimeTaken.setText("-");
                }
                // Average time and average grade follow the same dash-on-empty rule as the
                // student's own values.
                if (StringUtils.isNotEmpty(firstAttempt.getAvgTimeTaken())) {
                    tvFirstAvgTime.setText(String.valueOf(StringUtils.formatTimeTaken(firstAttempt.getAvgTimeTaken(), this)));
                } else {
                    tvFirstAvgTime.setText("-");
                }

                if (StringUtils.isNotEmpty(firstAttempt.getAvgGrade())) {
                    tvFirstAvgGrade.setText(firstAttempt.getAvgGrade().toUpperCase());
                } else {
                    tvFirstAvgGrade.setText("-");
                }

                // For offline tests the solution button becomes a leaderboard link: hidden when
                // the stats limit is 0, and given a click handler only when the test id is not -1.
                if (testModel.getTestType() == Analytics.TestType.Offline.getValue()) {

                    if (testStats.getLimit() == 0)
                        btnFirstViewSolution.setVisibility(View.GONE);
                    else
                        btnFirstViewSolution.setVisibility(View.VISIBLE);

                    btnFirstViewSolution.setText("View Leaderboard");
                    if (testStats.getTestId() != -1) {
                        btnFirstViewSolution.setOnClickListener(v -> {
                            try {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("ACTION", "Offline test leaderboard view");
                                map.put("batchId", batchModel.getBatchId());
                                map.put("batchCode", batchModel.getBatchCode());
                                map.put("batchTestId", testModel.getBatchTestId());
                                AnalyticsLogger.AnalyticsTracker.logEvent(map, this);
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                            // Opens the leaderboard for this batch test with the batch-only type,
                            // the test id and the limit from the stats.
                            startActivity(new Intent(StudentTestPerformanceActivity.this, LeaderBoardActivity.class)
                                    .putExtra("PARAM_BATCH_TEST_ID", testModel.getBatchTestId())
                                    .putExtra("PARAM_TYPE", "TYPE_BATCH_ONLY")
                                    .putExtra("PARAM_TEST_ID", testStats.getTestId())
                                    .putExtra("PARAM_LIMIT", testStats.getLimit()));
                        });
                    }

                } else {

                    // Online done tests differ from the ongoing layout here: the listener is
                    // attached only when a URL exists.
                    if (TextUtils.isEmpty(firstAttempt.getSolutionUrl())) {
                        btnFirstViewSolution.setVisibility(View.GONE);
                    } else {
                        btnFirstViewSolution.setVisibility(View.VISIBLE);
                        btnFirstViewSolution.setOnClickListener(v -> {
                            Intent intent_cms = new Intent(StudentTestPerformanceActivity.this, CMSWebviewActivity.class);
                            intent_cms.putExtra("PARAM_CMS_URL", firstAttempt.getSolutionUrl());
                            startActivity(intent_cms);
                        });
                    }
                }

                if (firstAttempt.getSectionsList() != null && firstAttempt.getSectionsList().size() > 0) {
                    cv_sections_done_first_attempt.setVisibility(View.VISIBLE);

                    SectionsAdapter adapter = new SectionsAdapter(this, firstAttempt.getSectionsList(),
                            false, true, this);
                    rv_sections_done_first_attempt.setAdapter(adapter);
                } else {
                    cv_sections_done_first_attempt.setVisibility(View.GONE);
                }
            } else {
                cv_first_attempt_done.setVisibility(View.GONE);
                cv_sections_done_first_attempt.setVisibility(View.GONE);
            }


            if (lastAttempt != null) {
                cv_last_attempt_done.setVisibility(View.VISIBLE);

                tv_label_first_done.setVisibility(View.VISIBLE);
                tv_label_last_done.setVisibility(View.VISIBLE);

                // Same absent and marks rules; the last done card shows no highest marks or
                // average time, only the average grade.
                if (lastAttempt.getScoredMarks() == null) {
                    tvLastObtainedMarks.setText("Absent");
                    tvLastMaxMarks.setVisibility(View.GONE);
                    tvLastObtainedGrade.setText("-");
                } else {
                    tvLastObtainedMarks.setText(String.format(Locale.US, "%.1f", lastAttempt.getScoredMarks()));
                    if (lastAttempt.getMaxMarks() != null) {
                        tvLastMaxMarks.setText(" /" + lastAttempt.getMaxMarks().intValue());
                    } else {
                        tvLastMaxMarks.setText(" / -");
                    }
                    if (StringUtils.isNotEmpty(lastAttempt.getStudentObtainedGrade())) {
                        tvLastObtainedGrade.setText(lastAttempt.getStudentObtainedGrade().toUpperCase());
                    } else {
                        tvLastObtainedGrade.setText("-");
                    }

                }
                if (StringUtils.isNotEmpty(lastAttempt.getStudentTimeTaken())) {
                    tvLastTimeTaken.setText(String.valueOf(StringUtils.formatTimeTaken(lastAttempt.getStudentTimeTaken(), this)));
                } else {
                    tvLastTimeTaken.setText("-");
                }
                if (StringUtils.isNotEmpty(lastAttempt.getAvgGrade())) {
                    tvLastAvgGrade.setText(lastAttempt.getAvgGrade().toUpperCase());
                } else {
                    tvLastAvgGrade.setText("-");
                }


                // For the last attempt the button's visibility follows the URL, while the listener
                // below is attached either way.
                if (TextUtils.isEmpty(lastAttempt.getSolutionUrl())) {
                    btnLastViewSolution.setVisibility(View.GONE);
                } else {
                    btnLastViewSolution.setVisibility(View.VISIBLE);
                }

                // Same rank-of-0 rule as the first card.
                if (lastAttempt.getRank() != 0) {
                    llLastRank.setVisibility(View.VISIBLE);
                    tvLastRank.setText(String.valueOf(lastAttempt.getRank()));
                } else {
                    llLastRank.setVisibility(View.GONE);
                    tvLastRank.setText("-");
                }

                btnLastViewSolution.setOnClickListener(v -> {
                    Intent intent_cms = new Intent(StudentTestPerformanceActivity.this, CMSWebviewActivity.class);
                    intent_cms.putExtra("PARAM_CMS_URL", lastAttempt.getSolutionUrl());
                    startActivity(intent_cms);
                });

                if (lastAttempt.getSectionsList() != null && lastAttempt.getSectionsList().size() > 0) {
                    cv_sections_done_last_attempt.setVisibility(View.VISIBLE);

                    SectionsAdapter adapter = new SectionsAdapter(this, lastAttempt.getSectionsList(),
                            false, true, this);
                    rv_sections_done_last_attempt.setAdapter(adapter);
                } else {
                    cv_sections_done_last_attempt.setVisibility(View.GONE);
                }
            } else {
                cv_last_attempt_done.setVisibility(View.GONE);
                cv_sections_done_last_attempt.setVisibility(View.GONE);

                tv_label_first_done.setVisibility(View.GONE);
                tv_label_last_done.setVisibility(View.GONE);
            }


            // Projected rank compares the two attempts' ranks. rankDiff is first minus last: first
            // 10 and last 4 gives 6 with an up arrow, first 4 and last 10 gives -6, printed as 6
            // with a down arrow. Equal ranks make the view visible but set neither text nor arrow.
            // A rank of 0 on either side skips this, and any exception hides the view.
            if (firstAttempt != null && lastAttempt != null) {
                try {
                    tvRankLabel.setText("Projected Rank");
                    if (firstAttempt.getRank() != 0 && lastAttempt.getRank() != 0) {
                        tvProjectedRank.setVisibility(View.VISIBLE);
                        int rankDiff = firstAttempt.getRank() - lastAttempt.getRank();
                        if (rankDiff > 0) {
                            //increased rank
                            tvProjectedRank.setText(String.valueOf(rankDiff));
                            tvProjectedRank.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_arrow_up, 0);
                        } else if (rankDiff != 0) {
                            //decreased rank
                            tvProjectedRank.setText(String.valueOf(rankDiff * (-1)));
                            tvProjectedRank.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_arrow_down, 0);
                        }
                    }
                } catch (Exception e) {
                    tvProjectedRank.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }


            // The reattempt button is not offered in the done layout; INVISIBLE rather than GONE
            // keeps its space.
            btnReattemptTest.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a bottom sheet with the three counts as plain text. The sheet is inflated with no
     * parent and handed to the dialog as its content; the close icon and the apply button both
     * only dismiss it.
     */
    public final void showChallengeResultSheet(int won, int lost, int notAttempted) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog;
        dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View sheetView = this.getLayoutInflater().inflate(R.layout.layout_challenge_work_bottom_sheet, null);
        Button apply = sheetView.findViewById(R.id.tv_apply);
        ImageView ivClose = sheetView.findViewById(R.id.ivClose);
        TextView tvWon = sheetView.findViewById(R.id.tvWon);
        TextView tvLost = sheetView.findViewById(R.id.tvLost);
        TextView tvNotAttempted = sheetView.findViewById(R.id.tvNotAttempted);

        tvWon.setText(String.valueOf(won));
        tvLost.setText(String.valueOf(lost));
        tvNotAttempted.setText(String.valueOf(notAttempted));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Fills three optional cards from the stats: the challenges scoreboard, the challenge-friends
     * button and the can-win footer. Each is handled on its own, and a null card hides only its
     * own views.
     */
    public final void setupChallengesCard(ScoreBoardSummary challengesCard, FooterCard footerCard, FooterCard friendsCard) {
        if (challengesCard != null) {
            tv_challenges.setVisibility(View.VISIBLE);
            ll_challenges_card.setVisibility(View.VISIBLE);
            tv_challenges.setText(challengesCard.getTitle());

            ScoreBoardCard card = challengesCard.getScoreboardCard();
            // A scoreboard card with at least one info block shows the rank and points rows; one
            // with neither shows the promo heading with a call-to-action instead. A null
            // scoreboard card leaves these views as they were.
            if (card != null) {
                if (card.getInfo() != null || card.getInfo2() != null) {
                    // Either info or info2 may be missing here, so each row is shown only when its
                    // block is present.
                    tvScoreboard.setVisibility(View.GONE);

                    if (card.getInfo() != null) {
                        llRank.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(ivRank, card.getInfo().getIcon(), androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_rank));
                        tvRank.setText(card.getInfo().getSubHeading());
                        textRank.setText(card.getInfo().getHeading());
                    } else {
                        llRank.setVisibility(View.GONE);
                    }

                    if (card.getInfo2() != null) {
                        llPoints.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(ivPoints, card.getInfo2().getIcon(), androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_price_cut));
                        tvPoints.setText(card.getInfo2().getSubHeading());
                        textPoints.setText(card.getInfo2().getHeading());
                    } else {
                        llPoints.setVisibility(View.GONE);
                    }

                    // The footer row logs the tap and then opens its deeplink; with no deeplink
                    // the tap only logs.
                    if (card.getFooter() != null) {
                        rlWinPoints.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(ivBottomPoints, card.getFooter().getLeftIcon(), androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_flag_circle));
                        ImageLoader.loadImage(ivNext, card.getFooter().getRightIcon(), androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_navigate_next_black));
                        tvWinPoints.setText(card.getFooter().getText());
                        ImageLoader.setTextColor(tvWinPoints, card.getFooter().getTextColor(), "#000000");
                        rlWinPoints.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trackEvent("View all challenges click", batchModel);
                                if (card.getFooter().getDeeplink() != null) {
                                    DeeplinkModel deeplinkModel = card.getFooter().getDeeplink();
                                    DeeplinkHelper.openDeeplink(StudentTestPerformanceActivity.this, deeplinkModel, null);
                                }
                            }
                        });
                    } else {
                        rlWinPoints.setVisibility(View.GONE);
                    }
                } else {
                    // Promo mode: the rows are hidden, the heading, its color and the background
                    // image come from the card, and the call-to-action text opens its deeplink
                    // when tapped.
                    tvScoreboard.setVisibility(View.VISIBLE);
                    llRank.setVisibility(View.GONE);
                    llPoints.setVisibility(View.GONE);
                    rlWinPoints.setVisibility(View.GONE);
                    tvMissingOut.setVisibility(View.VISIBLE);

                    tvMissingOut.setText(card.getHeading());
                    ImageLoader.setTextColor(tvMissingOut, card.getHeadingColor(), "#009AE0");
                    ImageLoader.setBackgroundImage(rlBackgroundImage, card.getBackgroundUrl());

                    tvScoreboard.setText(card.getCta().getText());
                    ImageLoader.setTextColor(tvScoreboard, card.getCta().getTextColor(), "#009AE0");
                    tvScoreboard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            trackEvent("Scoreboard click", batchModel);
                            if (card.getCta().getDeeplink() != null) {
                                DeeplinkModel deeplinkModel = card.getCta().getDeeplink();
                                DeeplinkHelper.openDeeplink(StudentTestPerformanceActivity.this, deeplinkModel, null);
                            }
                        }
                    });
                }
            }
        } else {
            tv_challenges.setVisibility(View.GONE);
            ll_challenges_card.setVisibility(View.GONE);
        }

        // The friends button opens the peer challenge page under request code 1231, which makes
        // onActivityResult request fresh stats on return.
        if (friendsCard != null) {
            button_container.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setText(friendsCard.getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent("Challenge more friends click", batchModel);
                    if (friendsCard.getDeeplink() != null) {
                        // The URL is the deeplink's first parameter; every {hash} placeholder in
                        // it is replaced by the hash from DataManager, e.g. a URL ending in
                        // ?h={hash} gets the stored hash in that spot. With a null deeplink the
                        // tap only logs.
                        String url = friendsCard.getDeeplink().getParamOne();
                        if (url != null && url.contains("{hash}")) {
                            url = url.replace("{hash}", dataManager.getHash());
                        }
                        Intent intent = new Intent(StudentTestPerformanceActivity.this, PeerChallengeWebViewActivity.class);
                        intent.putExtra("PARAM_URL", url);
                        intent.putExtra("PARAM_TEST_NAME", testModel.getTestName());
                        intent.putExtra("PARAM_TITLE", batchModel.getName());
                        startActivityForResult(intent, 1231);
                    }
                }
            });
        } else {
            button_container.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }

        // The footer card shows points text with its icon and color; the How link appears only
        // when how-details exist and opens the bottom sheet with the won, lost and not-attempted
        // values.
        if (footerCard != null) {
            rl_button_text.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(ivWinPoints, footerCard.getLeftIcon(), androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_win_points));
            tvButtonPointsText.setText(footerCard.getText());
            ImageLoader.setTextColor(tvButtonPointsText, footerCard.getTextColor(), "#000000");
            if (footerCard.getHow() != null) {
                tvHow.setVisibility(View.VISIBLE);
                tvHow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackEvent("How challenge works click", batchModel);
                        showChallengeResultSheet(footerCard.getHow().getIfWon(), footerCard.getHow().getIfLost(), footerCard.getHow().getWhenNotAttempted());
                    }
                });
            } else {
                tvHow.setVisibility(View.GONE);
            }
        } else {
            rl_button_text.setVisibility(View.GONE);
        }
    }


    /**
     * Batch-wide stats are not shown on this screen, so this view callback does nothing.
     */
    @Override
    public void showBatchStats(BatchStats batchStats, boolean isTestMore) {
    }

    /**
     * Logs one analytics event with the batch's id, code, name, category, subject and course and a
     * fixed screen name. Any exception while building or sending, such as one from a null batch,
     * goes to ErrorLogger, so the click handlers that call this still go on to open their targets.
     */
    public final void trackEvent(String eventName, BatchBaseModel batch) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", eventName);
            map.put("batchId", batch.getBatchId());
            map.put("batchCode", batch.getBatchCode());
            map.put("batchName", batch.getName());
            map.put("batchCategory", batch.getCategoryName());
            map.put("batchSubject", batch.getSubjectName());
            map.put("batchCourse", batch.getCourseName());
            map.put("Screen name", "test_tab");

            AnalyticsLogger.AnalyticsTracker.logEvent(map, this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Opens the test itself and then closes this screen in every branch. PRO_PROFS links open
     * WebTestActivity with the test model and URL under request code 1324; since this activity
     * finishes at once and onActivityResult acts only on 1231, that result is not used here. Other
     * links open the CMS web view when isNative is set and not YES, and InstructionsActivity with
     * the test id and CMS access token when isNative is null or YES.
     */
    @Override
    public void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel testModel) {

        if (testLink.getOnlineTestType() == Analytics.OnlineTestType.PRO_PROFS.getValue()) {
            startActivityForResult(new Intent(StudentTestPerformanceActivity.this, WebTestActivity.class)
                    .putExtra("PARAM_TEST", testModel)
                    .putExtra("PARAM_URL", testLink.getUrl()), 1324);
            finish();

        } else {
            if (testLink.getIsNative() != null && testLink.getIsNative() != Analytics.YesNo.YES.getValue()) {
                Intent intent = new Intent(StudentTestPerformanceActivity.this, CMSWebviewActivity.class);
                intent.putExtra("PARAM_CMS_URL", testLink.getUrl());
                startActivity(intent);
            } else {
                startActivity(new Intent(StudentTestPerformanceActivity.this, InstructionsActivity.class)
                        .putExtra("PARAM_TEST_ID", testLink.getTestId())
                        .putExtra("PARAM_CMS_ACT", testLink.getCmsAccessToken()));
            }
            finish();

        }
    }
}
