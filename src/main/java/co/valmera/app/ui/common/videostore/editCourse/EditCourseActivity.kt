/*
 * Lets a user edit an existing video-store course and sends the changes to the presenter. onCreate
 * reads the course id from the intent, attaches the injected presenter and asks it for the course
 * overview; setOverview then fills the form, applies owner or reseller rules and recomputes
 * prices. Listeners keep the price preview, validity options and restriction fields in step as the
 * user edits. Pressing Done runs validateCourse, validateMinimumPrice and validateRestrictions in
 * that order, each stopping with a toast at the first problem, before saveCourse builds a JSON
 * request. If a new cover image was picked, it is uploaded first and its URL is added to the
 * request; a successful update finishes the screen with RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.analytics.EventLogger
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.MetaData
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment
import co.valmera.app.ui.common.utils.getBooleanFromString
import co.valmera.app.ui.common.utils.getVisibility
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener
import co.valmera.app.ui.common.utils.listeners.OnTimeSetListener
import co.valmera.app.ui.common.utils.upload.UploadListener
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.ImageUploadTask
import co.valmera.app.utils.StringUtils
import co.valmera.llp.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_edit_course.*

class EditCourseActivity : BaseActivity(), EditCourseView {

    // Filled by attachPresenter through activityComponent.inject, so any use before onCreate has
    // run attachPresenter would hit an uninitialised lateinit; several callers check isInitialized
    // for that reason.
    @Inject
    lateinit var presenter: EditCoursePresenter<EditCourseView>

    //region variables

    private var photoOptionsDialog: BottomSheetDialog? = null
    // Rebuilt on every call to openCategoriesSheet; kept in a field so the adapter's duplicate
    // callback and the selection callback can dismiss whichever sheet is open.
    private var categoriesDialog: BottomSheetDialog? = null
    private var categoryAdapter: CategoryAdapter? = null
    // Created in onCreate and changed in place by the date picker, so the next time the picker
    // opens it starts at the last chosen expiry date.
    internal var calendar: Calendar? = null
    // Stays -1 until one of the three radio buttons is checked, by the user or by setOverview;
    // validateCourse and saveCourse both stop without saving while it is still -1.
    private var validityType = -1 // 0 for validity period, 1 for fixed expiry date, 2 for lifetime
    // Written only by updatePriceFields and the price error path in validateCourse; it is 0
    // whenever the price or discount is invalid, and validateCourse requires it to be above 0.
    private var effectivePrice = 0f
    // Set only by updateShareBreakdown; it starts true, so courses that never reach the reseller
    // breakdown always pass the check in validateMinimumPrice.
    private var resellPriceValid = true
    private var dateType = ArrayList<NameId>()
    private var categories = ArrayList<CategoryResponse>()
    // Holds the categories delivered through showCategories; these are the choices offered in the
    // category bottom sheet and the pool searched when a choice is made.
    private var selectableCategories = ArrayList<CategoryResponse>()
    // Loaded from createdBy.sharedPermissions in setOverview and replaced by the permissions
    // screen's result; saveCourse writes each entry as key → status into sharedPermissions.
    private var resellPermissions = ArrayList<ResellPermissionModel>()
    // Remote URL of the current cover. It is sent unchanged when no new image was picked, and the
    // delete option clears it so an empty URL is sent.
    private var imageUrl = ""
    // Local file path of a newly picked cover; a non-empty value makes saveCourse upload the file
    // before updating the course.
    private var imagePath = ""
    // Stored as a fraction: setOverview reads priceShare as a percentage and multiplies by 0.01,
    // so a share of 20 becomes 0.2.
    private var resellPercent = 0f
    // Maximum watch duration in milliseconds; -1 means none has been chosen, which
    // validateRestrictions rejects when the duration limit is checked.
    private var maxDuration = -1L
    private var selectedDateType = NameId("", -1)
    private var overViewModel: OverViewModel? = null
    private var courseId: Int? = -1
    private var isOwnCourse: Int? = -1
    private var isResellingCourse: Int? = -1
    // Percentage of the discounted price charged as internet handling; 1 until setOverview
    // replaces it with the server's value.
    private var handlingFactor = 1f
    // Created in onCreate on the activity's thread, so the upload failure callback can post its UI
    // work there; onDestroy clears anything still queued.
    private var handler:Handler? = null

    //endregion

    companion object {
        /**
         * Builds the only intent shape this screen understands: onCreate reads PARAM_COURSE_ID
         * back with -1 as the default.
         */
        fun createIntent(context: Context, courseId: Int): Intent {
            return Intent(context, EditCourseActivity::class.java).apply {
                putExtra("PARAM_COURSE_ID", courseId)
            }
        }
    }

    // Does the one-time view setup after the presenter is attached: builds the photo sheet, asks
    // for the overview and wires the category list, section headers, listeners, date spinner and
    // toolbar.
    private fun setupCategoriesList() {
        createPhotoOptionsSheet()
        tv_select_date_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0)
        // The overview request is the call that later leads to setOverview; the guard keeps this
        // from touching an uninjected presenter.
        if (::presenter.isInitialized) {
            this.courseId?.let { presenter.fetchCourseOverview(it, false) }
        }
        // The adapter starts empty and is filled by setOverview. A category row click opens the
        // single-choice sheet for that row, a sub-category click opens the multi-select screen,
        // and a duplicate pick closes the sheet with a message.
        categoryAdapter = CategoryAdapter(ArrayList(), object : CategoryAdapter.CategoryListener {
            override fun onCategoryClick(position: Int) {
                openCategoriesSheet(selectableCategories, position)
            }

            override fun onSubCategoryClick(mainPos: Int, position: Int, subCatList: ArrayList<NameId>) {
                // Uses request code 1235; the matching branch of onActivityResult reads
                // PARAM_CAT_ID and PARAM_POS from the result and updates the sub-categories of row
                // PARAM_POS.
                startActivityForResult(MultiItemSelectActivity.createIntent(this@EditCourseActivity, subCatList, ArrayList<NameId>(), 1, mainPos, position, "Select Sub Categories"), 1235)
            }

            override fun onDuplicateCategory(name: String) {
                categoriesDialog?.dismiss()
                showMessage("$name is already a selected category.")
            }

        })
        rv_cat_sub.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_cat_sub.adapter = categoryAdapter
        rv_cat_sub.isNestedScrollingEnabled = false
        initSectionHeaders()
        setupListeners()
        setupDateSpinner()
        setupToolbar()
    }


    // Order matters: the layout must exist before any synthetic view is touched, and
    // attachPresenter must run before setupCategoriesList so the overview fetch is not skipped by
    // its isInitialized guard.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_course)
        calendar = Calendar.getInstance()
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        if (courseId == -1)
            onBackPressed()
        attachPresenter()
        setupCategoriesList()
        handler = Handler()
    }

    // Detaches the presenter and drops any queued handler messages, so a late upload failure does
    // not try to show UI on a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
        handler?.removeCallbacksAndMessages(null)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar_edit)
        supportActionBar?.setTitle(R.string.label_course_edit)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // The toolbar's up arrow behaves like the back button; every other item goes to the default
    // handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    // The ids are what saveCourse sends as dateType and what setOverview matches against
    // duration.expiryDateType to restore the spinner: Year(s) is 3, Month(s) is 2, Day(s) is 1.
    private fun setupDateSpinner() {
        dateType.add(NameId("Year(s)", 3))
        dateType.add(NameId("Month(s)", 2))
        dateType.add(NameId("Day(s)", 1))

        val dateTypeAdapter = ArrayAdapter<NameId>(this, android.R.layout.simple_spinner_dropdown_item, dateType)
        spinner_type_date.adapter = dateTypeAdapter
        spinner_type_date.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }

            // Keeps selectedDateType and the visible label in step with the hidden spinner;
            // saveCourse reads spinner_type_date.selectedItem directly.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                selectedDateType = dateType[i]
                tv_select_date_type.text = selectedDateType.itemName
            }

        }
        // Before any selection this shows the name of the initial NameId("", -1).
        tv_select_date_type.text = selectedDateType.itemName
    }

    // Numbers the four sections 1 to 4; for courses the user does not own, setOverview hides the
    // sharing section and renumbers restriction and sampling to 2 and 3.
    private fun initSectionHeaders() {
        ll_header_course_details.findViewById<TextView>(R.id.tv_section_no)!!.text = "1"
        ll_header_course_details.findViewById<TextView>(R.id.tv_section_name)!!.setText(R.string.label_course_details)
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_no)!!.text = "2"
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_name)!!.setText(R.string.label_course_sharing)
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission)!!.setText(R.string.label_edit_permission)
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission)!!.visibility = View.VISIBLE
        ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_no)!!.text = "3"
        ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_name)!!.setText(R.string.label_course_video_restriction)
        ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_no)!!.text = "4"
        ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_name)!!.setText(R.string.preview_course)
    }

    private fun setupListeners() {

        iv_edit_course_cover.setOnClickListener {
            photoOptionsDialog?.show()
        }

        tv_max_views.setOnClickListener {
            // The duration picker only opens while both the restriction switch and the
            // max-duration checkbox are on.
            if (sw_video_restriction.isChecked && cb_max_duration.isChecked) {
                showDurationPicker()
            }
        }

        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission)!!.setOnClickListener {
            // Opens the permissions editor only once permissions have loaded; its result under
            // request code 12323 replaces resellPermissions.
            if (resellPermissions.isNotEmpty()) {
                startActivityForResult(Intent(this, CourseResellPermissionsActivity::class.java)
                        .putParcelableArrayListExtra("PARAM_PERMISSIONS_LIST", resellPermissions)
                        .putExtra("PARAM_TYPE", 1)
                        .putExtra("PARAM_COURSE_ID", courseId)
                        .putExtra("PARAM_COURSE_NAME", overViewModel?.overViewCourseModel?.details?.name), 12323)
            }
        }

        tv_select_date_type.setOnClickListener {
            // The label acts as the visible face of the spinner: tapping it opens the spinner's
            // dropdown.
            spinner_type_date.performClick()
        }

        // Who bears the handling charge changes the effective price, so any toggle recomputes the
        // preview.
        sw_internet_charges.setOnCheckedChangeListener { _, _ -> updatePriceFields() }

        // The three validity radio buttons are kept exclusive by hand: checking one unchecks the
        // other two, which fires their listeners with isChecked false and hides their panels.
        rb_validity.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setValidityType(0)
                rb_expiry.isChecked = false
                rb_lifetime.isChecked = false
                ll_validity.visibility = View.VISIBLE
            } else ll_validity.visibility = View.GONE
        }

        rb_expiry.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setValidityType(1)

                rb_validity.isChecked = false
                rb_lifetime.isChecked = false
                ll_expiry.visibility = View.VISIBLE
            } else ll_expiry.visibility = View.GONE
        }

        // Lifetime validity has no input panel, so only the other two buttons need unchecking.
        rb_lifetime.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setValidityType(2)
                rb_validity.isChecked = false
                rb_expiry.isChecked = false
            }
        }

        // Unchecking clears the minimum price and share fields, so saveCourse then sends 0 for
        // minPrice and priceShare.
        cb_global.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_course_global_value.visibility = View.VISIBLE
            } else {
                ll_course_global_value.visibility = View.GONE
                et_min_course_price.setText("")
                et_share_percent.setText("")
            }
        }

        // Turning restrictions off clears the duration label and view count; saveCourse sends -1
        // for both limits while the switch is off regardless of these fields.
        sw_video_restriction.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_video_restriction.visibility = View.VISIBLE
            } else {
                ll_video_restriction.visibility = View.GONE
                tv_max_views.text = ""
                et_no_of_views.setText("")
            }
        }

        // The view-count field is editable only while its checkbox is on, and it is emptied when
        // the box is cleared.
        cb_max_no_view.setOnCheckedChangeListener { _, isChecked ->
            et_no_of_views.isEnabled = isChecked
            if (!isChecked) {
                et_no_of_views.setText("")
            }
        }

        // Only the label is cleared here; maxDuration keeps its value, and saveCourse sends -1 for
        // it while this box is unchecked.
        cb_max_duration.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) tv_max_views.text = ""
        }

        // Fires on every change, including the setText calls in setOverview, so the effective
        // price and reseller breakdown follow the typed price immediately.
        et_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePriceFields()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // The discount feeds the same recalculation as the price.
        et_discount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePriceFields()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tv_date_expiry.setOnClickListener {
            onSelectDateClicked()
        }

        ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_edit_permission)!!.setOnClickListener { }

        // Logs an analytics event with the course id and name before validating; if no overview
        // has loaded, the name goes out as the text "null".
        b_done.setOnClickListener {
            val map: HashMap<String, Any> = HashMap()
            map["ACTION"] = "Edit course done"
            map["courseId"] = courseId.toString()
            map["courseName"] = overViewModel?.overViewCourseModel?.details?.name.toString()
            EventLogger.logEvent(this, map)
            // Start of the save chain: validateCourse → validateMinimumPrice →
            // validateRestrictions → saveCourse.
            validateCourse()
        }
    }

    private fun setValidityType(position: Int) {
        validityType = position
    }

    // Picks a maximum watch duration with the time picker and stores it in milliseconds.
    private fun showDurationPicker() {
        val timePickerFragment = TimePickerFragment()
        calendar?.let { it ->
            timePickerFragment.setTime(0, 1, true)
            timePickerFragment.setOnTimeSetListener(object : OnTimeSetListener {
                override fun onTimeSet(hours: Int, mins: Int) {
                    // Hours and minutes become milliseconds; for example 1 hour 30 minutes gives
                    // (1 × 60 + 30) × 60000 = 5,400,000.
                    maxDuration = ((hours * 60 + mins) * 60000).toLong()
                    setMaxDurationLabel("$hours Hr :$mins Min")
                }

            })
            timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
        }
    }

    // If the restriction switch or the duration box was turned off while the picker was open, the
    // chosen value is dropped by resetting maxDuration to -1.
    private fun setMaxDurationLabel(timeString: String) {
        if (sw_video_restriction.isChecked && cb_max_duration.isChecked)
            tv_max_views.text = timeString
        else
            maxDuration = -1L
    }

    // Opens the date picker for a fixed expiry date, starting at the calendar's current value and
    // not allowing dates before today.
    private fun onSelectDateClicked() {
        val datePickerFragment = DatePickerDialogFragment()
        calendar?.let { it ->
            datePickerFragment.setDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
            val today = Calendar.getInstance()
            datePickerFragment.setMinDate(today.timeInMillis)
            datePickerFragment.setOnDateSetListener(object : DateSelectedListener {
                override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                    // Moves the shared calendar to the chosen day so the picker reopens there.
                    it.set(year, month, dayOfMonth)
                    // The formatted text (weekday, day, month name, year) is what saveCourse sends
                    // verbatim as fixedExpiryDate.
                    val date = SimpleDateFormat("EEEE · d MMMM, yyyy").format(it.time)
                    tv_date_expiry.text = date
                }

            }
            )
        }
        datePickerFragment.show(supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    // Recomputes effectivePrice and the two price labels from the price field, the discount field,
    // the charges switch and handlingFactor; on any invalid input it zeroes effectivePrice and
    // clears the preview.
    private fun updatePriceFields() {
        if (et_price.text.isEmpty()) {
            // reset all fields when no original price is entered
            effectivePrice = 0f
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.text = getString(R.string.label_internet_charges_info)
            return
        }
        // A price of 0 or less is flagged on the field itself and leaves effectivePrice at 0,
        // which validateCourse later rejects.
        if (et_price.text.toString().toFloat() <= 0) {
            et_price.setError("Course price can't be 0", ErrorLogger.getDrawable(R.drawable.ic_error_red, this))
            effectivePrice = 0f
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.text = getString(R.string.label_internet_charges_info)
            return
        }

        val mainPrice = et_price.text.toString().toFloat()
        // An empty discount counts as 0.
        val discount = if (et_discount.text.toString().isNotEmpty()) et_discount.text.toString().toFloat() else 0f
        val internetCharges = sw_internet_charges.isChecked

        // Example: price 1000 and discount 100 give 900; a discount of 1000 or more gives 0 or
        // less and is flagged.
        val discountedPrice = mainPrice - discount
        if (discountedPrice <= 0) {
            et_discount.setError("Discount must be less than Original Price", ErrorLogger.getDrawable(R.drawable.ic_error_red, this))
            effectivePrice = 0f
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.text = getString(R.string.label_internet_charges_info)
            return
        }
        if (internetCharges) {
            // the tutor bears the internet handling charges
            effectivePrice = discountedPrice
        } else {
            // internet handling charges are added on top of the price
            effectivePrice = (discountedPrice) + (discountedPrice * handlingFactor) / 100
        }
        // With handlingFactor 2 and the tutor not bearing charges, 900 becomes 900 + 900 × 2 / 100
        // = 918 and shows as the rupee symbol followed by 918.00.
        tv_effective_selling_price.text = "%s%.2f".format(getString(R.string.rupee_symbol), effectivePrice)


        // The handling cost is shown even when the tutor bears it; with the numbers above it is
        // 900 × 2 / 100 = 18.
        val calculatedCost = ((discountedPrice) * handlingFactor) / 100
        tv_title_internet_charges_info.text = (getString(R.string.label_internet_charges_info) + " (%s%.2f)").format(getString(R.string.rupee_symbol), calculatedCost)

        // For reselling courses the share breakdown is refreshed too, which also updates
        // resellPriceValid.
        if ((isResellingCourse != null && isResellingCourse == 1)) {
            updateShareBreakdown(mainPrice, discount)
        }
    }

    // First validation step: checks the name, description, categories, price and validity fields
    // in that order and shows a toast for the first one that fails.
    private fun validateCourse() {
        val nameCourse = et_course_name.text.toString()
        val description = et_course_description.text.toString()
        // The name needs at least 4 characters and the description at least 2.
        if (nameCourse.length > 3) {
            if (description.length > 1) {
                if (categoryAdapter?.getCategories() != null && categoryAdapter?.getCategories()?.isNotEmpty()!!) {
                    // effectivePrice comes from the last updatePriceFields run, so a price the
                    // preview rejected also fails here.
                    if (effectivePrice > 0 && et_price.text.toString().isNotEmpty()) {
                        // Fixed-expiry needs a chosen date, validity period needs a positive
                        // number, and lifetime (2) needs nothing more.
                        when (validityType) {
                            -1 -> {
                                // No validity option chosen: validation stops here and nothing is
                                // saved.
                                return
                            }
                            0 -> {
                                if (et_value.text.toString().isEmpty()) {
                                    showToast("Please input a  date value")
                                    return
                                } else if (et_value.text.toString().toInt() <= 0) {
                                    showToast("Please select a correct date value")
                                    return
                                }
                            }
                            1 -> {
                                if (tv_date_expiry.text.toString().isEmpty()) {
                                    showToast("Please select a expiry date")
                                    return
                                }
                            }
                        }
                    } else {
                        // On a bad price the preview is cleared as well as reported.
                        effectivePrice = 0f
                        tv_effective_selling_price.text = ""
                        showToast("Please input correct price")
                        return
                    }
                } else {
                    showToast("Please select atleast one category")
                    return
                }
            } else {
                showToast("Description can't be empty")
                return
            }
        } else {
            showToast("Name cant be less than 4 character")
            return
        }
        // Reached only when every check above passed.
        validateMinimumPrice()
    }

    // Second validation step: refreshes prices first so effectivePrice and resellPriceValid match
    // the current fields, then checks the resale settings.
    private fun validateMinimumPrice() {
        updatePriceFields()
        if (resellPriceValid) {
            // The minimum price and share fields apply only to owners who have turned on global
            // sharing; everyone else goes straight to the restriction checks.
            if(isOwnCourse == 1 && cb_global.isChecked){
                var isPriceEditable = 0
                var minPrice:Int
                var shareAmt:Int

                if(et_min_course_price.text.toString().isNotEmpty()){
                    minPrice = et_min_course_price.text.toString().toInt()
                }else{
                    showToast("Minimum course price can't be Empty")
                    return
                }

                if(et_share_percent.text.toString().isNotEmpty()){
                    shareAmt = et_share_percent.text.toString().toInt()
                }else{
                    showToast("Minimum course share can't be Empty")
                    return
                }
                // Finds the permission labelled price, compared without case; if none exists
                // isPriceEditable stays 0, which is treated as price locked.
                for (model in resellPermissions) {
                    if (model.label?.toLowerCase() == "price") {
                        isPriceEditable = model.status
                        break
                    }
                }
                // The share must be a whole percentage from 1 to 100, so 0 and 101 are both
                // rejected.
                if(!(shareAmt in 1..100)){
                    showToast("share percent should be between 1 to 100")
                    return
                }else if(minPrice > 0){
                    if(isPriceEditable == 0){
                        // When price editing is off, the minimum cannot exceed the effective
                        // price: with an effective price of 918, a minimum of 500 passes and 1000
                        // is rejected.
                        if(minPrice > effectivePrice){
                            showToast("Minimum course price can 't be greater than the original effective price if Price Permission is off")
                            return
                        }else{
                            validateRestrictions()
                        }
                    }else{
                        validateRestrictions()
                    }

                }else{
                    showToast("Minimum course price can't be 0")
                    return
                }
            }else{
                validateRestrictions()
            }
        } else {
            // An invalid reseller price has already been reported by updateShareBreakdown; focus
            // returns to the price field and nothing is saved.
            if ((isResellingCourse != null && isResellingCourse == 1)) {
                et_price.requestFocus()
            }
        }
    }

    // Third validation step: when restrictions are on, at least one limit must be checked and
    // every checked limit must hold a positive value.
    private fun validateRestrictions() {
        if (sw_video_restriction.isChecked) {
            // count ends as the number of checked limits that passed; 0 means the switch is on
            // with no limit selected.
            var count = 0
            if (cb_max_no_view.isChecked) {
                if (et_no_of_views.text.isEmpty()) {
                    count++
                    showToast("max number of view cant be empty")
                    return
                } else if (et_no_of_views.text.toString().toInt() <= 0) {
                    showToast("max number of view cant be 0")
                    return
                }
                count++
            }
            if (cb_max_duration.isChecked) {
                if (maxDuration == -1L) {
                    showToast("Max duration can't be empty")
                    return
                }
                count++
            }
            if (count == 0) {
                showToast("Please Input the atleast one restriction")
                return
            }
            saveCourse()
        } else {
            saveCourse()
        }

    }

    // Builds the update request from the form. Boolean settings are sent as 1 or 0, and the
    // validity, price, restriction, sharing and category values are nested under their own keys.
    private fun saveCourse() {
        val request = JsonObject()
        val sharedPermissions = JsonObject()
        val videoRestrictions = JsonObject()
        val categoryMapObj = JsonObject()

        request.addProperty("courseId", courseId)
        request.addProperty("isWebVideoAllowed", if (sw_enable_web.isChecked) 1 else 0)
        request.addProperty("isShareable", if (cb_global.isChecked) 1 else 0)
        request.addProperty("isVideoRestricted", if (sw_video_restriction.isChecked) 1 else 0)
        request.addProperty("isTaxEnabled", if (sw_tax_details.isChecked) 1 else 0)
        request.addProperty("ifFeeHandledByTutor", if (sw_internet_charges.isChecked) 1 else 0)
        request.addProperty("name", et_course_name.text.toString().trim())
        request.addProperty("description", et_course_description.text.toString().trim())
        request.addProperty("isSamplingEnabled", if (sw_enable_sampling.isChecked) 1 else 0)

        // The validity fields are checked again here and the method returns quietly on a bad
        // value; each branch also zeroes the fields of the other validity kinds.
        when (validityType) {
            0 -> {
                if (et_value.text.toString().isEmpty()) {
                    return
                } else if (et_value.text.toString().toInt() <= 0) {
                    return
                } else {
                    request.addProperty("dateValue", et_value.text.toString().toInt())
                    // The date type comes from the spinner's current item, whose id is one of the
                    // ids added in setupDateSpinner.
                    val selectedDateType = spinner_type_date.selectedItem as NameId
                    request.addProperty("dateType", selectedDateType.id)
                    request.addProperty("isExpiryFixed", 0)
                    request.addProperty("fixedExpiryDate", "")
                    request.addProperty("lifetime", 0)
                }
            }
            1 -> {
                request.addProperty("isExpiryFixed", 1)
                request.addProperty("fixedExpiryDate", tv_date_expiry.text.toString())
                request.addProperty("dateValue", 0)
                request.addProperty("dateType ", 0)
                request.addProperty("lifetime", 0)
            }
            2 -> {
                request.addProperty("lifetime", 1)
                request.addProperty("dateValue", 0)
                request.addProperty("dateType ", 0)
                request.addProperty("isExpiryFixed", 0)
                request.addProperty("fixedExpiryDate", "")
            }
            else -> {
                return
            }
        }

        // Parsed before the emptiness check below; validateCourse has already required a non-empty
        // price on the normal path.
        val price: Float = et_price.text.toString().toFloat()
        val discount = if (et_discount.text.toString().isNotEmpty()) et_discount.text.toString().toFloat() else 0.0f

        if (et_price.text.toString().isNotEmpty()) {
            request.addProperty("price", price)
            request.addProperty("discount", discount)
            // Marks the update as made by a reseller when the overview says the course is being
            // resold.
            if (overViewModel?.overViewCourseModel?.metadata?.isReselling == 1) {
                request.addProperty("isResellerUpdated", 1)
            }

        } else {
            showToast("Price Can't be empty")
            return
        }

        videoRestrictions.addProperty("updateExistingVideo", if (cb_update_existing.isChecked) 1 else 0)

        // -1 stands for no limit, matching setOverview, which treats a -1 count or duration as not
        // set.
        videoRestrictions.addProperty("maxCount", if (cb_max_no_view.isChecked && sw_video_restriction.isChecked && et_no_of_views.text.toString().isNotEmpty()) et_no_of_views.text.toString().toInt() else -1)
        videoRestrictions.addProperty("maxDuration", if (cb_max_duration.isChecked && sw_video_restriction.isChecked) maxDuration else -1L)

        // Owner resale values are sent only when global sharing is on; otherwise both go out as 0.
        sharedPermissions.addProperty("minPrice", if (cb_global.isChecked && et_min_course_price.text.toString().isNotEmpty()) et_min_course_price.text.toString().toInt() else 0)
        sharedPermissions.addProperty("priceShare", if (cb_global.isChecked && et_share_percent.text.toString().isNotEmpty()) et_share_percent.text.toString().toInt() else 0)


        // Each permission becomes one property of sharedPermissions, its key mapped to its status.
        for (model in resellPermissions)
            sharedPermissions.addProperty(model.key, model.status);

        // adding a category
        var n = 0
        val categoryList = categoryAdapter?.getCategories()
        if (!categoryList.isNullOrEmpty()) {
            for (category in categoryList) {
                n++
                if(Integer.parseInt(category.itemId) == -1){
                    showToast("Please select the category ${n}")
                    return
                }

                // categoryMap maps each category itemId to a JSON array of its sub-category ids; a
                // category whose subCat is null is left out of the map.
                category.subCat?.let { subCat ->
                    val subCatIds = ArrayList<Int>()
                    for (nameId in subCat) {
                        subCatIds.add(nameId.id)
                    }
                    val element = Gson().toJsonTree(subCatIds, object : TypeToken<ArrayList<Int>>() {}.type)
                    categoryMapObj.add(category.itemId, element.asJsonArray)
                }

            }
            request.add("categoryMap", categoryMapObj)
        } else {
            showToast("Atleast one category is required")
            return
        }

        request.add("sharedPermissions", sharedPermissions)
        request.add("videoRestrictions", videoRestrictions)

        // A newly picked image is uploaded first and the request is sent from the upload callback;
        // otherwise the current imageUrl is attached and the request goes out now.
        if (imagePath.isNotEmpty()) uploadCoverImage(imagePath, request)
        else {
            request.addProperty("imageUrl", imageUrl)
            if (::presenter.isInitialized) {
                presenter.updateCourse(request)
            }
        }
    }

    // Shows a bottom sheet listing courseList and, on a pick, replaces the category at row pos
    // with the selectable category whose id matches.
    private fun openCategoriesSheet(courseList: ArrayList<CategoryResponse>?, pos: Int) {

        categoriesDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_categories_bottom_sheet_list, null)
        val rvCategories = view.findViewById<RecyclerView>(R.id.rv_categories)!!
        val ivClose = view.findViewById<ImageView>(R.id.close)!!

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val adapter = SelectSingleItemAdapterNew(this, courseList,false, object : SelectSingleItemAdapterNew.SelectionListener {
            override fun onSelected(id: String?) {
                categoriesDialog?.dismiss()
                for (model in selectableCategories) {
                    // The picked id arrives as a string and is compared to each category's integer
                    // id; an empty or null id changes nothing.
                    if (!id.isNullOrEmpty() && model.id == Integer.parseInt(id))
                        categoryAdapter?.updateCategory(pos, model)
                }
            }

        })
        rvCategories.layoutManager = layoutManager
        rvCategories.adapter = adapter

        ivClose.setOnClickListener {
            categoriesDialog?.dismiss()
        }
        categoriesDialog?.setContentView(view)
        categoriesDialog?.show()
    }

    // Builds the cover-photo sheet once, during setup; it is shown each time the cover edit icon
    // is tapped.
    private fun createPhotoOptionsSheet() {
        photoOptionsDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val addImage = view.findViewById<TextView>(R.id.tv_option_1)!!
        val deleteimage = view.findViewById<TextView>(R.id.tv_option_2)!!
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)!!

        addImage.text = getText(R.string.label_upload_image)
        addImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_upload_gray, 0, 0, 0)
        addImage.visibility = View.VISIBLE
        addImage.setOnClickListener {
            photoOptionsDialog?.dismiss()
            // The picker opens only when both storage-write and camera permissions are granted;
            // otherwise they are requested with the presenter's list of permissions.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA))
                openFilePicker()
            else requestPermissions(346, *presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }

        deleteimage.text = getText(R.string.label_delete_image)
        deleteimage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
        deleteimage.visibility = View.VISIBLE
        // Deleting clears both the local path and the remote URL, so saveCourse sends an empty
        // imageUrl and uploads nothing.
        deleteimage.setOnClickListener {
            photoOptionsDialog?.dismiss()
            imagePath = ""
            imageUrl = ""
            iv_course_cover.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.course_placeholder))
            showMessage("Image Removed Successfully")
        }

        cancel.setOnClickListener {
            photoOptionsDialog?.dismiss()
        }

        // Checked each time the sheet opens: the delete option appears only while a remote cover
        // URL is set.
        photoOptionsDialog?.setOnShowListener {
            deleteimage.visibility = if (imageUrl.isEmpty()) View.GONE else View.VISIBLE
        }

        photoOptionsDialog?.setContentView(view)
    }

    // Opens the library's photo picker for one image, with camera capture turned off; the chosen
    // photos return through onActivityResult under SELECTED_PHOTOS.
    private fun openFilePicker() {
        FilePickerBuilder.instance
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableCameraSupport(false)
                .sortDocumentsBy(SortingTypes.NAME)
                .pickPhoto(this)
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    // Must run before anything uses presenter; onCreate calls it before setupCategoriesList.
    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }
    //region OverView Response

    override fun showCategories(categories: ArrayList<CategoryResponse>?) {
        // Replaces the previous list instead of appending, so repeated deliveries do not duplicate
        // choices.
        selectableCategories.clear()
        categories?.let {
            selectableCategories.addAll(it)
        }
    }

    // Called after a successful update; returns RESULT_OK to the caller and closes the screen.
    override fun onCourseDetailsUpdated() {
        showToast("Course Details Updated")
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }


    // Fills the whole form from the overview and applies owner or reseller rules. Many setters
    // here fire the listeners from setupListeners, so validityType, panel visibility and the price
    // preview are set as a side effect.
    override fun setOverview(overViewModel: OverViewModel?) {
        this.overViewModel = overViewModel
        isOwnCourse = overViewModel?.overViewCourseModel?.metadata?.isOwn
        isResellingCourse = overViewModel?.overViewCourseModel?.metadata?.isReselling
        resellPercent = overViewModel?.overViewCourseModel?.priceDetails?.resalePricing?.priceShare?.toFloat()
                ?: 0f
        // Converts the percentage to a fraction: a priceShare of 20 becomes 0.2.
        resellPercent *= 0.01f
        applyEditPermissions(overViewModel?.overViewCourseModel?.metadata)
        // The restriction info text is shown unless the course is being resold.
        tv_video_restriction_info.visibility = if (isResellingCourse == null || isResellingCourse != 1) View.VISIBLE else View.GONE

        overViewModel?.overViewCourseModel?.let {

            it.details?.let { details ->
                imageUrl = details.thumbnail.toString()
                ImageLoader.loadImageWithPlaceholder(iv_course_cover, imageUrl, ContextCompat.getDrawable(this, R.drawable.course_placeholder))
                et_course_name.setText(details.name)
                et_course_description.setText(details.description)
            }

            it.metadata?.let { metadata ->
                et_price.setText("${metadata.price}")
                et_discount.setText("${metadata.discount}")
            }

            it.priceDetails?.let { priceDetails ->
                priceDetails.handlingFactor?.let { factor ->
                    handlingFactor = factor.toFloat()
                }
                // The switch is only ever turned on here, never off.
                if (priceDetails.ifFeeHandledByTutor == 1)
                    sw_internet_charges.isChecked = true
            }

            it.duration?.let { duration ->
                when {
                    // Lifetime wins over fixed expiry, which wins over a validity period; checking
                    // a radio button sets validityType through its listener.
                    duration.isLifetime == 1 -> {
                        rb_lifetime.isChecked = true
                    }
                    duration.isExpiryFixed == 1 -> {
                        rb_expiry.isChecked = true
                        tv_date_expiry.text = duration.fixedExpiryDate
                    }
                    else -> {
                        rb_validity.isChecked = true
                        val expiryDateValue = duration.expiryDateValue
                        et_value.setText("$expiryDateValue")
                        var position = 0
                        // Finds the spinner position whose id matches the stored date type; for
                        // example a stored type 2 selects Month(s) at position 1.
                        for (nameId in dateType) {
                            if (nameId.id == duration.expiryDateType) {
                                selectedDateType = nameId
                                tv_select_date_type.text = nameId.name
                                spinner_type_date.setSelection(position)
                                break
                            }
                            position++
                        }
                    }
                }
            }

            it.taxDetails?.let { taxDetail ->
                if (taxDetail.ifInclude == 1) {
                    sw_tax_details.isChecked = true
                }
            }

            it.videoRestrictionModel?.let { restrictionModel ->
                if (restrictionModel.isWebVideoAllowed == 1) {
                    sw_enable_web.isChecked = true
                }
                if (restrictionModel.isVideoRestricted == 1) {
                    sw_video_restriction.isChecked = true
                    // A stored limit of -1 means that limit was not set, so its checkbox stays
                    // off.
                    if (restrictionModel.videoMaxCount != -1) {
                        cb_max_no_view.isChecked = true
                        et_no_of_views.setText("${restrictionModel.videoMaxCount}")
                    }
                    if (restrictionModel.videoMaxDuration != -1L) {
                        cb_max_duration.isChecked = true
                        maxDuration = restrictionModel.videoMaxDuration
                        tv_max_views.text = StringUtils.getDurationString(maxDuration)
                    }
                }
            }
        }

        // Sampling settings come wholly from the server: header text, new badge, switch text,
        // state and editability, and hint. Without sampling data the section is hidden.
        overViewModel?.overViewCourseModel?.samplingData?.let { sampling ->
            ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_name)!!.text = sampling.headerText
            ll_header_course_sampling.findViewById<TextView>(R.id.tv_new_label)!!.visibility = getVisibility(sampling.showNewIcon.getBooleanFromString())
            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling)!!.text = sampling.text
            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling)!!.isChecked = sampling.isEnabled.getBooleanFromString()
            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling)!!.isEnabled = sampling.isEditable.getBooleanFromString()
            ll_sampling_info.findViewById<ImageView>(R.id.iv_info)!!.visibility = getVisibility(sampling.showHint.getBooleanFromString())
            ll_sampling_info.findViewById<TextView>(R.id.tv_course_sampling_info)!!.visibility = getVisibility(sampling.showHint.getBooleanFromString())
            ll_sampling_info.findViewById<TextView>(R.id.tv_course_sampling_info)!!.text = sampling.hintText
        } ?: run {
            ll_sampling_info.visibility = View.GONE
        }
        // Owners with sharing on get their resale minimum price and share filled in; the reseller
        // breakdown is hidden for owners.
        if (isOwnCourse == 1) {
            val isCheckbox = overViewModel?.overViewCourseModel?.metadata?.isShareable
            if (isCheckbox == 1) {
                cb_global.isChecked = true
                overViewModel?.overViewCourseModel?.priceDetails?.resalePricing?.let { resalePricing ->
                    resalePricing.minPrice?.let { min ->
                        et_min_course_price.setText(min)
                    }
                    resalePricing.priceShare?.let { share ->
                        et_share_percent.setText(share)
                    }
                }
            }
            ll_pricing_breakup.visibility = View.GONE
        } else {
            // For a reseller the tax section is hidden and the breakdown is shown, based on the
            // course price when price editing is allowed and on the reseller minimum price
            // otherwise.
            if (isResellingCourse == 1) {
                ll_tax_details.visibility = View.GONE
                overViewModel?.overViewCourseModel?.priceDetails?.let {
                    if (overViewModel.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                        updateShareBreakdown(it.coursePrice?.toFloat() ?: 0f, it.discount?.toFloat()
                                ?: 0f)
                    } else {
                        it.resalePricing?.resellerMinimumPrice?.let { price ->
                            try {
                                // The minimum price text is parsed as a number; a parse failure is
                                // logged and the breakdown is left as it was.
                                updateShareBreakdown(price.toFloat(), it.discount?.toFloat() ?: 0f)
                            } catch (ex: Exception) {
                                ErrorLogger.logException(ex)
                            }
                        }
                    }
                }
                ll_pricing_breakup.visibility = View.VISIBLE
            }
            // Users who do not own the course cannot see sharing or change restrictions, so those
            // controls are hidden or disabled and the later sections are renumbered.
            ll_course_sharing.visibility = View.GONE
            ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_no)!!.text = "2"
            ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_no)!!.text = "3"
            sw_enable_web.isEnabled = false
            sw_video_restriction.isEnabled = false
            cb_max_no_view.isEnabled = false
            et_no_of_views.isEnabled = false
            cb_max_duration.isEnabled = false
            cb_update_existing.visibility = View.GONE
        }
        // The adapter gets the loaded categories and is told whether the course is being resold.
        overViewModel?.overViewCourseModel?.categories?.let { it ->
            categories.clear()
            categories.addAll(it)
            categoryAdapter?.update(categories)
            categoryAdapter?.isResalable = isResellingCourse == 1
        }

        // With no categories a placeholder row with id -1 is added so there is always one row to
        // fill in; saveCourse refuses to send a row that is still -1.
        if (categories.isEmpty()) {
            val tempCategory = CategoryResponse()
            tempCategory.subCat = ArrayList()
            tempCategory.name = "New Empty Category"
            tempCategory.id = -1
            categories.add(tempCategory)
            categoryAdapter?.update(categories)
        }
        resellPermissions.clear()
        overViewModel?.overViewCourseModel?.createdBy?.let {
            it.sharedPermissions?.let { it1 -> resellPermissions.addAll(it1) }
        }
        // The edit-permissions link appears only when the server allows permission edits and at
        // least one permission exists.
        if (overViewModel?.overViewCourseModel?.metadata?.canEditPermissions == 1 && resellPermissions.size > 0)
            ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission)!!.visibility = View.VISIBLE
        else ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission)!!.visibility = View.GONE
        // Final recompute with the loaded handlingFactor, resellPercent and switches.
        updatePriceFields()
    }

    // Splits a reseller's price between the content creator and the reseller and checks it against
    // the reseller minimum. The creator gets the larger of the fixed minimum share and the
    // percentage share.
    private fun updateShareBreakdown(price: Float, discount: Float) {
        val minPrice = overViewModel?.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice?.toFloat()
                ?: 0f
        var share = overViewModel?.overViewCourseModel?.priceDetails?.resalePricing?.minPrice?.toFloat()
                ?: 0f

        // Example: price 1000, discount 100, resellPercent 0.2 and minPrice 150 give 900 × 0.2 =
        // 180, which is above 150, so the creator gets 180 and the reseller 720.
        val priceValue = (price - discount)
        if ((priceValue * resellPercent) > share) {
            share = (priceValue * resellPercent)
        }

        tv_content_creator_share.text = "%s%.2f /-".format(getString(R.string.rupee_symbol), share)
        val yourShare = priceValue - share
        // A negative reseller share is shown as 0.00 rather than a negative amount.
        tv_your_share.text = if (yourShare < 0) "%s%.2f /-".format(getString(R.string.rupee_symbol), 0f) else "%s%.2f /-".format(getString(R.string.rupee_symbol), yourShare)

        // The net price must be at least resellerMinimumPrice; otherwise a toast is shown and
        // resellPriceValid becomes false, which stops validateMinimumPrice from saving.
        if (priceValue >= minPrice) {
            resellPriceValid = true
        } else {
            showToast("Reseller selling price should be greater than ${getString(R.string.rupee_symbol)}$minPrice/-")
            resellPriceValid = false
        }

    }

    // Owners can edit everything, so the method returns at once for them. For others each field
    // stays enabled unless its flag is exactly 0, and a null metadata leaves everything enabled.
    private fun applyEditPermissions(metadata: MetaData?) {
        if (isOwnCourse == 1) return

        et_course_name.isEnabled = metadata?.isNameEditable != 0
        et_course_description.isEnabled = metadata?.isDescriptionEditable != 0

        iv_edit_course_cover.visibility = if (metadata == null || metadata.isImageEditable != 0) View.VISIBLE else View.GONE
        et_price.isEnabled = metadata == null || metadata.isPriceEditable != 0
        et_discount.isEnabled = metadata == null || metadata.isPriceEditable != 0

    }

    override fun showError(errorMessage: String) {
        showToast(errorMessage)
    }

    //endregion

    //region On Activity Result

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles three kinds of result: picked photos, an edited permissions list (12323) and
        // chosen sub-categories (1235).
        when (requestCode) {
            233 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
                    val photoPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                    if (photoPaths.size > 0) {
                        // Only the last path is kept; the picker is limited to one photo, so
                        // normally there is just one.
                        for (path in photoPaths) {
                            imagePath = FileUtils.getPath(this, path.toString())
                        }
                        ImageLoader.loadImage(iv_course_cover, imagePath)
                    }
                }
            }
            12323 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST") != null
                        && data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST")!!.size > 0) {
                    // The permissions are replaced only when a non-empty list comes back; a
                    // cancelled or empty result keeps the current list.
                    resellPermissions.clear()
                    resellPermissions.addAll(data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST")!!)
                }
            }
            1235 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableArrayListExtra<NameId>("param_selected_items") != null) {
                    val selectedSubCategories = data.getParcelableArrayListExtra<NameId>("param_selected_items")
                    val categoryPos = data.getIntExtra("PARAM_CAT_ID", -1)
                    val catPos = data.getIntExtra("PARAM_POS", -1)
                    // Both positions must be present; the sub-categories are set on row PARAM_POS.
                    if (categoryPos != -1 && catPos != -1) categoryAdapter?.updateSubCategories(catPos, selectedSubCategories)
                }
            }
        }
    }

    // Opens the multi-select screen with the given categories and no preselected items; an empty
    // or null list does nothing. The result returns through the 1235 branch.
    override fun setCategoriesSheet(categories: ArrayList<CategoryResponse>?) {
        if (categories != null && categories.isNotEmpty())
            startActivityForResult(Intent(this, MultiItemSelectActivity::class.java)
                    .putParcelableArrayListExtra("param_selectable_list", categories)
                    .putParcelableArrayListExtra("param_selected_items", ArrayList<NameId>())
                    .putExtra("PARAM_TYPE", 1)
                    .putExtra("PARAM_TITLE", "Select Sub Categories"), 1235)
    }

    private fun uploadCoverImage(srcPath: String, requestBody: JsonObject) {
        val file = File(srcPath)
        showProgress()
        // showProgress runs before the size check. On the invalid-size path the progress is
        // hidden, a message is shown and the update is not sent.
        if (!FileUtils.isValidSize(file)) {
            hideProgress()
            showMessage("Profile Pic should be 1KB - 10MB")
        } else
            uploadImageFile(file, requestBody)
    }

    // Uploads the cover through the presenter's data manager, then sends the pending request with
    // the uploaded file's URL.
    private fun uploadImageFile(file: File, requestBody: JsonObject) {
        val imageUploadTask = ImageUploadTask(file, presenter.dataManager)
        imageUploadTask.setUploadCallback(object : UploadListener {
            override fun onProgress(progress: Long) {
                //do nothing
            }

            // The request still holds everything saveCourse built; only imageUrl is added before
            // updateCourse is called.
            override fun onUploadSuccess(attachment: Attachment) {
                hideProgress()
                requestBody.addProperty("imageUrl", attachment.url)
                presenter.updateCourse(requestBody)
            }

            override fun onUploadFailure(exception: Exception) {
                // The failure UI is posted through the handler made in onCreate, so it runs on
                // that thread and is dropped by onDestroy if still pending.
                handler?.post {
                    hideProgress()
                    showMessage("Error uploading picture")
                }
            }
        })
        imageUploadTask.execute()
    }

    //endregion

}
