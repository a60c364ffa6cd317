/*
 * Shows the faculties of one course as a paged, searchable list, and lets the user add faculties
 * from recommendations or contacts or remove them. All data comes from FacultiesViewModel. Each
 * change is a call to loadFaculties, addFaculty or removeFaculty, and the answer comes back
 * through one of three LiveData observers, which update the views. A successful add or remove
 * triggers a full reload (reload = true). That reload also marks the screen as changed, so going
 * back returns RESULT_OK to the caller. onCreate must inject the view model before any setup step
 * that touches it, and must read courseId before the first page load in setupFacultyList.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import co.valmera.app.data.model.videostore.overview.faculty.RecommendedFacultyModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions.StoreFacultyPermissionActivity
import co.valmera.app.ui.common.videostore.viewmodel.FacultiesViewModel
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_store_faculties.*

class StoreFacultiesActivity : BaseActivity(),
    StoreFacultiesAdapter.StoreFacultyListener,
    RecommendedFacultiesAdapter.RecommendedFacultyListener {

    // Created in setupViewModel; every listener and observer below goes through it, so it must be
    // assigned first in onCreate.
    private lateinit var viewModel: FacultiesViewModel
    private lateinit var storeFacultiesAdapter: StoreFacultiesAdapter
    // Serves the horizontal recommendations list inside the bottom sheet; it is created once in
    // setupBottomSheet.
    private var recommendedFacultiesAdapter: RecommendedFacultiesAdapter? = null
    // Stays -1 when the launching intent has no course id extra; that value is still passed on to
    // every view model call.
    private var courseId: Int = -1
    // Null until the first successful load, and reset to null on each reload so the next response
    // replaces it; the permission screen receives whatever value it holds when tapped.
    private var facultyPermissionModel: FacultyPermissionModel? = null
    // Filled once per reload from the first response that carries a list; later pages do not
    // change it.
    private var recommendedFaculties: ArrayList<RecommendedFacultyModel> = ArrayList()
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetView: View? = null
    // Replaced rather than reused after cancel, because a cancelled java.util.Timer cannot
    // schedule new tasks.
    private var searchTimer = Timer()
    // Created on the main thread with the activity, so posting to it moves timer callbacks back
    // onto the UI thread.
    private val searchHandler = Handler()
    // Becomes true after any reload, meaning the list was changed here; onBackPressed then reports
    // RESULT_OK.
    private var resultRequired: Boolean = false
    // One-shot flag: when set, the first successful load opens the add-faculty sheet and then
    // clears the flag.
    private var addFacultyRequested = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the contacts picker means faculties may have been added, so the
        // list is rebuilt from the first page.
        if (requestCode == REQUEST_CODE_ADD_FACULTY && resultCode == Activity.RESULT_OK) {
            viewModel.loadFaculties(true, courseId)
        }
    }

    override fun onBackPressed() {
        // Finishing with RESULT_OK tells the caller to refresh. Without a reload, the default back
        // behaviour leaves the result unset.
        if (resultRequired) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    // The LiveData observers are active only once the activity starts, so setting
    // addFacultyRequested at the end of onCreate still happens before any result arrives.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculties)
        setupViewModel()
        setupToolbar()
        courseId = intent.getIntExtra(PARAM_COURSE_ID, -1)
        tv_view_faculty_permission.setOnClickListener {
            val intent = Intent(this, StoreFacultyPermissionActivity::class.java)
            intent.putExtra("param_faculty_permission", facultyPermissionModel)
            startActivity(intent)
        }
        setupBottomSheet()
        setupSearch()
        setupFacultyList()
        observeAllFaculties()
        observeFacultyAdded()
        observeFacultyMessage()
        if (intent.hasExtra("param_add_faculty")) {
            addFacultyRequested = intent.getBooleanExtra("param_add_faculty", false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishes directly, without the RESULT_OK that the toolbar's navigation click sets
            // through onBackPressed. The event is still passed to super.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupViewModel() {
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[FacultiesViewModel::class.java]
    }

    private fun setupToolbar() {
        toolbar_store_faculties.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_store_faculties)
        supportActionBar?.apply {
            setTitle(getString(R.string.store_faculties))
            setDisplayHomeAsUpEnabled(true)
        }
        toolbar_store_faculties.setNavigationOnClickListener { onBackPressed() }
    }

    private fun setupSearch() {
        // Recolours the SearchView's internal query plate; the !! fails fast if the layout lacks
        // that id.
        val id = search_view.findViewById<View>(R.id.search_plate)!!
        id.setBackgroundColor(resources.getColor(R.color.white))
        // Tapping anywhere in the search area expands the SearchView and hides the placeholder
        // label it covers.
        layout_search_container.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
        search_view.setOnSearchClickListener { tv_search.visibility = View.GONE }
        // When the field loses focus with nothing typed, the SearchView collapses and the
        // placeholder comes back.
        search_view.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (search_view.query.toString().isEmpty()) {
                    search_view.onActionViewCollapsed()
                    tv_search.visibility = View.VISIBLE
                }
            }
        }

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                if (TextUtils.isEmpty(newText)) {
                    // The width check skips this branch while the view is not laid out. Otherwise,
                    // clearing the text drops the filter and reloads the unfiltered list from the
                    // start.
                    if (search_view.width > 0) {
                        viewModel.searchQuery = null
                        viewModel.loadFaculties(true, courseId)
                    }
                } else {
                    // Debounce typing: only the last query within 500 ms triggers a reload
                    searchTimer.cancel()
                    searchTimer = Timer()
                    // Example: typing "a" then "ab" within 500 ms cancels the first task. Only
                    // "ab" is sent, 500 ms after the last keystroke.
                    searchTimer.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the timer's background thread; posting keeps the
                            // view model call on the main thread.
                            searchHandler.post {
                                viewModel.searchQuery = newText
                                viewModel.loadFaculties(true, courseId)

                            }
                        }
                    }, 500)
                }
                return true
            }
        })
    }

    private fun setupFacultyList() {
        rv_store_faculties.layoutManager =
            LinearLayoutManager(this)
        rv_store_faculties.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        // Starts empty; rows arrive through bindFacultyData once the first load succeeds.
        storeFacultiesAdapter =
            StoreFacultiesAdapter(
                arrayListOf(), this)
        rv_store_faculties?.adapter = storeFacultiesAdapter
        // First page load. reload = false, so it does not mark resultRequired.
        viewModel.loadFaculties(false, courseId)
        rv_store_faculties.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Asks for the next page only when the list cannot scroll further down, has
                // stopped moving, no load is in flight and the view model reports more pages.
                if (!recyclerView.canScrollVertically(1)
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && !viewModel.isLoading
                    && viewModel.hasMore
                ) {
                    viewModel.loadFaculties(false, courseId)
                }
            }

        })
    }

    private fun setupBottomSheet() {
        // The sheet and its views are built once and reused on every tap of tv_add_faculty.
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetView =
            layoutInflater.inflate(R.layout.layout_bottomsheet_add_faculty, null)

        bottomSheetDialog?.setContentView(bottomSheetView!!)
        val rvRecommendedFaculties = bottomSheetView?.findViewById<RecyclerView>(R.id.rv_recommended_faculties)
        // Nested scrolling is turned off so the horizontal list does not take vertical drags meant
        // for the bottom sheet.
        rvRecommendedFaculties?.isNestedScrollingEnabled = false
        rvRecommendedFaculties?.setHasFixedSize(true)
        rvRecommendedFaculties?.layoutManager =
            LinearLayoutManager(this@StoreFacultiesActivity, RecyclerView.HORIZONTAL, false)
        recommendedFacultiesAdapter =
            RecommendedFacultiesAdapter( arrayListOf(), this@StoreFacultiesActivity)
        rvRecommendedFaculties?.adapter = recommendedFacultiesAdapter

        val addFromContacts = bottomSheetView?.findViewById<TextView>(R.id.tv_add_from_contacts)
        addFromContacts?.setOnClickListener {
            bottomSheetDialog?.dismiss()
            val intent = Intent(this@StoreFacultiesActivity, AddStudentFromContactsActivity::class.java)
            // Forwards the course id from this activity's own intent, together with the
            // add-faculty flag. The result comes back to onActivityResult under
            // REQUEST_CODE_ADD_FACULTY.
            intent.putExtra(PARAM_COURSE_ID, this.intent.getIntExtra(
                PARAM_COURSE_ID, -1))
            intent.putExtra(PARAM_ADD_FACULTY, true)
            startActivityForResult(
                intent,
                REQUEST_CODE_ADD_FACULTY
            )

        }

        val cancelContacts = bottomSheetView?.findViewById<TextView>(R.id.tv_cancel_faculty_contacts)
        cancelContacts?.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

        tv_add_faculty.setOnClickListener {
            bottomSheetDialog?.show()
            // The adapter is refreshed on every open, so the sheet shows the recommendations from
            // the latest reload.
            setRecommendedFaculties(recommendedFaculties)
        }
    }

    private fun observeAllFaculties() {
        viewModel.allFacultiesResult.observe(this, Observer {
            // All three observers share one pattern: a spinner while loading, an error report on
            // failure, and a success path that assumes data is non-null.
            when (it.status) {
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    it.data!!.apply {
                        // data is a pair: first is the reload flag, second is the response model.
                        bindFacultyData(this.first, this.second)
                        // The sheet is opened by simulating a tap, so it follows the same path as
                        // a user tap, including refreshing the recommendations.
                        if (addFacultyRequested) {
                            tv_add_faculty.performClick()
                            addFacultyRequested = false
                        }
                        // The add button's visibility follows !hasMore, so it depends on whether
                        // the view model reports further pages.
                        tv_add_faculty.visibility = (!viewModel.hasMore).toVisibility()
                    }
                }
            }
        })
    }

    private fun observeFacultyMessage() {
        viewModel.facultyMessageResult.observe(this, Observer {
            when (it.status) {
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    it.data!!.apply {
                        showMessageAndReload(this)
                    }
                }
            }
        })
    }

    private fun observeFacultyAdded() {
        viewModel.facultyAddedResult.observe(this, Observer {
            when (it.status) {
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    it.data!!.apply {
                        showFacultyAdded(this)
                    }
                }
            }
        })
    }

    private fun bindFacultyData(reload: Boolean, allFacultiesModel: AllFacultiesModel) {
        // Clearing the flag here lets the scroll listener request the next page.
        viewModel.isLoading = false
        // On reload, cached permission and recommendation data are cleared so the checks below
        // refill them from this response.
        if (reload) {
            resultRequired = true
            facultyPermissionModel = null
            recommendedFaculties.clear()
        }
        val course = tv_faculties_course.text
        // The header texts are set only while empty. They come from the first response that
        // provides them and are not overwritten on later pages or reloads.
        if (course.isEmpty()) {
            tv_faculties_course.text = allFacultiesModel.facultiesModel?.text
        }
        val permissions = tv_view_faculty_permission.text
        if (permissions.isEmpty()) {
            tv_view_faculty_permission.text = allFacultiesModel.facultyPermissionModel?.text
        }
        allFacultiesModel.facultyPermissionModel?.apply {
            if (facultyPermissionModel == null) {
                facultyPermissionModel = this
            }
        }
        allFacultiesModel.recommendedFacultiesList?.apply {
            if (recommendedFaculties.isEmpty()) {
                recommendedFaculties.addAll(this)
            }
        }
        allFacultiesModel.facultiesModel?.facultiesInfoList?.apply {
            // Passes the reload flag on to the adapter together with this page's rows.
            storeFacultiesAdapter.setItems(reload, this)
        }
    }

    override fun addRecommendedFaculty(recommendedFacultyModel: RecommendedFacultyModel) {
        // The recommendation is wrapped as a one-item contact list, because addFaculty takes the
        // same shape that the contact picker produces.
        val contactModel = ContactModel()
        contactModel.apply {
            name = recommendedFacultyModel.name
            mobile = recommendedFacultyModel.mobile
        }
        val selectedContacts = arrayListOf(contactModel)
        IconConfirmDialog(this,
            3,
            R.drawable.ic_publish_dialog,
            getString(R.string.add_faculty_confirmation),
            getString(R.string.add_faculty_msg),
            getString(R.string.yes_please),
            object : IconConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(id: Int) {
                    // The outcome arrives through facultyAddedResult, where showFacultyAdded shows
                    // a toast and reloads the list.
                    viewModel.addFaculty(courseId, selectedContacts)
                    dismissBottomSheet()
                }

                override fun onNegativeClick(id: Int) {
                }
            },
            true, getString(R.string.cancel)).show()
    }

    private fun dismissBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    private fun setRecommendedFaculties(list: ArrayList<RecommendedFacultyModel>) {
        recommendedFacultiesAdapter?.apply {
            setItems(list)
        }
    }

    override fun confirmRemoveFaculty(facultiesInfoModel: FacultiesInfoModel, position: Int) {
        val confirmDialog = IconConfirmDialog(this,
            1,
            R.drawable.ic_delete_dialog,
            getString(R.string.remove_confirmation),
            getString(R.string.remove_tutor_from_faculty),
            getString(R.string.yes_remove),
            object : IconConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(id: Int) {
                    val list: ArrayList<UpdateFacultyModel> = arrayListOf()
                    // A single update entry pairs the faculty id with the REMOVE_FACULTY action.
                    // The !! assumes rows always carry an id.
                    list.add(UpdateFacultyModel(facultiesInfoModel.id!!, REMOVE_FACULTY))
                    // The reply is delivered through facultyMessageResult, which shows the message
                    // and reloads.
                    viewModel.removeFaculty(courseId, list)
                }

                override fun onNegativeClick(id: Int) {
                }
            },
            true, getString(R.string.cancel))
        // Not cancelable, so the dialog closes only through its buttons.
        confirmDialog.setCancelable(false)
        if (confirmDialog.isShowing.not()) {
            confirmDialog.show()
        }
    }

    private fun showFacultyAdded(facultyAddedResponseModel: FacultyAddedResponseModel) {
        showToast(facultyAddedResponseModel.message)
        // A full reload picks up the new faculty and sets resultRequired for the caller.
        viewModel.loadFaculties(true, courseId)
    }

    private fun showMessageAndReload(message: String) {
        showToast(message)
        viewModel.loadFaculties(true, courseId)
    }

    companion object {
        private const val PARAM_COURSE_ID = "param_course_id"
        private const val PARAM_ADD_FACULTY = "PARAM_ADD_FACULTY"
        private const val REQUEST_CODE_ADD_FACULTY = 111
        /**
         * Action code sent in UpdateFacultyModel to ask for a faculty's removal.
         */
        private const val REMOVE_FACULTY = 0
    }
}
