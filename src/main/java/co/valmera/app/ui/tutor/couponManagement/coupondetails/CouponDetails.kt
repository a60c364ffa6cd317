/*
 * Shows one coupon fetched by the presenter and lets the tutor who may edit it change its status,
 * delete it, edit its limits or open related screens. The code and the edit flag come from the
 * intent and go to `fetchCouponDetails`; the answer arrives in `onCouponDetailsLoaded`. That
 * callback fills the views and sets the status, visibility and course-selection fields that the
 * click handlers later read. Each edit or status action goes through the presenter, and its
 * callback then fetches the details again. The edit sheets read their starting values and their
 * validation bounds from the number labels filled by the last load, so those labels must be
 * current.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import co.valmera.llp.R

import com.google.android.material.bottomsheet.BottomSheetDialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.sign

import javax.inject.Inject

import kotlinx.android.synthetic.main.coupon_details.*

import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponActionResponse
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsResponse
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsPresenter
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetailsView
import co.valmera.app.utils.DrawableUtils
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.ShareHelper

/**
 * Implements the presenter's view callbacks; the state fields below stay null or default until the
 * first successful load.
 */
@SuppressLint("SimpleDateFormat")
class CouponDetails : BaseActivity(), CouponDetailsView {


    /**
     * Injected and attached in `injectDependencies`, which `onCreate` runs before the first fetch.
     */
    @Inject
    lateinit var presenter: CouponDetailsPresenter<CouponDetailsView>
    /**
     * Read from `PARAM_COUPON_CODE` in `onCreate` and again in `onNewIntent`; it is passed to
     * every presenter call and child screen and stays null if the extra is absent.
     */
    private var couponCode: String? = null

    /**
     * Comes from `PARAM_IS_EDITABLE` and defaults to false; it controls the Edit menu item, the
     * three edit sheets, the status toggle and the delete control.
     */
    private var editable = false
    /**
     * Null until a response loads, then true only when the status text is exactly "ACTIVE"; while
     * it is null, the delete click does nothing.
     */
    var active: Boolean? = null
        private set
    /**
     * Set together with `active` from the same status text; after a load, at most one of these
     * four flags is true.
     */
    private var inactive: Boolean? = null
    private var comingSoon: Boolean? = null
    private var expiredOrExhausted: Boolean? = null
    /**
     * "Private" when the type label equals Private ignoring case, otherwise "Public"; a null type
     * becomes the string "null" and so counts as Public.
     */
    var couponVisibility: String? = null
        private set
    /**
     * "All" when the third count's value is "All" or "ALL", otherwise "Few"; it chooses which
     * course screen the courses row opens.
     */
    var courseSelectionType: String? = null
        private set
    /**
     * The fourth count's value, forwarded to the course details screen when all courses are
     * selected.
     */
    private var minimumCartValue: String? = null

    /**
     * Each sheet field holds a new dialog every time its sheet opens, so `onCouponUsageUpdated`
     * can dismiss the one currently shown.
     */
    var couponUsageDialog: BottomSheetDialog? = null
        private set
    var usagePerStudentDialog: BottomSheetDialog? = null
        private set
    var minOrderDialog: BottomSheetDialog? = null
        private set

    /**
     * The coupon amount from the last load; it is shown in the edit sheets and passed to the
     * WhatsApp share, and is null before the first load.
     */
    var amountValue: String? = null
        private set

    /**
     * The layout must be set before any synthetic view is touched, and injection must happen
     * before the presenter is used, so the order of these first calls matters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_details)
        injectDependencies()
        setupToolbar()
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        editable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        // The result comes back through `onCouponDetailsLoaded`; the click handlers below rely on
        // the fields that callback sets.
        presenter.fetchCouponDetails(couponCode)


        // Opens the history screen for this coupon code.
        tv_viewHistory.setOnClickListener {
            startActivity(Intent(this, CouponHistory::class.java).apply {
                putExtra("PARAM_COUPON_CODE", couponCode)
            })
        }

        // The dialog asks for the opposite of the current status: active leads to a make-inactive
        // prompt, and any other value, including null before load, leads to a make-active prompt.
        ll_makeInactive.setOnClickListener {
            if (active == true) {
                showToggleStatusDialog(false)
            } else {
                showToggleStatusDialog(true)
            }
        }


        // Placeholder action that only shows a toast.
        ll_shareCoupon.setOnClickListener {
            showToast("Coming Soon")
        }



        // Builds the share text from the app name, a fixed store link and the org code string;
        // `amountValue` and `couponCode` may still be null if the button is tapped before the load
        // finishes.
        ll_shareWhatsapp.setOnClickListener {
            val deepLink = getString(R.string.app_name) + " App : http://share-host.example/app/store?orgCode=" + getString(R.string.valmera_org_code)
            ShareHelper.getInstance().shareOnWhatsApp(this, deepLink, amountValue, couponCode)
        }

        // Opens the usage list for this coupon.
        tv_usageTillDate.setOnClickListener {
            startActivity(Intent(this, CouponUsageDetails::class.java).apply {
                putExtra("PARAM_COUPON_CODE", couponCode)
            })
        }

        // A public coupon opens the student selection screen with only the details-screen flag and
        // no coupon code; a private coupon opens that coupon's student list with the edit flag.
        tv_total_students.setOnClickListener {
            if (couponVisibility == "Public") {
                val intent = Intent(this, CouponStudentSelection::class.java)
                intent.putExtra("COUPON_DETAILS_SCREEN", true)
                startActivity(intent)
            } else {
                val intent = Intent(this, CouponStudentDetails::class.java)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                intent.putExtra("PARAM_IS_EDITABLE", editable)
                startActivity(intent)
            }
        }


        // When all courses apply, the generic course screen opens with the minimum cart value;
        // otherwise the selected-courses screen for this code opens.
        ll_assignedcourses.setOnClickListener {

            if (courseSelectionType == "All") {
                val intent = Intent(this, CouponCourseDetails::class.java)
                intent.putExtra("PARAM_COUPON_TYPE", "COUPON_DETAILS_SCREEN")
                intent.putExtra("PARAM_MINIMUM_CART_VALUE", minimumCartValue)
                startActivity(intent)
            } else {
                val intent = Intent(this, CouponSelectedCourses::class.java)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                intent.putExtra("PARAM_IS_EDITABLE", editable)
                startActivity(intent)
            }
        }


        // Each edit row builds a fresh sheet and then shows it; a tutor without edit rights gets
        // only a toast. The other two edit rows below follow the same pattern.
        ll_minimumOrderValue.setOnClickListener {
            if (editable) {
                showMinimumOrderValueSheet(amountValue)
                minOrderDialog?.show()
            } else {
                showToast("This coupon was created by some other tutor!")
            }
        }

        usagePerStudent.setOnClickListener {
            if (editable) {
                showUsagePerStudentSheet(amountValue)
                usagePerStudentDialog?.show()
            } else {
                showToast("This coupon was created by some other tutor!")
            }
        }


        couponUsageLimit.setOnClickListener {
            if (editable) {
                showCouponUsageLimitSheet(amountValue)
                couponUsageDialog?.show()
            } else {
                showToast("This coupon was created by some other tutor!")
            }
        }

        // An active coupon cannot be deleted and gets an explanation instead; any other loaded
        // status asks for confirmation; before the first load, `active` is null and the tap is
        // ignored.
        deleteLayout.setOnClickListener {
            if (active == true) {
                showCannotDeleteDialog()
            } else if (active != null) {
                showDeleteConfirmation()
            }
        }
    }

    /**
     * Back always opens the coupon listing and finishes this screen, rather than returning to
     * whatever screen came before.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, CouponListing::class.java))
        finish()
    }


    /**
     * Handles a new intent delivered to the existing activity: it re-reads both extras, treating a
     * null intent or a missing flag as not editable, then fetches again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        couponCode = intent?.getStringExtra("PARAM_COUPON_CODE")
        editable = intent?.getBooleanExtra("PARAM_IS_EDITABLE", false) ?: false
        presenter.fetchCouponDetails(couponCode)
    }

    /**
     * The Edit item is visible only when `editable` is true; that flag is set in `onCreate` before
     * the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.option_1)?.isVisible = editable
        return true
    }

    /**
     * Reuses a generic one-item menu and renames its single item to Edit.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).title = "Edit"
        return true
    }

    /**
     * Edit opens the coupon creation flow in edit mode for this code; the toolbar's up arrow goes
     * through `onBackPressed`, so it also returns to the listing.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.option_1 -> {
            val intent = Intent(this, CouponCreateDiscountType::class.java)
            intent.putExtra("PARAM_EDIT_COUPON", true)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
            true
        }
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    // ----------------- CouponDetailsView methods -----------------


    override fun onCouponDetailsLoaded(response: CouponDetailsResponse?) {
        // A null response is ignored, so the screen keeps whatever the previous load showed.
        if (response != null) {

            amountValue = response.data?.amount

            // The usage-exhausted banner appears only when the response carries one, using its
            // text and color with black as the fallback.
            val u = response.data?.usageExhausted
            if (u != null) {
                usageExhaustedLayout.visibility = View.VISIBLE
                usageExhaustedLayout.text = u.text
                ImageLoader.setTextColor(usageExhaustedLayout, u.color, "#000000")
            } else usageExhaustedLayout.visibility = View.GONE

            // `amountValue` and the banner above are read before these two calls; every field read
            // below is read after them.
            response.data?.validate()
            response.data?.normalize()


            couponCreatedBy.text = response.data?.createdBy
            amountLabel.text = response.data?.amount

            // type label
            val couponType = response.data?.type
            studentType.text = couponType?.type
            // Falls back to a translucent black when the type has no color.
            ImageLoader.setTextColor(studentType, couponType?.color, "#99000000")

            couponStatus.text = response.data?.status?.text
            // Tints the existing status pill background with the status color, or with the green
            // default when the color is missing.
            llLabel_couponStatus.background.also {
                ImageLoader.setDrawableColor(it, Color.parseColor(response.data?.status?.color
                        ?: "#52B062"))
            }

            couponName.text = response.data?.name
            // Shows the code's label followed by " : ", with the code itself in the separate view
            // after it.
            titleCouponCode.text = "${response.data?.code?.text} : "
            findViewById<TextView>(R.id.couponCode)!!.text = response.data?.code?.value

            // All four status flags are plain comparisons, so after a load each one is non-null,
            // and a status matching none of them leaves all four false.
            active = response.data?.status?.text == "ACTIVE"
            expiredOrExhausted = response.data?.status?.text == "EXPIRED" ||
                    response.data?.status?.text == "EXHAUSTED"

            comingSoon = response.data?.status?.text == "COMING SOON"
            inactive = response.data?.status?.text == "INACTIVE"
            // Count index 2 holds the assigned-courses entry; its value doubles as the all-or-few
            // marker.
            courseSelectionType = if (response.data?.counts?.get(2)?.value == "All" ||
                    response.data?.counts?.get(2)?.value == "ALL") "All" else "Few"
            // For example, a type of "private" yields "Private", while "Public" or a null type
            // yields "Public".
            couponVisibility = if ("${couponType?.type}".equals("Private", true)) "Private" else "Public"


            // Each status block only changes the views it names, so for a status matching none of
            // the four, the controls keep their earlier visibility. Expired, exhausted and
            // coming-soon coupons lose the toggle and share options and show delete only to the
            // owner.
            if (expiredOrExhausted == true) {
                if (editable) deleteLayout.visibility = View.VISIBLE else deleteLayout.visibility = View.GONE
                ll_makeInactive.visibility = View.GONE
                ll_shareWhatsapp.visibility = View.GONE
                bottom_shareWhatsapp.visibility = View.GONE
                ll_shareCoupon.visibility = View.GONE
            }

            if (comingSoon == true) {
                if (editable) deleteLayout.visibility = View.VISIBLE else deleteLayout.visibility = View.GONE
                ll_makeInactive.visibility = View.GONE
                ll_shareWhatsapp.visibility = View.GONE
                bottom_shareWhatsapp.visibility = View.GONE
                ll_shareCoupon.visibility = View.GONE
            }

            // An active coupon shows the Make Inactive control and delete only to the owner, but
            // shows the WhatsApp share to everyone; tapping delete then opens the cannot-delete
            // dialog.
            if (active == true) {
                if (editable) {
                    val drawable = DrawableUtils.getVectorDrawable(R.drawable.make_inactive, this)
                    ll_makeInactive.visibility = View.VISIBLE
                    iv_makeinactive.background = drawable
                    makeinactive_button.text = "Make Inactive"
                    deleteLayout.visibility = View.VISIBLE
                } else {
                    deleteLayout.visibility = View.GONE
                    ll_makeInactive.visibility = View.GONE
                }
                ll_shareWhatsapp.visibility = View.VISIBLE
                bottom_shareWhatsapp.visibility = View.VISIBLE
            }


            // An inactive coupon offers Make Active and delete to the owner and hides every share
            // option.
            if (inactive == true) {
                if (editable) {
                    val drawable = DrawableUtils.getVectorDrawable(R.drawable.make_active, this)
                    ll_makeInactive.visibility = View.VISIBLE
                    iv_makeinactive.background = drawable
                    makeinactive_button.text = "Make Active"
                    deleteLayout.visibility = View.VISIBLE
                } else {
                    ll_makeInactive.visibility = View.GONE
                    deleteLayout.visibility = View.GONE
                }
                ll_shareWhatsapp.visibility = View.GONE
                bottom_shareWhatsapp.visibility = View.GONE
                ll_shareCoupon.visibility = View.GONE
            }


            // Start and end times arrive as millisecond strings; an end time of "-1" is shown as
            // Unlimited instead of being formatted.
            startDateTime.text = formatDateString(response.data?.startTime)
            if (response.data?.endTime == "-1") endDateTime.text = "Unlimited" else {
                endDateTime.text = formatDateString(response.data?.endTime)
            }

            // The counts list is read by position: 0 is usage till date, 1 is total students, 2 is
            // assigned courses, 3 is minimum order, 4 is overall usage limit and 5 is usage per
            // student.
            usageTillDateText.text = response.data?.counts?.get(0)?.text
            numberUsageTillDate.text = response.data?.counts?.get(0)?.value

            totalStudentsText.text = response.data?.counts?.get(1)?.text
            number_totalStudents.text = response.data?.counts?.get(1)?.value

            assignedCoursesText.text = response.data?.counts?.get(2)?.text
            number_assignedcourses.text = response.data?.counts?.get(2)?.value

            // Also kept in a field so the courses row can forward it.
            minimumCartValue = response.data?.counts?.get(3)?.value
            minOrderValueText.text = response.data?.counts?.get(3)?.text
            number_minimumOrderValue.text = response.data?.counts?.get(3)?.value

            // The edit sheets and validators later read these two labels back, including the text
            // "No Limit".
            couponUsageLimitText.text = response.data?.counts?.get(4)?.text
            number_couponUsageLimit.text = response.data?.counts?.get(4)?.value

            usagePerStudentText.text = response.data?.counts?.get(5)?.text
            number_usagePerStudent.text = response.data?.counts?.get(5)?.value

        }
    }

    /**
     * For a delete, success means the response's `isDeleted` is true; for a status toggle, success
     * means `result()` is non-null, and `isActive` picks the message. Each success path fetches
     * the details again.
     */
    override fun onCouponStatusChanged(couponActionResponse: CouponActionResponse?,
                                       isDeleted: Boolean?, isActive: Boolean) {
        if (isDeleted == true) {
            val deleted = couponActionResponse?.data?.isDeleted
            if (deleted != null) {
                if (deleted) {
                    showToast("Coupon code deleted successfully")

                    // The confirmation dialog has already opened the listing by this point; the
                    // refetch still updates this activity's views.
                    presenter.fetchCouponDetails(couponCode)
                } else showToast("Something went wrong. please try again")
            } else showToast("Something went wrong!!")
        } else {
            if (couponActionResponse != null && couponActionResponse.data?.result() != null) {
                if (isActive) showToast("Coupon code made active successfully") else showToast("Coupon code made inactive successfully")
                presenter.fetchCouponDetails(couponCode)
            } else showToast("Something went wrong!!")
        }
    }

    /**
     * The type number matches the sheet that sent the request: 0 is minimum order, 1 is overall
     * usage limit and 2 is usage per student. An unknown type dismisses nothing but still
     * refetches, which refreshes the labels that the next sheet and the validators read.
     */
    override fun onCouponUsageUpdated(couponActionResponse: CouponActionResponse?, type: Int) {
        if (couponActionResponse != null && couponActionResponse.data?.result() != null) {
            when (type) {
                0 -> {
                    minOrderDialog?.dismiss()
                    showToast("Minimum order value updated")
                }
                1 -> {
                    couponUsageDialog?.dismiss()
                    showToast("Coupon usage limit updated")
                }
                2 -> {
                    usagePerStudentDialog?.dismiss()
                    showToast("Usage per student updated")
                }
            }
            presenter.fetchCouponDetails(couponCode)
        } else {
            showToast("Something went wrong!!")
        }
    }

    // ----------------- End -----------------

    // ----------------- UI methods -----------------

    override fun getComponent(): co.valmera.app.ui.base.BaseViewModel? {
        // This screen supplies no view model to the base activity.
        return null
    }

    /**
     * On confirm, the analytics event is recorded with any failure swallowed, so the delete
     * request is always sent. The listing then opens at once, without waiting for the presenter's
     * answer, and this activity is not finished.
     */
    private fun showDeleteConfirmation() {
        AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete the coupon code $couponCode?")
                .setCancelable(false)
                .setNegativeButton("CANCEL", DeleteCancelClickListener.instance)
                .setPositiveButton("DELETE") { dialog, which ->
                    try {
                        val map = HashMap<String, Any>()
                        map["ACTION"] = "Coupon code delete"
                        map["couponCode"] = couponCode.toString()
                        AnalyticsHelper.trackEvent(this, map)
                    } catch (ignored: Exception) {
                    }
                    presenter.deleteCoupon(couponCode)
                    startActivity(Intent(this@CouponDetails, CouponListing::class.java))
                    dialog?.dismiss()
                }.create().let {
                    if (!it.isShowing) it.show()
                }

    }

    /**
     * `activeStatus` is the status to switch to; false gives the label "inactive" and a button
     * reading "Make INACTIVE".
     */
    private fun showToggleStatusDialog(activeStatus: Boolean) {
        val statusText = if (activeStatus) "active" else "inactive"
        AlertDialog.Builder(this)
                .setMessage("Are you sure you want to make coupon code $couponCode $statusText?")
                .setCancelable(false)
                .setNegativeButton("Cancel", CancelClickListener.instance)
                .setPositiveButton("Make ${statusText.toUpperCase()}") { dialog, which ->

                    presenter.toggleCouponStatus(couponCode, activeStatus)

                    // The dialog closes right after the request is sent; the outcome arrives in
                    // `onCouponStatusChanged`.
                    dialog?.dismiss()
                }.create().let {
                    if (!it.isShowing) it.show()
                }
    }


    /**
     * A stateless shared listener that only dismisses the dialog, so one instance serves every
     * status dialog.
     */
    class CancelClickListener : DialogInterface.OnClickListener {
        companion object {
            val instance: CancelClickListener = CancelClickListener()
        }

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }


    /**
     * Same dismiss-only behavior as `CancelClickListener`, used by the delete confirmation.
     */
    class DeleteCancelClickListener : DialogInterface.OnClickListener {
        companion object {
            val instance: DeleteCancelClickListener = DeleteCancelClickListener()
        }

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    // ----------------- End -----------------

    // ----------------- Helper methods -----------------

    private fun disableView(view: View) {
        // Turns off editing, focus and clicks so a field showing "Unlimited" cannot be typed into;
        // `enableView` undoes all four settings.
        view.apply {
            isEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
        }
    }

    private fun enableView(view: View) {
        view.apply {
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
        }
    }

    private fun injectDependencies() {
        // The component is asserted non-null, and the presenter is attached before `onCreate`
        // makes any presenter call.
        getActivityComponent()!!.inject(this)
        this.presenter.onAttach(this)
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatDate(millis: Long): String {
        return Date(millis).let {
            // Formats in the default locale and time zone as abbreviated month, day, then 12-hour
            // time with an AM/PM marker.
            SimpleDateFormat("MMM dd, hh:mm aa", Locale.getDefault()).format(it)
        }
    }

    /**
     * A null time stays null, which leaves the text view empty; any other value must be a whole
     * number of milliseconds for `toLong` to parse.
     */
    private fun formatDateString(time: String?) = time
            ?.let { formatDate(time.toLong()) }

    /**
     * The navigation icon is set on the toolbar before it becomes the action bar, and the up arrow
     * then routes through `onOptionsItemSelected`.
     */
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon Details"
    }


    private fun showCannotDeleteDialog() {
        // Shows a non-cancelable dialog whose callback ignores both buttons, so it only informs
        // the user.
        IconConfirmDialog(this, 1, R.drawable.ic_close_cross_red_circle,
                "Cannot delete coupon",
                "Your coupon code is active and visible to students. Please make it inactive and then delete it.",
                "OKAY", EmptyDialogCallback(), false, "")
                .apply {
                    setCancelable(false)
                }
                .let {
                    if (!it.isShowing) it.show()
                }
    }

    /**
     * A listener that does nothing on either button.
     */
    class EmptyDialogCallback : IconConfirmDialog.ConfirmDialogListener {
        override fun onPositiveClick(flag: Int) {

        }

        override fun onNegativeClick(flag: Int) {
        }
    }

    /**
     * Builds a new overall-usage-limit sheet each time it is called, with the peek height set to
     * the full screen height so the sheet opens at full height.
     */
    private fun showCouponUsageLimitSheet(amountValue: String?) {
        this.couponUsageDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.coupon_bottomsheet_editoverallusage, null)
        couponUsageDialog?.setContentView(view)
        couponUsageDialog?.behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }
        val saveButton = view.findViewById<Button>(R.id.tvSave)!!
        val couponValue = view.findViewById<EditText>(R.id.value)!!
        val amount = view.findViewById<TextView>(R.id.amount)!!
        val couponCode = view.findViewById<TextView>(R.id.couponCode)!!
        val unlimitedCheckbox = view.findViewById<CheckBox>(R.id.unlimitedCheckbox)!!
        val unlimited = view.findViewById<TextView>(R.id.tvUnlimited)!!
        val number_couponUsageLimit = findViewById<TextView>(R.id.number_couponUsageLimit)!!
        // If the screen shows "No Limit", the sheet starts with the box checked and a locked
        // "Unlimited" field. The box is checked before its listener is attached, so this setup
        // does not fire the listener.
        if (number_couponUsageLimit.text.toString().equals("No Limit", true)) {
            couponValue.setText("Unlimited")
            disableView(couponValue)
            unlimitedCheckbox.isChecked = true
        } else {
            val number_couponUsageLimit = findViewById<TextView>(R.id.number_couponUsageLimit)!!
            couponValue.setText(number_couponUsageLimit.text.toString())
            enableView(couponValue)
        }
        // Places the cursor after the prefilled text.
        couponValue.setSelection(couponValue.text.length)
        // Tapping the Unlimited label flips the checkbox, which then runs the listener below.
        unlimited.setOnClickListener(CouponUsageUnlimitClickListener(unlimitedCheckbox))
        unlimitedCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                couponValue.setText("Unlimited")
                disableView(couponValue)
            } else {
                // Unchecking clears the field, so the user must enter a new number before saving.
                couponValue.setText("")
                enableView(couponValue)
            }
        }

        amount.text = amountValue
        couponCode.text = this.couponCode
        // A checked box sends -1 without validation; otherwise the number goes through
        // `validateCouponUsageLimit` first. For example, 50 with a per-student value of 2 passes
        // and is sent. The result arrives in `onCouponUsageUpdated` with type 1.
        saveButton.setOnClickListener {
            if (!unlimitedCheckbox.isChecked) {
                if (couponValue.text.toString().trim().isNotEmpty()) {
                    val couponLimit = couponValue.text.toString().toInt()
                    if (!validateCouponUsageLimit(couponLimit))
                        return@setOnClickListener
                    else
                        presenter.updateCouponUsageLimit(this.couponCode, couponValue.text.toString().toInt())
                } else showToast("Coupon usage limit should not be empty")
            } else {
                // -1 stands for an unlimited usage limit
                presenter.updateCouponUsageLimit(this.couponCode, -1)
            }
        }
        val crossIcon = view.findViewById<ImageView>(R.id.tvCross)!!
        crossIcon.setOnClickListener { couponUsageDialog?.dismiss() }
    }

    /**
     * Checks a new overall limit against the per-student label on the main screen. An unlimited
     * per-student value rejects every finite overall limit, 0 is rejected, and a per-student value
     * above the limit is rejected: with 5 per student, 3 fails and 5 passes.
     */
    private fun validateCouponUsageLimit(couponLimit: Int): Boolean {


        val usageValue = findViewById<TextView>(R.id.number_usagePerStudent)!!.text.toString()
        if (usageValue.trim().equals("No Limit", true)) {
            showToast("Coupon usage limit should not be lesser than Usage per student")
            return false
        }

        if (couponLimit == 0) {
            showToast("Coupon usage limit should not be 0")
            return false
        }

        val number_usagePerStudent = findViewById<TextView>(R.id.number_usagePerStudent)!!
        if (number_usagePerStudent.text.toString().toInt() > couponLimit) {
            showToast("Coupon usage limit should not be lesser than Usage per student")
            return false
        }
        return true
    }

    /**
     * Builds a new minimum-order sheet with no unlimited option, prefilled from the main screen's
     * label; success is reported to `onCouponUsageUpdated` as type 0.
     */
    private fun showMinimumOrderValueSheet(amountValue: String?) {
        this.minOrderDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.coupon_botomsheet_edit_minimumordervalue, null)
        minOrderDialog?.setContentView(view)
        minOrderDialog?.behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }
        val value = view.findViewById<EditText>(R.id.value)!!
        val amount = view.findViewById<TextView>(R.id.amount)!!
        val couponCodeValue = view.findViewById<TextView>(R.id.couponCode)!!
        val save_button = view.findViewById<Button>(R.id.tvSave)!!
        amount.text = amountValue
        couponCodeValue.text = couponCode

        val number_minimumOrderValue = findViewById<TextView>(R.id.number_minimumOrderValue)!!
        value.setText(number_minimumOrderValue.text.toString())
        value.setSelection(value.text.length)

        save_button.setOnClickListener {
            if (value.text.toString().trim().isNotEmpty()) {
                // The value is parsed as Float, as sent to the presenter; validation only needs
                // its sign, so a decimal entry such as "99.5" is accepted.
                val orderValue = value.text.toString().toFloat()
                if (!validateMinimumOrderValue(orderValue.sign.toInt()))
                    return@setOnClickListener
                else
                    presenter.updateMinimumOrderValue(this.couponCode, value.text.toString().toFloat())
            } else {
                showToast("Minimum order value should not be empty")
            }
        }
        // The cross icon only closes the sheet; nothing is sent.
        val crossIcon = view.findViewById<ImageView>(R.id.tvCross)!!
        crossIcon.setOnClickListener { minOrderDialog?.dismiss() }
    }

    /**
     * Receives only the sign of the entered value, so the zero check is the only rule it applies;
     * an entry of "0.0" has sign 0 and is rejected.
     */
    private fun validateMinimumOrderValue(orderValue: Int): Boolean {
        if (orderValue == 0) {
            showToast("Minimum order value should not be 0")
            return false
        }
        return true
    }

    /**
     * Builds a new usage-per-student sheet in the same way as the overall-limit sheet, with the
     * same prefill and checkbox behavior; success is reported as type 2.
     */
    private fun showUsagePerStudentSheet(amountValue: String?) {
        this.usagePerStudentDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.coupon_botomsheet_edit_usageperstudent, null)
        usagePerStudentDialog?.setContentView(view)
        usagePerStudentDialog?.behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }
        val save_button = view.findViewById<Button>(R.id.tvSave)!!
        val value = view.findViewById<EditText>(R.id.value)!!
        val amount = view.findViewById<TextView>(R.id.amount)!!
        val couponCodeValue = view.findViewById<TextView>(R.id.couponCode)!!
        val unlimitedCheckbox = view.findViewById<CheckBox>(R.id.unlimitedCheckbox)!!
        val unlimited = view.findViewById<TextView>(R.id.tvUnlimited)!!
        amount.text = amountValue
        couponCodeValue.text = couponCode

        val number_usagePerStudent = findViewById<TextView>(R.id.number_usagePerStudent)!!
        // If the main screen shows "No Limit", the sheet starts with the box checked and the field
        // locked before the listener is attached.
        if (number_usagePerStudent.text.toString().equals("No Limit", true)) {
            value.setText("Unlimited")
            disableView(value)
            unlimitedCheckbox.isChecked = true
        } else {
            val number_usagePerStudent = findViewById<TextView>(R.id.number_usagePerStudent)!!
            value.setText(number_usagePerStudent.text.toString())
            enableView(value)
        }
        unlimited.setOnClickListener(UsagePerStudentUnlimitClickListener(unlimitedCheckbox))
        value.setSelection(value.text.length)
        unlimitedCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                value.setText("Unlimited")
                disableView(value)
            } else {
                value.setText("")
                enableView(value)
            }
        }
        // Unchecked, the number is checked by `validateUsagePerStudent` and then sent. Checked, -1
        // is sent only when the overall limit is also "No Limit", because an unlimited per-student
        // value would otherwise exceed a finite total.
        save_button.setOnClickListener {
            if (!unlimitedCheckbox.isChecked) {
                if (value.text.toString().trim().isNotEmpty()) {

                    val usageValue = value.text.toString().toInt()
                    if (!validateUsagePerStudent(usageValue))
                        return@setOnClickListener
                    else
                        presenter.updateUsagePerStudent(this.couponCode, value.text.toString().toInt())
                } else {
                    showToast("Usage per student should not be empty")
                }
            } else {
                val number_couponUsageLimit = findViewById<TextView>(R.id.number_couponUsageLimit)!!
                if (number_couponUsageLimit.text.toString()
                                .trim().equals("No Limit", true)) {
                    presenter.updateUsagePerStudent(couponCode, -1) } else
                    showToast("Usage per student should not be greater than Coupon usage limit")
            }
        }
        val crossIcon = view.findViewById<ImageView>(R.id.tvCross)!!
        crossIcon.setOnClickListener { usagePerStudentDialog?.dismiss() }
    }

    /**
     * Rejects 0 and accepts any value when the overall limit is "No Limit"; otherwise the value
     * must not exceed the overall limit, so with a limit of 10, 12 fails and 10 passes.
     */
    private fun validateUsagePerStudent(usageValue: Int): Boolean {
        if (usageValue == 0) {
            showToast("Usage per student should not be 0")
            return false
        }
        val number_couponUsageLimit = findViewById<TextView>(R.id.number_couponUsageLimit)!!
        if (number_couponUsageLimit.text.toString().trim().equals("No Limit", true)) {
            return true
        }
        val number_couponUsageLimit1 = findViewById<TextView>(R.id.number_couponUsageLimit)!!
        if (number_couponUsageLimit1.text.toString().toInt() < usageValue) {
            showToast("Usage per student should not be greater than Coupon usage limit")
            return false
        }
        return true
    }

    /**
     * Lets a tap on the Unlimited text flip the sheet's checkbox, which triggers that sheet's
     * checked-change listener.
     */
    class CouponUsageUnlimitClickListener(val checkBox: CheckBox) : View.OnClickListener {
        override fun onClick(v: View?) {
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    /**
     * Behaves the same as `CouponUsageUnlimitClickListener` and is used by the usage-per-student
     * sheet.
     */
    class UsagePerStudentUnlimitClickListener(val checkBox: CheckBox) : View.OnClickListener {
        override fun onClick(v: View?) {
            checkBox.isChecked = !checkBox.isChecked
        }

    }
}
