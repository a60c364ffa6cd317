/*
 * Shows a student's test report from a test store: test name, result label, remaining attempts and
 * marks, grade, time, solution link, section breakdown and rank for the first and latest attempts.
 * onCreate reads the test identifiers from Intent extras, injects and attaches the presenter, then
 * asks it to fetch the stats. The presenter returns them through showTestStats, which fills the
 * shared header and hands each attempt to showFirstAttempt or showLastAttempt. Both attempt blocks
 * are hidden when their data is null. The rank change between attempts is computed last.
 */
package co.valmera.app.ui.common.videostore.teststats

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.teststats.Presenter
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsView
import co.valmera.app.ui.tutor.tests.SectionsAdapter
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.StringUtils
import co.valmera.app.data.model.tests.student.StudentTestStats
import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.llp.R
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_store_test_stats.*

class StoreTestStatsActivity : BaseActivity(), StoreTestStatsView, SectionsAdapter.SectionListener {

    // Attached in injectDependencies and detached in onDestroy; showTestStats is reached through
    // this presenter's StoreTestStatsView callback.
    @Inject
    lateinit var presenter: Presenter<StoreTestStatsView>


    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_test_stats)

        // The course id, batch test id, content id and attempt count must all be present;
        // PARAM_TEST_NAME is read later for the title and header but is not checked here.
        if (!intent.hasExtra("PARAM_COURSE_ID") || !intent.hasExtra("PARAM_BATCH_TEST_ID")
                || !intent.hasExtra("PARAM_CONTENT_ID") || !intent.hasExtra("PARAM_NO_OF_ATTEMPTS")) {
            showToast("Error loading, try again!!")
            finish()
        }
        Analytics.logEvent(this, "View report click OB")

        // Injection must come before the fetch below, since fetchTestStats is called on the
        // injected presenter, which is attached to this view inside injectDependencies.
        injectDependencies()
        setupUi()

        // Missing int extras default to -1 and are passed on as they are.
        val courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        val batchTestId = intent.getStringExtra("PARAM_BATCH_TEST_ID")
        val contentId = intent.getIntExtra("PARAM_CONTENT_ID", -1)
        presenter.fetchTestStats(courseId, batchTestId, contentId)

    }

    // The presenter is detached before the activity is torn down.
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    // The toolbar's up arrow, which setupToolbar enables, is handled as a back press; other items
    // go to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getActivityComponent(): ActivityComponent? = null

    override fun hideProgress() {
    }

    // Inject first, then attach, because onAttach is called on the injected presenter.
    fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(intent.getStringExtra("PARAM_TEST_NAME"))
    }


    fun setupUi() {
        setupToolbar()
    }

    override fun showTestStats(studentTestStats: StudentTestStatsv2) {

        tv_oc_test_name.text = intent.getStringExtra("PARAM_TEST_NAME")

        if (StringUtils.isTextNotEmpty(studentTestStats.resultLabel)) {
            tv_label_result.visibility = View.VISIBLE
            tv_label_result.text = studentTestStats.resultLabel
        } else {
            tv_label_result.visibility = View.GONE
        }
        // A count of -1 means no attempt count is known; the reattempt button still shows but the
        // counter row stays hidden. A count of 0 hides both. Any other value, e.g. 3, shows "You
        // have 3 more attempts left." with the button.
        val noOfAttempts = intent.getIntExtra("PARAM_NO_OF_ATTEMPTS", -1)
        if (noOfAttempts == -1) {
            llAttemptsLeft.visibility = View.GONE
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)

        } else {
            if (noOfAttempts == 0) {
                bt_oc_attempt.visibility = View.GONE
                llAttemptsLeft.visibility = View.GONE
            } else {
                llAttemptsLeft.visibility = View.VISIBLE
                tvReattemptsLeft.visibility = View.VISIBLE
                tvReattemptsLeft.text = String.format(Locale.getDefault(), "You have %d more attempts left.", noOfAttempts)
                bt_oc_attempt.visibility = View.VISIBLE
                bt_oc_attempt.setText(R.string.label_reattempt_test)
            }
        }

        if (studentTestStats.firstAttempt != null) {
            showFirstAttempt(studentTestStats.firstAttempt)
            ll_oc_firstAttempt.visibility = View.VISIBLE
        } else {
            ll_oc_firstAttempt.visibility = View.GONE
        }

        if (studentTestStats.lastAttempt != null) {
            showLastAttempt(studentTestStats.lastAttempt)
            ll_oc_latestAttempt.visibility = View.VISIBLE
        } else {
            ll_oc_latestAttempt.visibility = View.GONE
        }

        // Rank change between the first and the latest attempt
        try {
            // The rank change is shown only when both attempts exist and both ranks are non-zero.
            // For first rank 12 and latest 8, diff is 4 with an up arrow, an improvement. For 5
            // then 9, diff is -4, shown as 4 with a down arrow. An equal rank sets neither the
            // text nor the arrow.
            if (studentTestStats.firstAttempt != null && studentTestStats.lastAttempt != null
                ) {
                // This label changes whenever both attempts exist, even if a rank is zero.
                last_attempt_tv_rank_label_latest.text = "Projected Rank"
                if (studentTestStats.firstAttempt!!.rank != 0 && studentTestStats.lastAttempt!!.rank != 0
                ) {
                    tv_obtained_rank_projected.visibility = View.VISIBLE
                    var diff: Int = studentTestStats.firstAttempt!!.rank - studentTestStats.lastAttempt!!.rank
                    if (diff > 0) {
                        tv_obtained_rank_projected.text = diff.toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                    } else if (diff != 0) {
                        diff *= -1
                        tv_obtained_rank_projected.text = diff.toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)

                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while building the rank change hides the projected-rank view.
            tv_obtained_rank_projected.visibility = View.GONE
            e.printStackTrace()
        }

    }


    // Fills the first-attempt card. A null scoredMarks is shown as "Absent", the max marks are
    // hidden and the grade becomes "-". A null grade, time or average time leaves the view's
    // earlier text.
    fun showFirstAttempt(s: StudentTestStats?) {
        if (s == null) {
            return
        }
        ll_oc_firstAttempt.visibility = View.VISIBLE
        if (s.scoredMarks == null) {
            tv_scored_marks.text = "Absent"
            tv_max_marks.visibility = View.GONE
            tv_obtained_grade.text = "-"
        } else {

            // Marks use one decimal place and max marks are truncated to an integer: 42.46 of
            // 100.0 gives "42.5" and " /100".
            tv_scored_marks.text = String.format(Locale.US, "%.1f", s.scoredMarks)
            tv_max_marks.text = String.format(" /%d", s.maxMarks.toInt())
            s.studentObtainedGrade?.let {
                tv_obtained_grade.text = it.toUpperCase()
            }
        }

        // Only the first-attempt card shows the class average and average time.
        if (s.avgMarks != null) {
            tv_average_marks.text = String.format(Locale.US, "%.1f", s.avgMarks)
            tv_average_max_marks.text = String.format(" /%d", s.maxMarks.toInt())
        } else {
            tv_average_marks.text = "-"
            tv_average_max_marks.visibility = View.GONE
        }

        s.studentTimeTaken?.let {
            tv_time_taken.text = it
        }
        s.avgTimeTaken?.let {
            tv_avg_time_taken.text = it
        }
        if (TextUtils.isEmpty(s.solutionUrl)) {
            btn_view_sol.visibility = View.GONE
        } else {
            btn_view_sol.visibility = View.VISIBLE
        }

        // The listener is set even when the button is hidden; a click opens CMSWebviewActivity
        // with this attempt's solutionUrl.
        btn_view_sol.setOnClickListener { startActivity(Intent(this, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", s.solutionUrl)) }

        // The section breakdown is built only for the first attempt, and only for a non-empty
        // list; this activity is passed as the SectionListener.
        if (s.sectionsList != null && s.sectionsList!!.size > 0) {
            cv_sections.visibility = View.VISIBLE

            val adapter = SectionsAdapter(this, s.sectionsList!!, false, true, this)
            rv_sections.adapter = adapter

        } else cv_sections.visibility = View.GONE

        // A rank of 0 is treated as "no rank": the rank row is hidden.
        if (s.rank != 0) {
            ll_your_rank_first.visibility = View.VISIBLE
            tv_obtained_rank.text = s.rank.toString()
        } else {
            ll_your_rank_first.visibility = View.GONE
            tv_obtained_rank.text = "-"
        }
    }

    // Fills the latest-attempt card with the same rules as showFirstAttempt, but without averages
    // or sections.
    fun showLastAttempt(s: StudentTestStats?) {
        if (s == null) {
            return
        }
        ll_oc_latestAttempt.visibility = View.VISIBLE
        if (s.scoredMarks == null) {
            tv_scored_marks_latest.text = "Absent"
            tv_max_marks_latest.visibility = View.GONE
            tv_obtained_grade_latest.text = "-"
        } else {
            tv_scored_marks_latest.text = String.format(Locale.US, "%.1f", s.scoredMarks)
            tv_max_marks_latest.text = String.format(" /%d", s.maxMarks.toInt())
            s.studentObtainedGrade?.let {
                tv_obtained_grade_latest.text = it.toUpperCase()
            }
        }

        s.studentTimeTaken?.let {
            tv_time_taken_latest.text = it
        }

        if (TextUtils.isEmpty(s.solutionUrl)) {
            btn_view_sol_latest.visibility = View.GONE
        } else {
            btn_view_sol_latest.visibility = View.VISIBLE
        }

        btn_view_sol_latest.setOnClickListener { startActivity(Intent(this, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", s.solutionUrl)) }


        // As with the first attempt, rank 0 hides the latest rank row.
        if (s.rank != 0) {
            ll_last_attempt_tv_rank_label_latest.visibility = View.VISIBLE
            tv_obtained_rank_latest.text = s.rank.toString()
        } else {
            ll_last_attempt_tv_rank_label_latest.visibility = View.GONE
            tv_obtained_rank_latest.text = "-"
        }
    }
}
