/*
 * Shows a leaderboard screen as pages in a ViewPager: one BATCH page, or BATCH plus INSTITUTE
 * pages, depending on the PARAM_TYPE intent extra. onCreate reads the type and then calls
 * initViews, which sets up the toolbar and the pager. setupViewPager reads the test ids and limit
 * from the intent and asks LeaderBoardFragmentFactory for each page. Selecting page 1 sends an
 * analytics event.
 */
package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.analytics.AnalyticsLogger
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.screens.common.leaderboard.LeaderBoardFragmentFactory
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import kotlinx.android.synthetic.main.activity_leader_board.*

class LeaderBoardActivity : BaseActivity() {

    // Both tabs are the default when PARAM_TYPE is absent. A value other than the two type
    // constants matches no branch and leaves the pager with no pages.
    private var leaderboardType = TYPE_BOTH
    private var testId = -1
    // This stays -1 in the batch-only case, because only the TYPE_BOTH branch reads
    // PARAM_BATCH_TEST_ID. That -1 is still passed to the batch fragment.
    private var batchTestId = -1
    private var limit = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        if(intent.hasExtra(PARAM_TYPE))
            // Precondition: when PARAM_TYPE is present it must hold a String, or the !! throws.
            leaderboardType = intent.getStringExtra(PARAM_TYPE)!!

        // This must run after setContentView and after leaderboardType is set, because
        // setupViewPager uses the inflated synthetic views and branches on the type.
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setTitle("Leaderboard")
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initViews() {
        setupToolbar()
        setupViewPager(view_pager_leaderboard)
    }

    fun getDataState(): ActivityComponent? = null

    fun setupViewPager(viewPager: ViewPager) {
        viewPager.apply {
            val adapter = BatchDetailsPagerAdapter(supportFragmentManager)
            // Only the batch-only branch passes limit to the factory; the TYPE_BOTH calls leave it
            // out.
            limit = intent.getIntExtra(PARAM_LIMIT, -1)
            when (leaderboardType) {
                TYPE_BATCH_ONLY -> {
                    // The tabs are hidden because this case has a single page.
                    tab_layout_leaderboard.visibility = View.GONE
                    testId = intent.getIntExtra(PARAM_TEST_ID, -1)
                    adapter.addFragment(LeaderBoardFragmentFactory().getLeaderBoardFragment(limit, "BATCH", testId = testId, batchTestId = batchTestId), "BATCH")
                }

                TYPE_BOTH -> {
                    tab_layout_leaderboard.visibility = View.VISIBLE
                    testId = intent.getIntExtra(PARAM_TEST_ID, -1)
                    batchTestId = intent.getIntExtra(PARAM_BATCH_TEST_ID, -1)
                    // The batch page gets both ids, while the institute page below gets only
                    // testId.
                    adapter.addFragment(LeaderBoardFragmentFactory().getLeaderBoardFragment(testType = "BATCH", testId = testId, batchTestId = batchTestId), "BATCH")
                    adapter.addFragment(LeaderBoardFragmentFactory().getLeaderBoardFragment(testType = "INSTITUTE", testId = testId), "INSTITUTE")
                }
            }

            this.adapter = adapter
            // Binding after the adapter is assigned lets the tab layout build its tabs from the
            // pager's pages.
            tab_layout_leaderboard.setupWithViewPager(this)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Page 1 is the institute leaderboard
                    if(position==1)
                        // A tracking error is caught and logged, so it does not escape the
                        // page-selected callback.
                        try {
                            val bundle = HashMap<String, Any>()
                            bundle["ACTION"] = "Online test institute rank tab click"
                            AnalyticsLogger.track(bundle, this@LeaderBoardActivity)
                        }catch (e: Exception){
                            ErrorLogger.log(e)
                        }
                }
            })
        }

    }

    companion object {
        const val TYPE_BATCH_ONLY = "TYPE_BATCH_ONLY"
        const val TYPE_BOTH = "TYPE_BOTH"

        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_TEST_ID = "PARAM_TEST_ID"
        const val PARAM_BATCH_TEST_ID = "PARAM_BATCH_TEST_ID"
        const val PARAM_LIMIT = "PARAM_LIMIT"
    }
}
