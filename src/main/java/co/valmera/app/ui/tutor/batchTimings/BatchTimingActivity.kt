/*
 * Shows a batch's weekly timings as seven weekday tabs, each backed by a BatchTimingFragment in a
 * ViewPager linked to a TabLayout. onCreate checks the launching intent's extras and stores them
 * in fields, and only then builds the pager, so each fragment is created with those values. A
 * fragment loads its data the first time its page is selected; the page shown at start is loaded
 * from a posted runnable. Fragments open the edit screen through startIntentForResult, and the
 * list of changed days it returns makes this activity reload those tabs and select the first of
 * them.
 */
package co.valmera.app.ui.tutor.batchTimings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_batch_timing.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.ui.tutor.batchTimings.BatchTimingFragment
import co.valmera.app.utils.Analytics

class BatchTimingActivity : BaseActivity(),BatchTimingFragment.Listener {
    private var isStudent : Boolean = false
    private lateinit var batchCode : String
    private var pagerAdapter: BatchDetailsPagerAdapter? = null
    /**
     * For a student these ids stay -1, batchOwnerName stays empty and canEdit stays false, because
     * onCreate reads them only for non-students.
     */
    private var courseId = -1
    private var batchId = -1
    private var batchOwnerId = -1
    private var batchOwnerUid = -1
    private var batchOwnerName = ""
    private var canEdit = false
    /**
     * This order fixes the tab order: setupViewPager adds one fragment per entry, so Monday is the
     * first tab and Sunday the seventh, and the today-selection depends on that.
     */
    private val days = arrayListOf<DayV2>(
        DayV2(Analytics.DayText.MONDAY.dayString, Analytics.DayNumber.MONDAY.dayNumber),
        DayV2(Analytics.DayText.TUESDAY.dayString, Analytics.DayNumber.TUESDAY.dayNumber),
        DayV2(Analytics.DayText.WEDNESDAY.dayString, Analytics.DayNumber.WEDNESDAY.dayNumber),
        DayV2(Analytics.DayText.THURSDAY.dayString, Analytics.DayNumber.THURSDAY.dayNumber),
        DayV2(Analytics.DayText.FRIDAY.dayString, Analytics.DayNumber.FRIDAY.dayNumber),
        DayV2(Analytics.DayText.SATURDAY.dayString, Analytics.DayNumber.SATURDAY.dayNumber),
        DayV2(Analytics.DayText.SUNDAY.dayString, Analytics.DayNumber.SUNDAY.dayNumber))

    /**
     * Fragments call this through BatchTimingFragment.Listener. The fixed request code lets
     * onActivityResult pick out the edit screen's result from any other.
     */
    override fun startIntentForResult(intent: Intent) {
        startActivityForResult(intent, RC_OPEN_EDIT_TIMING)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the edit screen is handled; a cancelled edit leaves every
        // tab as it was.
        if (requestCode == RC_OPEN_EDIT_TIMING && resultCode == Activity.RESULT_OK) {

            // The edit screen returns the days whose timings changed under PARAM_DAYS.
            val modifiedDays = data?.getSerializableExtra(PARAM_DAYS) as ArrayList<DayV2>

            // notify each processed tab
            for (day in modifiedDays) {
                (pagerAdapter?.getItem(pagerAdapter!!.getPosition(day.dayText)) as BatchTimingFragment).loadData()

                val fragment = BatchDetailsPagerAdapter.findFragment(
                    supportFragmentManager,
                    viewPager.id,
                    pagerAdapter!!.getPosition(day.dayText)
                ) as BatchTimingFragment?

                fragment?.loadData()
            }

            // select the first item out of them
            val firstDay = modifiedDays[0]
            val tabIndex = pagerAdapter!!.getPosition(firstDay.dayText)

            val tab =
                tab_layout.getTabAt(tabIndex)
            tab?.let {
                // The selection is posted to the TabLayout's queue, so it runs after this callback
                // returns rather than inside it.
                tab_layout.post(TabSelectAfterResult(it))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_timing)
        setSupportActionBar(toolbar as Toolbar)
        injectDependencies()

        // Students skip the owner, course and edit-permission extras read below.
        isStudent = intent.getBooleanExtra(PARAM_IS_STUDENT, false)

        // Everyone needs a batch code and a batch id other than -1. If either is missing, the
        // screen shows a toast and closes before building any tabs.
        if (intent == null || intent.getStringExtra(PARAM_BATCH_CODE) == null || intent.getIntExtra(PARAM_BATCH_ID, -1) == -1) {
            showToast("Error in displaying Timings !!")
            finish()
            return
        } else {
            batchCode = intent.getStringExtra(PARAM_BATCH_CODE)!!
            batchId = intent.getIntExtra(PARAM_BATCH_ID, -1)

            if(!isStudent){
                // Non-students must also pass an owner id. The other extras fall back to -1, an
                // empty name or false.
                if (intent.getIntExtra(PARAM_BATCH_OWNER_ID, -1) == -1) {
                    showToast("Error in displaying Timings !!")
                    finish()
                    return
                } else {
                    batchOwnerId = intent.getIntExtra(PARAM_BATCH_OWNER_ID, -1)
                    batchOwnerUid = intent.getIntExtra(PARAM_BATCH_OWNER_UID, -1)
                    batchOwnerName = intent.getStringExtra(PARAM_BATCH_OWNER_NAME) ?: ""
                    courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
                    // Edit permission comes as an int flag: only 1 grants it, and a missing extra
                    // or any other value means read-only.
                    canEdit = intent.getIntExtra(PARAM_HAS_EDIT_PERM, -1) == 1
                }
            }
            // This runs only after every field is set, because newInstance passes those fields to
            // each fragment.
            setupViewPager()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item != null){
            // The toolbar's up button just closes the screen.
            if(item.itemId== android.R.id.home) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getPresenter(): ActivityComponent? {
        // No presenter is attached to this screen.
        return null
    }

    private fun setupViewPager() {
        pagerAdapter = BatchDetailsPagerAdapter(supportFragmentManager)

        for (day in days) {
            // This looks for a fragment already registered for this pager slot; a new one is
            // created only when none is found.
            var fragment: BatchTimingFragment? = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                viewPager.id,
                pagerAdapter!!.getPosition(day.dayText)
            ) as BatchTimingFragment?

            if (fragment == null) {
                fragment = BatchTimingFragment.newInstance(
                    day.dayNumber,
                    batchId,
                    courseId,
                    batchCode,
                    batchOwnerId,
                    canEdit,
                    batchOwnerName,
                    batchOwnerUid
                )
            }

            pagerAdapter!!.addFragment(fragment, day.dayText)
        }

        viewPager.adapter = pagerAdapter
        // Keeping as many off-screen pages as there are tabs (7) keeps every day's fragment in
        // memory, so loaded data is not dropped while swiping.
        viewPager.offscreenPageLimit = pagerAdapter?.count?:1
        tab_layout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // A page loads only on its first visit; isDataLoaded prevents a reload when the
                // user returns to that tab.
                val currentFragment = pagerAdapter?.getItem(position) as BaseFragment?
                if (currentFragment != null && !currentFragment.isDataLoaded()) {
                    currentFragment.loadData()
                }
            }

            override fun onPageScrollStateChanged(position: Int) {}

        })

        // load the initial page
        viewPager.post(object : Runnable {
            override fun run() {
                if (pagerAdapter != null) {
                    if (pagerAdapter!!.count > 0) {
                        val fragment : BaseFragment? = pagerAdapter?.getItem(viewPager.currentItem) as BaseFragment?
                        if (fragment != null && !fragment.isDataLoaded()) {
                            fragment.loadData()
                        }
                    }
                }
            }
        })

        // initially select today's tab
        val cal: Calendar = Calendar.getInstance()
        val day: Int = cal.get(Calendar.DAY_OF_WEEK)
        var position =0
        // Calendar numbers Sunday 1 and Monday 2, so this maps to the Monday-first order of days.
        // For example, Wednesday gives position 2, the third tab. Any other value leaves position
        // 0.
        when(day){
            Calendar.MONDAY -> position=0
            Calendar.TUESDAY -> position=1
            Calendar.WEDNESDAY -> position=2
            Calendar.THURSDAY -> position=3
            Calendar.FRIDAY -> position=4
            Calendar.SATURDAY -> position=5
            Calendar.SUNDAY -> position=6
        }

        // Selecting a tab other than the current one fires onPageSelected, which loads that day's
        // data.
        tab_layout.getTabAt(position)?.let {
            tab_layout.post(
                TabSelectToday(
                    it
                )
            )
        }
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
    }

    companion object {
        /**
         * onActivityResult matches this code to recognize the edit screen.
         */
        private const val RC_OPEN_EDIT_TIMING = 9434
        /**
         * Keys for the launching intent's extras, read in onCreate. PARAM_DAYS is read from the
         * edit screen's result instead.
         */
        private const val PARAM_DAYS = "PARAM_DAYS"
        private const val PARAM_IS_STUDENT = "PARAM_IS_STUDENT"
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID"
        private const val PARAM_BATCH_OWNER_UID = "PARAM_BATCH_OWNER_UID"
        private const val PARAM_BATCH_OWNER_NAME = "PARAM_BATCH_OWNER_NAME"
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val PARAM_HAS_EDIT_PERM = "PARAM_HAS_EDIT_PERM"
    }
}
