/*
 * Shows the courses a coupon applies to, loaded page by page through the injected presenter, and
 * opens the course editing screen for that coupon. onCreate attaches the presenter and reads the
 * coupon code before setting up the list, because list setup starts the first fetch. The presenter
 * answers through onCoursesLoaded. A refresh answer stores the course count and minimum cart
 * value, then fills the list or shows the empty state. Later answers append their courses. The
 * Edit menu item and the empty-state button open the edit screen only once a minimum cart value
 * has arrived.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.llp.R
import javax.inject.Inject
import kotlin.math.roundToInt

class CouponSelectedCourses : BaseActivity(), CouponSelectedCoursesView {

    /**
     * Coupon whose courses are listed; it is sent with every fetch and to the edit screen, and is
     * null if the intent lacks it.
     */
    var couponCode: String? = null
    /**
     * Read from the intent, defaulting to false when the extra is missing; it gates the Edit item
     * and the empty-state button.
     */
    private var isEditable: Boolean = false
    private var courseAdapter: CouponCoursesAdapter? = null
    /**
     * Course count from the refresh answer; it stays null until that answer arrives, and 0 hides
     * Edit and shows the empty state.
     */
    private var eligibleCount: Int? = null
    /**
     * Minimum cart value from the refresh answer; while it is null the edit screen cannot be
     * opened.
     */
    private var minimumCartValue: Float? = null
    @Inject
    lateinit var presenter: CouponSelectedCoursesPresenter<CouponSelectedCoursesView>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_selected)
        attachPresenter()
        setupToolbar()
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        isEditable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        setupRecyclerView()
        // Before the refresh answer sets minimumCartValue, a tap only shows a toast. After it, the
        // value is rounded to whole-number text, so 499.6 is passed as "500".
        findViewById<View>(R.id.emptyState)!!.findViewById<Button>(R.id.empty_button)!!.setOnClickListener {
            minimumCartValue?.let {
                val gotoIntent = Intent(this, CouponCourseDetails::class.java)
                gotoIntent.putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT")
                gotoIntent.putExtra("PARAM_MINIMUM_CART_VALUE", it.roundToInt().toString())
                gotoIntent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
                gotoIntent.putExtra("PARAM_COUPON_CODE", couponCode)
                startActivity(gotoIntent)
            } ?: showToast("Something went wrong!!")
        }
    }


    override fun getBasePresenter(): BasePresenter<*>? {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).title = "Edit"
        // Before the first answer eligibleCount is null, and null != 0 holds, so an editable
        // coupon shows Edit until a count of 0 arrives.
        menu.findItem(R.id.option_1).isVisible = isEditable && eligibleCount != 0
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.option_1 -> {
                // Same launch and fallback toast as the empty-state button.
                minimumCartValue?.let {
                    val gotoIntent = Intent(this, CouponCourseDetails::class.java)
                    gotoIntent.putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT")
                    gotoIntent.putExtra("PARAM_MINIMUM_CART_VALUE", it.roundToInt().toString())
                    gotoIntent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
                    gotoIntent.putExtra("PARAM_COUPON_CODE", couponCode)
                    startActivity(gotoIntent)
                } ?: showToast("Something went wrong!!")
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun hideEditOption() {
        // The item is null while the menu is not yet inflated, and then nothing is hidden.
        val menuItem = findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.option_1)
        menuItem?.isVisible = false
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvCourses)!!
        courseAdapter = CouponCoursesAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = courseAdapter
        // First fetch, flagged as a refresh; it relies on onCreate having injected the presenter
        // and read couponCode beforehand.
        presenter.fetchCourses(true, couponCode)

        // Load the next page once the last item becomes visible
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adding one turns the last visible index into a count. With 20 items and index 19
                // shown, this gives 20, which equals itemCount, so the next page is requested
                // unless one is loading or none remain.
                val lastVisibleItemPos =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                val count = recyclerView.adapter?.itemCount
                count?.let {
                    if (lastVisibleItemPos == it && !presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchCourses(false, couponCode)
                    }
                }
            }
        })
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Eligible Courses"
    }

    private fun updateEditOption() {
        Log.d("SELECTION_COURSES", "check: $isEditable")
        // findItem returns null while the options menu is not yet inflated into the toolbar (an
        // answer can come first); the menu then keeps its own state.
        findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.option_1)?.isVisible = isEditable
    }

    /**
     * A refresh answer sets the count, the minimum cart value and the list; any other answer
     * appends its courses. A missing count stays null and takes the non-empty branch.
     */
    override fun onCoursesLoaded(isRefresh: Boolean, model: CouponStudentBaseModel?) {
        if (isRefresh) {
            val response = model?.data?.coupon
            eligibleCount = response?.courseCount
            minimumCartValue = response?.minimumCartValue
            if (eligibleCount != 0) {
                updateEditOption()
                findViewById<TextView>(R.id.title_eligible)!!.text =
                    "ELIGIBLE COURSES: ($eligibleCount)"
                courseAdapter?.updateList(model?.data?.coupon?.courses)

            } else {
                // With zero courses, Edit is hidden; the empty-state button, which opens the edit
                // screen, appears only for editable coupons.
                findViewById<View>(R.id.emptyState)!!.visibility = View.VISIBLE
                hideEditOption()
                if (isEditable)
                    findViewById<View>(R.id.emptyState)!!.findViewById<Button>(R.id.empty_button)!!
                        .visibility = View.VISIBLE
            }
        } else {
            courseAdapter?.addList(model?.data?.coupon?.courses)
        }
    }

    companion object

}
