/*
 * Collects a coupon's name, code, public or private type, course scope, usage limits and
 * visibility, checks the entries as they are typed, and passes the result to CouponCourseDetails
 * as JSON. onCreate parses the starting model from the intent and fills the form in edit mode. It
 * then wires text watchers and checkbox listeners whose edits all end in updateSubmitState, which
 * sets selectionState and the button's look. The button click reads selectionState: below 2 it
 * shows per-field errors, and at 2 it checks the limits and calls openCourseDetails, which writes
 * the form into the parsed model through buildCouponModel. In create mode, each code of five or
 * more characters goes through a PublishSubject to presenter.checkCouponCode, whose callbacks set
 * codeUnavailable and the tick and error views.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.coupon_creation.*
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the CouponView for the injected presenter, which reports code availability back through
 * onCouponCodeAvailable and onCouponCodeUnavailable.
 */
class CreateCoupon : BaseActivity(), CouponView {

    /**
     * Holds the code-check subscription made in setupCouponCodeInput; it stays null in edit mode,
     * and onDestroy disposes it.
     */
    private var disposable: Disposable? = null

    /**
     * Shared by the name, code, student-limit and code-limit fields, so any edit to them
     * recomputes the submit state after the text has changed.
     */
    private val formTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateSubmitState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // One watcher serves several fields; the changed text is matched against each field's Editable
            when {
                // The name error is rechecked on the untrimmed text. When the name is long enough,
                // the message is reset to the required-field text while hidden, so a later
                // empty-field error shows the right wording.
                couponName.text.hashCode() == s.hashCode() -> {
                    val error = findCachedView(R.id.couponNameError) as TextView
                    if (s.length < 3) {
                        error.visibility = View.VISIBLE
                        error.text = "*Offer name should have atleast 3 characters"
                    } else {
                        error.visibility = View.GONE
                        error.text = "*This field is required"
                    }
                }
                // The limit fields only clear their errors here; the zero and empty checks run on
                // the button click and in isFormValid.
                editCodeMaximum.text.hashCode() == s.hashCode() -> {
                    (findCachedView(R.id.editCodeMaximumError) as TextView).visibility = View.GONE
                }
                editStudentMaximum.text.hashCode() == s.hashCode() -> {
                    (findCachedView(R.id.editStudentMaximumError) as TextView).visibility = View.GONE
                }
            }

        }

    }


    /**
     * Injected in injectDependencies and attached to this view there, so nothing may call it
     * before that step in onCreate.
     */
    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    /**
     * One bottom sheet serves both info icons; showCouponInfo rewrites its texts before each show.
     */
    var couponTypeDialog: BottomSheetDialog? = null
    private var bottomSheetView: View? = null
    /**
     * Parsed from the PARAM_COUPON_BUNDLE extra and changed in place by buildCouponModel, so the
     * values carried forward are the bundle's own fields plus the form's values.
     */
    private var couponBundleModel: CouponCreateModel? = null
    private var lastSavedModel: CouponCreateModel? = null
    // 1 = form incomplete, 2 = form ready to continue
    var selectionState: Int = 0

    /**
     * Carries trimmed codes of five or more characters from the code watcher to the availability
     * check.
     */
    private var codeSubject: io.reactivex.subjects.PublishSubject<String>? = null
    /**
     * Set when the presenter reports the code as taken, and cleared by the next edit of the code
     * field. While it is true, updateSubmitState keeps the button disabled.
     */
    private var codeUnavailable: Boolean = false


    private var isEditMode: Boolean = false // create new coupon initially
    private var editCouponModel: CouponListModel? = null

    /**
     * Keys that getCouponInfo matches to choose which help texts the bottom sheet shows.
     */
    private var COUPON_TYPE_KEY = "COUPON_TYPE_INFO"
    private var COUPON_MINIMUM_KEY = "COUPON_MINIMUM_INFO"

    private val gson: Gson = Gson()
    /**
     * Kept as fields so populateEditFields can detach a checkbox listener while it sets the
     * checked state, then attach the field's value again.
     */
    private var perStudentListener: CompoundButton.OnCheckedChangeListener? = null
    private var unlimitedListener: CompoundButton.OnCheckedChangeListener? = null


    /**
     * The order below matters: injection comes before any presenter use, the sheet is built before
     * the info icons can show it, and the intent is parsed before populateEditFields reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_creation)

        injectDependencies()

        setupToolbar()
        setupCouponTypeSheet()
        setupInfoIcons()

        // The same JSON key is written back by openCourseDetails when the next screen is opened.
        couponBundleModel = gson.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        isEditMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)

        if (isEditMode) {
            supportActionBar?.setTitle("Edit Coupon Code")
            editCouponModel = gson.fromJson(intent.getStringExtra("PARAM_COUPON_CODE"), CouponListModel::class.java)

            // Runs before formTextWatcher and the checkbox listeners are attached, so its setText
            // calls trigger none of them; that is why it calls updateSubmitState itself.
            populateEditFields(editCouponModel)
        }

        if (!isEditMode) {
            // In edit mode the code field is disabled and never checked for availability, so no
            // subject or subscription is created.
            setupCouponCodeInput()
        }


        // Each field gets the same watcher; the code field already has the availability watcher
        // from setupCouponCodeInput, which is called first.
        couponName.addTextChangedListener(formTextWatcher)
        couponCode.addTextChangedListener(formTextWatcher)
        editStudentMaximum.addTextChangedListener(formTextWatcher)
        editCodeMaximum.addTextChangedListener(formTextWatcher)

        // Every toggle makes the student-limit field editable and unchecks the per-student box,
        // which fires perStudentListener if that box was checked. The setText calls then fire
        // formTextWatcher, so the submit state is recomputed.
        unlimitedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            editStudentMaximum.isFocusable = true
            editStudentMaximum.isFocusableInTouchMode = true
            editStudentMaximum.isClickable = true
            chk_per_student.isChecked = false
            couponName.clearFocus()
            couponCode.clearFocus()
            editCodeMaximum.clearFocus()
            editStudentMaximum.clearFocus()
            if (isChecked) {
                // The text Unlimited passes isFormValid through its case-insensitive match, and
                // buildCouponModel turns the checked box into -1.
                editCodeMaximum.setText("Unlimited")
                Toast.makeText(this@CreateCoupon, "Usage set to unlimited!", Toast.LENGTH_SHORT).show()
                rl_usage_per_student_checkbox.visibility = View.VISIBLE
                chk_per_student.isChecked = false
                editCodeMaximum.isFocusable = false
                editCodeMaximum.isFocusableInTouchMode = false
                editCodeMaximum.isClickable = false
            } else {
                // Unchecking restores defaults: a code limit of 1000 and a student limit of 1. The
                // per-student row is hidden, so its checkbox cannot be set while the code limit is
                // a number.
                editCodeMaximum.setText("1000")
                editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
                rl_usage_per_student_checkbox.visibility = View.GONE
                editStudentMaximumError.visibility = View.GONE
                editStudentMaximum.setText("1")
                editStudentMaximum.setSelection(1)
                editCodeMaximum.isFocusable = true
                editCodeMaximum.isFocusableInTouchMode = true
                editCodeMaximum.isClickable = true
            }
        }

        chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedListener)

        // The label toggles the box, which runs the same listener as a direct tap.
        tv_chk_coupon_unlimited.setOnClickListener {
            chk_coupon_unlimited.setChecked(!chk_coupon_unlimited.isChecked)
        }




        // Checked shows Unlimited in the student-limit field and locks it against editing.
        // Unchecked puts back 1 with the cursor after it.
        perStudentListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            couponName.clearFocus()
            couponCode.clearFocus()
            editCodeMaximum.clearFocus()
            editStudentMaximum.clearFocus()
            if (isChecked) {
                editStudentMaximum.setText("Unlimited")
                editStudentMaximum.isFocusable = false
                editStudentMaximum.isFocusableInTouchMode = false
                editStudentMaximum.isClickable = false
            } else {
                editStudentMaximum.setText("1")
                editStudentMaximum.setSelection(1)
                editStudentMaximum.isFocusable = true
                editStudentMaximum.isFocusableInTouchMode = true
                editStudentMaximum.isClickable = true
            }
        }

        chk_per_student.setOnCheckedChangeListener(perStudentListener)

        tv_chk_per_student.setOnClickListener {
            chk_per_student.setChecked(!chk_per_student.isChecked)
        }


        // Upper-casing the code with setText fires the code watchers first. This recomputes
        // selectionState and, in create mode, clears codeUnavailable and sends the code to be
        // checked again before the branch below reads selectionState.
        button.setOnClickListener {
            couponCode.setText(couponCode.text.toString().toUpperCase())
            couponCode.setSelection(couponCode.text.toString().length)

            // selectionState starts at 0, so until a watcher has run, a click always takes this
            // error branch.
            if (selectionState != 2) {
                val couponName = couponName.text.toString().trim()
                val couponNameError = findCachedView(R.id.couponNameError) as TextView
                when {
                    couponName == "" -> {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = "*This field is required"
                    }
                    couponName.length < 3 -> {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = "*Offer name should have atleast 3 characters"
                    }
                    else -> couponNameError.visibility = View.GONE
                }

                val couponCode = couponCode.text.toString().trim()
                val couponCodeError = findCachedView(R.id.couponCodeError) as TextView
                when {
                    couponCode == "" -> {
                        couponCodeError.visibility = View.VISIBLE
                        couponCodeError.text = "*This field is required"
                    }
                    couponCode.length < 5 -> {
                        couponCodeError.visibility = View.VISIBLE
                        couponCodeError.text = "*Coupon code should have atleast 5 characters"
                    }
                    else -> couponCodeError.visibility = View.GONE
                }

                val studentMaximum = editStudentMaximum.text.toString().trim()
                val studentMaximumError = findCachedView(R.id.editStudentMaximumError) as TextView
                when {
                    studentMaximum == "" -> {
                        studentMaximumError.visibility = View.VISIBLE
                        studentMaximumError.text = "*This field is required"
                    }
                    "Unlimited".equals(studentMaximum, true) -> {
                    }
                    // toInt throws NumberFormatException for text that is neither blank, Unlimited
                    // nor a whole number.
                    !studentMaximum.isBlank() && studentMaximum.toInt() == 0 -> {
                        studentMaximumError.visibility = View.VISIBLE
                        studentMaximumError.text = "*Usage per student should not be 0"
                    }
                    else -> studentMaximumError.visibility = View.GONE
                }

                val codeMaximum = editCodeMaximum.text.toString().trim()
                val codeMaximumError = findCachedView(R.id.editCodeMaximumError) as TextView
                when {
                    codeMaximum == "" -> {
                        codeMaximumError.visibility = View.VISIBLE
                        codeMaximumError.text = "*This field is required"
                    }
                    "Unlimited".equals(codeMaximum, true) -> {
                    }
                    !codeMaximum.isBlank() && codeMaximum.toInt() == 0 -> {
                        codeMaximumError.visibility = View.VISIBLE
                        codeMaximumError.text = "*Number of times code can be used should not be 0"
                    }
                    else -> codeMaximumError.visibility = View.GONE
                }


                // The toast appears on every click in this branch, even when every field check
                // above hid its error.
                showToast("Enter all compulsory fields")
            } else if (selectionState == 2) {

                // With the code limit numeric, the per-student row is hidden and reset to 1, so
                // both fields parse as numbers. For example, a code limit of 10 and a student
                // limit of 20 gives the error, while 20 and 10, or equal values, go on.
                if (!chk_coupon_unlimited.isChecked && !editCodeMaximum.text.isBlank() && !editStudentMaximum.text.isBlank()) {
                    val couponCodeMaximum = editCodeMaximum.text.toString().toInt()
                    val studentCodeMaximum = editStudentMaximum.text.toString().toInt()
                    if (couponCodeMaximum < studentCodeMaximum) {
                        onError("Number of times code be used must be greater than Usage for student")
                    } else {
                        openCourseDetails()
                    }
                } else {
                    // With an unlimited code limit, no ordering between the two limits is checked.
                    openCourseDetails()
                }
            }
        }
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Create Coupon Code")
    }

    /**
     * The title and heading views are looked up on the sheet's parent view, which exists once
     * setupCouponTypeSheet has given the view to the dialog. Element 0 goes to the title, 1 to
     * tvHeading and 2 to tvSubHeading.
     */
    private fun showCouponInfo(strings: Array<String>) {
        if (bottomSheetView != null) {
            val parent = bottomSheetView?.parent as View

            val title = parent.findViewById<View>(R.id.tvTitle)!! as TextView
            val heading = parent.findViewById<View>(R.id.tvHeading)!! as TextView
            val subHeading = parent.findViewById<View>(R.id.tvSubHeading)!! as TextView

            title.text = strings[0]
            heading.text = strings[1]
            subHeading.text = strings[2]
        }
    }

    fun setupCouponCodeInput() {
        couponCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the taken flag; the flag is set again only when a later check
                // reports the code as taken.
                codeUnavailable = false
                s.toString().let {
                    // More than four trimmed characters means at least five, matching the
                    // five-character minimum in isFormValid and the click checks.
                    if (it.trim().length > 4) {
                        codeSubject?.onNext(it.trim())
                        (findCachedView(R.id.couponCodeError) as TextView).apply {
                            text = "*This field is required"
                            visibility = View.GONE
                        }
                    } else {
                        (findCachedView(R.id.couponCodeError) as TextView).apply {
                            text = "*Coupon code should have atleast 5 characters"
                            visibility = View.VISIBLE
                        }
                        greenTick.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })

        codeSubject = io.reactivex.subjects.PublishSubject.create()
        // Lookups run through subscribeOn(Schedulers.io()) and are observed on the main thread, so
        // the presenter call and the view updates happen on the UI thread. The error callback only
        // prints the stack trace; by Rx rules the subscription then ends, and later codes are no
        // longer checked.
        disposable = codeSubject?.debounce(0, TimeUnit.MILLISECONDS)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ it ->
                    it.let {
                        when {
                            it.isNotBlank() -> {
                                presenter.checkCouponCode(it)
                            }
                            else -> {
                                greenTick.visibility = View.GONE

                                (findCachedView(R.id.couponCodeError) as TextView).apply {
                                    text = "*This field is required"
                                    visibility = View.GONE
                                }
                            }
                        }
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Shows the tick and enables the button, but leaves selectionState alone, so the next click
     * still follows whatever updateSubmitState last set.
     */
    override fun onCouponCodeAvailable(s: String?) {
        greenTick.visibility = View.VISIBLE
        (findCachedView(R.id.couponCodeError) as TextView).apply {
            text = "*This field is required"
            visibility = View.GONE
        }

        button.isEnabled = true
    }

    override fun onCouponCodeUnavailable(couponModel: CouponBaseModel) {
        greenTick.visibility = View.GONE
        (findCachedView(R.id.couponCodeError) as TextView).apply {
            text = "Coupon Code not available"
            visibility = View.VISIBLE
        }
        // While the code is taken, the button stays disabled until the code itself is edited
        // and updateSubmitState runs again.
        codeUnavailable = true
        button.isEnabled = false
    }


    override fun getBaseView() = null

    /**
     * Disposed before super.onDestroy so no presenter result reaches the views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        if (disposable?.isDisposed == false)
            disposable?.dispose()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow acts like the back button and the item counts as handled; other items
     * go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The button is enabled in both branches unless the code was reported as taken. Validity
     * changes its background and the value of selectionState, which picks the click branch.
     */
    fun updateSubmitState() {
        // Example: the name Sale (4 characters), the code ABCDE, a student limit of 1 and a code
        // limit of 1000 give selectionState 2 as long as the code has not been reported as taken.
        if (isFormValid() && !codeUnavailable) {
            selectionState = 2
            button.isEnabled = true
            button.background = ContextCompat.getDrawable(this@CreateCoupon, R.drawable.bg_button_click_color_primary)
        } else {
            selectionState = 1
            button.background = ContextCompat.getDrawable(this@CreateCoupon, R.drawable.bg_rounded_grey)
            button.isEnabled = !codeUnavailable
        }
    }

    /**
     * Returns at the first failing field: the trimmed name needs at least 3 characters and the
     * trimmed code at least 5. Each limit must be non-empty and either Unlimited (in any case) or
     * a number other than 0.
     */
    private fun isFormValid(): Boolean {
        val nameValid = couponName.text.toString().trim().length >= 3
        if (!nameValid) return false
        val codeValid = couponCode.text.toString().trim().length >= 5
        if (!codeValid) return false

        val studentLimitField = editStudentMaximum.text.toString().trim()
        if (studentLimitField == "") return false
        val studentLimitValid = studentLimitField.isBlank()
                || "Unlimited".equals(studentLimitField, true)
                || studentLimitField.toInt() != 0
        if (!studentLimitValid) return false


        val codeUsageField = editCodeMaximum.text.toString().trim()
        if (codeUsageField == "") return false

        val codeUsageValid = (codeUsageField.isBlank()
                || "Unlimited".equals(codeUsageField, true)
                || codeUsageField.toInt() != 0)

        return nameValid && codeValid && studentLimitValid && codeUsageValid
    }

    /**
     * Writes the form into couponBundleModel in place and returns that same object, so repeated
     * calls overwrite the same fields.
     */
    private fun buildCouponModel(): CouponCreateModel {
        couponBundleModel?.name = couponName.text.toString()
        couponBundleModel?.code = couponCode.text.toString()
        if (publicCoupon.isChecked) {
            // Public coupons are also marked as applying to all students, and private ones as not.
            couponBundleModel?.couponType = "PUBLIC"
            couponBundleModel?.isApplicableToAllStudents = true
        } else {
            couponBundleModel?.couponType = "PRIVATE"
            couponBundleModel?.isApplicableToAllStudents = false
        }

        if (!assignSpecific.isChecked)
            couponBundleModel?.isApplicableToAllCourses = true
        else
            couponBundleModel?.isApplicableToAllCourses = false

        if (chk_coupon_unlimited.isChecked) {
            // -1 stands for an unlimited total, and the same value for userLimit below;
            // populateEditFields reads -1 back as Unlimited.
            couponBundleModel?.totalLimit = -1
        } else {
            couponBundleModel?.totalLimit = editCodeMaximum.text.toString().toInt()
        }

        if (chk_per_student.isChecked) {
            couponBundleModel?.userLimit = -1
        } else {
            couponBundleModel?.userLimit = editStudentMaximum.text.toString().toInt()
        }

        couponBundleModel?.isVisible = toggle.isChecked
        // The cast requires that the bundle extra was parsed into a non-null model; otherwise the
        // ?. assignments above were all skipped and the cast throws.
        return couponBundleModel as CouponCreateModel
    }

    private fun clearErrors() {
        couponNameError.visibility = View.GONE
        couponCodeError.visibility = View.GONE
        editCodeMaximumError.visibility = View.GONE
        editStudentMaximumError.visibility = View.GONE
    }

    /**
     * Each matching pair of type and course-scope buttons below adds PARAM_COUPON_TYPE and starts
     * CouponCourseDetails. For example, public with all courses sends PUBLIC_STUDENT_ALL_COURSES.
     */
    private fun openCourseDetails() {
        clearErrors()
        val couponDetailsActivity = Intent(this@CreateCoupon, CouponCourseDetails::class.java)
        val model = buildCouponModel()
        // Keeps a reference to the model exactly as it was sent.
        lastSavedModel = model
        couponDetailsActivity.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(model))
        // Passes the edit flag on so the next screen knows whether this is a new coupon or a
        // change to an existing one.
        couponDetailsActivity.putExtra("PARAM_EDIT_COUPON", isEditMode)
        if (publicCoupon.isChecked) {
            if (assignAll.isChecked) {
                couponDetailsActivity.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES")
                startActivity(couponDetailsActivity)
            }
        }

        if (privateCoupon.isChecked) {
            if (assignAll.isChecked) {
                couponDetailsActivity.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_ALL_COURSES")
                startActivity(couponDetailsActivity)
            }
        }

        if (publicCoupon.isChecked) {
            if (assignSpecific.isChecked) {
                couponDetailsActivity.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_SPECIFIC_COURSES")
                startActivity(couponDetailsActivity)
            }
        }

        if (privateCoupon.isChecked) {
            if (assignSpecific.isChecked) {
                couponDetailsActivity.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_SPECIFIC_COURSES")
                startActivity(couponDetailsActivity)
            }
        }
    }


    /**
     * Returns the title, subheading and description in that order, the order showCouponInfo
     * expects. An unknown key gives three empty strings.
     */
    private fun getCouponInfo(key: String): Array<String> {
        var title = ""
        var subHeading = ""
        var description = ""

        if (key == COUPON_TYPE_KEY) {
            title = "Coupon Type"
            subHeading = "Public: Public coupons will be available for all the students who’ve downloaded your app."
            description = "Private: Private coupons will be available for specific students you’d like to give access."
        } else if (key == COUPON_MINIMUM_KEY) {
            title = "Coupon Selection Type"
            subHeading = "When all courses option is selected the coupon will be assigned to all courses that satisfies the minimum order value"
            description = "Any course created in future automatically adds to the list if it satisfies the minimum order value."
        }

        return arrayOf(title, subHeading, description)
    }

    private fun injectDependencies() {
        // The !! throws if the base activity has no component. onAttach must follow inject,
        // because presenter is lateinit.
        getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }


    private fun setupCouponTypeSheet() {
        couponTypeDialog = BottomSheetDialog(this)
        // Inflated without a parent, then handed to the dialog, which gives it the parent that
        // showCouponInfo searches.
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_coupon_type, null)
        couponTypeDialog?.setContentView(bottomSheetView!!)

        val done = bottomSheetView?.findViewById<Button>(R.id.tvDone)!!
        done?.setOnClickListener { couponTypeDialog?.dismiss() }
    }

    /**
     * The model@ label separates the model's couponName and couponCode from the activity's views
     * of the same names.
     */
    private fun populateEditFields(editCouponModel: CouponListModel?) {
        editCouponModel?.apply model@{
            couponType?.let {
                when (it) {
                    "PUBLIC" -> publicCoupon.isChecked = true
                    "PRIVATE" -> privateCoupon.isChecked = true
                }
            }
            // Type and code are locked in edit mode; the code is shown with the tick without being
            // checked.
            disableView(publicCoupon)
            disableView(privateCoupon)

            this@CreateCoupon.couponName.apply {
                setText(this@model.couponName.toString())
                setSelection(text.toString().length)
            }

            this@CreateCoupon.couponCode.apply {
                setText(this@model.couponCode.toString())
                setSelection(text.toString().length)
            }
            greenTick.visibility = View.VISIBLE
            disableView(this@CreateCoupon.couponCode)
            // A null applicableToAllCourses selects specific courses.
            when (this.applicableToAllCourses ?: false) {
                true -> assignAll.isChecked = true
                else -> assignSpecific.isChecked = true
            }
            // A null total limit is shown as 0, which fails isFormValid until it is changed.
            val limitCount = this.totalLimit ?: 0

            if (limitCount == -1) {
                // The listener is detached so setChecked does not run the toggle's resets; the
                // value attached again is whatever unlimitedListener holds, which is null when
                // called from onCreate, and onCreate attaches the real listener afterwards.
                chk_coupon_unlimited.setOnCheckedChangeListener(null)
                chk_coupon_unlimited.setChecked(true)
                editCodeMaximum.setText("Unlimited")
                editCodeMaximum.setFocusable(false)
                editCodeMaximum.setFocusableInTouchMode(false)
                editCodeMaximum.setClickable(false)
                rl_usage_per_student_checkbox.setVisibility(View.VISIBLE)
                chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedListener)
            } else {
                editCodeMaximum.setText(limitCount.toString())
                editCodeMaximum.setSelection(editCodeMaximum.getText().toString().length)
                rl_usage_per_student_checkbox.setVisibility(View.GONE)
            }


            // A null user limit likewise shows as 0.
            val usageCount = this.userLimit ?: 0

            if (usageCount == -1) {
                chk_per_student.setOnCheckedChangeListener(null)
                chk_per_student.setChecked(true)
                editStudentMaximum.setText("Unlimited")
                editStudentMaximum.setFocusable(false)
                editStudentMaximum.setFocusableInTouchMode(false)
                editStudentMaximum.setClickable(false)
                chk_per_student.setOnCheckedChangeListener(perStudentListener)
            } else {
                editStudentMaximum.setText(usageCount.toString())
                editStudentMaximum.setSelection(editStudentMaximum.getText().toString().length)
            }

            // A null visible flag leaves the toggle off.
            toggle.isChecked = this.visible ?: false

            // Needed because the form watchers are not attached yet, so the filled-in values would
            // not otherwise set selectionState.
            updateSubmitState()
        }
    }

    /**
     * Turns off every way of interacting with the view, not only its enabled state.
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    /**
     * Both icons fill the one shared sheet with their own texts before showing it.
     */
    private fun setupInfoIcons() {
        ivCouponType.setOnClickListener {
            val couponInfo = getCouponInfo(COUPON_TYPE_KEY)
            showCouponInfo(couponInfo)

            couponTypeDialog?.show()
        }

        ivCourseSelectionInfo.setOnClickListener {
            val couponInfo = getCouponInfo(COUPON_MINIMUM_KEY)
            showCouponInfo(couponInfo)

            couponTypeDialog?.show()
        }
    }


    /**
     * Created on first use; lookups that found nothing are tried again on each call, since a null
     * entry counts as not cached.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        if (viewCache?.get(resId) == null)
            viewCache?.put(resId, findViewById(resId))

        // Can return null if the id is not in the layout, and the callers' casts to TextView then
        // throw.
        return viewCache?.get(resId)
    }

    companion object
}
