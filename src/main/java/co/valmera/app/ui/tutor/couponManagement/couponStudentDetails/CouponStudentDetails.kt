/*
 * Shows the students a coupon applies to, loaded page by page through the injected presenter, and
 * opens the student selection screen to edit them. onCreate attaches the presenter and reads the
 * coupon code and editable flag before setting up the list, since that setup makes the first
 * fetch. The presenter answers through onStudentsLoaded. A refresh answer stores the student count
 * and either fills the list and header or shows the empty state; later answers append users.
 * Editing needs no loaded value, so Edit and the empty-state button launch at once.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import android.content.Intent
import android.os.Bundle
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
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.llp.R
import javax.inject.Inject

class CouponStudentDetails : BaseActivity(), CouponStudentDetailsView {

    /**
     * Coupon whose students are listed; it is sent with every fetch and to the selection screen,
     * and is null if the intent lacks it.
     */
    var couponCode: String? = null
    /**
     * Read from the intent, defaulting to false; it decides whether Edit and the empty-state
     * button can appear.
     */
    private var isEditable: Boolean = false
    private var studentAdapter: CouponStudentsAdapter? = null
    /**
     * User count from the refresh answer; it stays null until then, and 0 switches the screen to
     * its empty state.
     */
    private var studentCount: Int? = null

    @Inject
    lateinit var presenter: CouponStudentDetailsPresenter<CouponStudentDetailsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_studentlist)
        attachPresenter()
        setupToolbar()
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        isEditable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        setupRecyclerView()
        // Opens the selection screen in edit mode for this coupon; no loaded data is needed.
        findViewById<View>(R.id.emptyStateStudent)!!.findViewById<Button>(R.id.empty_button)!!.setOnClickListener {
            val gotoIntent = Intent(this, CouponStudentSelection::class.java)
            gotoIntent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
            gotoIntent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(gotoIntent)
        }
    }

    override fun getBasePresenter(): BasePresenter<*>? {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).title = "Edit"
        // While studentCount is still null, null != 0 holds, so an editable coupon shows Edit
        // before the first answer arrives.
        menu.findItem(R.id.option_1).isVisible = isEditable && studentCount != 0
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.option_1 -> {
                val gotoIntent = Intent(this, CouponStudentSelection::class.java)
                gotoIntent.putExtra("PARAM_COUPON_COURSE_EDIT", true)
                gotoIntent.putExtra("PARAM_COUPON_CODE", couponCode)
                startActivity(gotoIntent)
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun hideEditOption() {
        // The item is null if the menu has not been inflated yet, so the call then does nothing.
        val menuItem = findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.option_1)
        menuItem?.isVisible = false
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        studentAdapter = CouponStudentsAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = studentAdapter
        // First fetch, flagged as a refresh; it relies on onCreate having injected the presenter
        // and read couponCode first.
        presenter.fetchStudents(true, couponCode)

        // Load the next page once the last item becomes visible
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The last visible index plus one equals itemCount only when the final row is on
                // screen. For 15 rows and index 14 this gives 15, so the next page is fetched if
                // none is loading and more remain.
                val lastVisibleItemPos =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                val count = recyclerView.adapter?.itemCount
                count?.let {
                    if (lastVisibleItemPos == it && !presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchStudents(false, couponCode)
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
        supportActionBar?.title = "Eligible Students"
    }

    private fun updateEditOption() {
        // findItem returns null while the options menu is not yet inflated into the toolbar (an
        // answer can come first); the menu then keeps its own state.
        findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.option_1)?.isVisible = isEditable
    }

    /**
     * A refresh answer replaces the count and list; any other answer appends its users to the
     * adapter. A missing count stays null and is treated as non-empty.
     */
    override fun onStudentsLoaded(isRefresh: Boolean, model: CouponStudentBaseModel?) {
        if (isRefresh) {
            studentCount = model?.data?.coupon?.userCount

            if (studentCount != 0) {
                updateEditOption()
                // The empty state is hidden again here, so a refresh that now has students clears
                // an earlier empty view.
                findViewById<View>(R.id.emptyStateStudent)!!.visibility = View.GONE
                findViewById<TextView>(R.id.selectedCount)!!.text = "STUDENT LIST ($studentCount)"
                studentAdapter?.updateList(model?.data?.coupon?.users)

            } else {
                // With zero students, Edit is hidden; the empty-state button appears only when the
                // coupon is editable.
                findViewById<View>(R.id.emptyStateStudent)!!.visibility = View.VISIBLE
                hideEditOption()
                if (isEditable)
                    findViewById<View>(R.id.emptyStateStudent)!!.findViewById<Button>(R.id.empty_button)!!.visibility =
                        View.VISIBLE
            }
        } else {
            studentAdapter?.addList(model?.data?.coupon?.users)
        }
    }

    companion object
}
