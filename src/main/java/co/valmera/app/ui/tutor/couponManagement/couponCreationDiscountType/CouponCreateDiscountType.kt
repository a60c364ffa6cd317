/*
 * Collects the discount part of a coupon (flat amount or percentage, optional maximum discount,
 * minimum order value and a start/end validity window), checks it, and hands a CouponCreateModel
 * as Gson JSON to the CreateCoupon screen. Every field edit passes through one TextWatcher, which
 * toggles the unit symbols and recomputes buttonState; that state decides whether a click only
 * marks errors or moves on. The date and time pickers write startCalendar, startTimeMillis and
 * endTimeMillis, which the click check and buildCouponModel read. In edit mode the presenter
 * fetches the coupon, and onCouponFetched passes it to populateCoupon, which fills the form and
 * locks the discount type and amount.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener
import co.valmera.app.ui.common.utils.listeners.OnTimeSetListener
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreatePresenter
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateView
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StringUtils

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import co.valmera.llp.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * Serves as the CouponCreateView for CouponCreatePresenter, which reports back through
 * onCouponFetched and onPercentageValidated.
 */
class CouponCreateDiscountType : BaseActivity(), CouponCreateView {
    /**
     * Epoch milliseconds of the chosen start. setupDateViews and both discount-type resets set it
     * to the current time, and the start time picker or populateCoupon replaces it later.
     */
    var startTimeMillis = 0L
    /**
     * Epoch milliseconds of the chosen end. 0 stands for lifetime validity or no end picked yet,
     * and buildCouponModel sends 0 as the string "-1".
     */
    var endTimeMillis = 0L
    private val gson = Gson()
    /**
     * Coupon loaded in edit mode, kept so that openCreateCoupon can forward it as JSON under
     * PARAM_COUPON_CODE.
     */
    private var couponListModel: CouponListModel? = null
    private var isEditMode = false
    /**
     * Kept in a field so that populateCoupon can detach it while ticking the lifetime box and
     * attach it again afterwards.
     */
    private var lifetimeCheckListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Copied into every built model. It stays true for new coupons; in edit mode it takes the
     * fetched coupon's active flag, or true when that flag is null.
     */
    private var isActive = true

    /**
     * Filled by setupPresenter, so nothing in onCreate may use it before that call.
     */
    @Inject
    lateinit var presenter: CouponCreatePresenter<CouponCreateView>
    /**
     * Replaced by a fresh model on each openCreateCoupon call.
     */
    var couponCreateModel: CouponCreateModel? = null

    /**
     * Shared instance used by the start date picker; the end date picker creates its own fragment
     * on every call.
     */
    @Inject
    lateinit var datePickerDialogFragment: DatePickerDialogFragment

    /**
     * Information sheet opened from the minimum order info icon.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Start moment as a Calendar. It sets the date the end picker opens on and its default time
     * one minute later, and in edit mode the date the start picker opens on.
     */
    private var startCalendar: Calendar = Calendar.getInstance()
    /**
     * 1 means the form is incomplete, so a click only marks errors; 2 means updateButtonState
     * accepted the form, so a click proceeds. updateButtonState is its only writer.
     */
    var buttonState = 1
    /**
     * Locale.ENGLISH keeps the formatted date text independent of the device language.
     */
    private var dateFormat: SimpleDateFormat? = null
    /**
     * Date-only text of the last picked start or end day, formatted with dateFormat when a day is
     * chosen.
     */
    private var startDateText: String? = null
    private var endDateText: String? = null
    /**
     * Builds the info sheet once. The layout is inflated without a parent and set as the dialog
     * content, and its apply button only dismisses the sheet.
     */
    fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val layout = layoutInflater.inflate(R.layout.coupon_bottom_create0, null)
        layout.findViewById<Button>(R.id.tv_apply)!!.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        bottomSheetDialog?.setContentView(layout)
    }

    /**
     * Has to run before any date is picked: the date listeners format through dateFormat?. and get
     * null while it is unset.
     */
    fun setupDateFormat() {
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_create0step)
        // Injection and attach come first because the edit-mode fetch below already calls the
        // presenter.
        setupPresenter()
        setupToolbar()
        // Edit mode also needs PARAM_COUPON_CODE in the intent; the !! below throws if it is
        // missing.
        isEditMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        if (isEditMode) {
            supportActionBar?.setTitle("Edit Coupon Code")
            // The result is handled in onCouponFetched, which fills the form through
            // populateCoupon.
            presenter.fetchCoupon(intent.getStringExtra("PARAM_COUPON_CODE")!!)
        }
        setupBottomSheet()
        setupDateFormat()
        // Prefills the start field with the current moment and sets startTimeMillis to match.
        setupDateViews()

        // All five fields share one watcher. onTextChanged has no branch for the two date fields,
        // so for them only the afterTextChanged recomputation runs.
        findViewById<EditText>(R.id.startDateTime)!!.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.endDateTime)!!.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.minOrderValue)!!.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.discountAmount)!!.addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.maximumDiscountUpto)!!.addTextChangedListener(textWatcher)

        // Evaluates the form once before any typing, so buttonState and the button background
        // match the prefilled fields.
        updateButtonState()
        // Starts in the flat layout: the percentage-only maximum discount row is hidden and the
        // amount is limited to nine characters.
        findViewById<LinearLayout>(R.id.percent_layout)!!.visibility = View.GONE
        setDiscountFilter(true)
        findViewById<RadioButton>(R.id.flatDiscount)!!.setOnClickListener { setFlatDiscountUi() }
        findViewById<RadioButton>(R.id.percentageDisc)!!.setOnClickListener { setPercentageDiscountUi() }

        findViewById<ImageView>(R.id.ivMinimumOrderInfo)!!.setOnClickListener {
            bottomSheetDialog?.show()
        }
        // Tapping anywhere on the discount row moves focus to the amount field and asks for the
        // soft keyboard.
        findViewById<LinearLayout>(R.id.discountLL)!!.setOnClickListener {
            findViewById<EditText>(R.id.discountAmount)!!.requestFocus()
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById(R.id.discountAmount), InputMethodManager.SHOW_IMPLICIT)
        }

        // Ticking lifetime disables the end picker icon, writes "Unlimited" into the end field and
        // zeroes endTimeMillis; unticking re-enables the icon and empties the field. Either
        // setText fires the text watcher, so buttonState follows the change.
        lifetimeCheckListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<ImageView>(R.id.ivEndDateTimePicker)!!.isEnabled = false
                findViewById<EditText>(R.id.endDateTime)!!.setText("Unlimited")
                Toast.makeText(this, "Validity set to Lifetime!", Toast.LENGTH_SHORT).show()
                endTimeMillis = 0L
            } else {
                findViewById<ImageView>(R.id.ivEndDateTimePicker)!!.isEnabled = true
                findViewById<EditText>(R.id.endDateTime)!!.setText("")
            }
            findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.GONE
        }
        findViewById<CheckBox>(R.id.checkbox1)!!.setOnCheckedChangeListener(lifetimeCheckListener)
        // The label toggles the box, which runs lifetimeCheckListener exactly as a direct tap on
        // the box would.
        findViewById<TextView>(R.id.tv_checkbox)!!.setOnClickListener {
            findViewById<CheckBox>(R.id.checkbox1)!!.isChecked =
                !findViewById<CheckBox>(R.id.checkbox1)!!.isChecked
        }
        // buttonState picks the path. With 1 the handler marks each failing field and shows a
        // toast; with 2 it checks the time order and then continues by discount type.
        findViewById<Button>(R.id.button)!!.setOnClickListener {
            var isValid = true
            if (buttonState == 1) {

                // An empty amount gets the required message; a value that parses to zero, such as
                // "0" or "000", gets its own message.
                if (findViewById<EditText>(R.id.discountAmount)!!.text.toString().trim().isEmpty()
                ) {
                    findViewById<TextView>(R.id.discountAmountError)!!.apply {
                        visibility = View.VISIBLE
                        text = "*This field is required"
                    }
                } else if (findViewById<EditText>(R.id.discountAmount)!!.text.toString().trim()
                        .isNotEmpty() && findViewById<EditText>(R.id.discountAmount)!!.text.toString()
                        .toInt() == 0
                ) {
                    findViewById<TextView>(R.id.discountAmountError)!!.apply {
                        visibility = View.VISIBLE
                        text = "*Discount amount should be greater than 0"
                    }
                } else {
                    findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
                }

                // The maximum discount is optional, so only a typed zero is flagged.
                if (findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString()
                        .trim().isNotEmpty()
                ) {
                    if (findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString()
                            .toInt() == 0
                    ) {
                        findViewById<TextView>(R.id.maximumDiscountUptoError)!!.apply {
                            visibility = View.VISIBLE
                            text = "*Maximum discount amount should be greater than 0"
                        }
                    } else {
                        findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility =
                            View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility = View.GONE
                }

                // Start and end only need to be non-empty here; their order is checked in the
                // other path.
                if (findViewById<EditText>(R.id.startDateTime)!!.text.toString().trim().isEmpty()
                ) {
                    findViewById<TextView>(R.id.startDateTimeError)!!.visibility = View.VISIBLE

                } else {
                    findViewById<TextView>(R.id.startDateTimeError)!!.visibility = View.GONE
                }

                if (findViewById<EditText>(R.id.endDateTime)!!.text.toString().trim().isEmpty()
                ) {
                    findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.GONE
                }

                // The minimum order value is optional too: empty passes, a zero is flagged.
                if (findViewById<EditText>(R.id.minOrderValue)!!.text.toString().trim()
                        .isNotEmpty()
                ) {
                    if (findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                            .toInt() == 0
                    ) {
                        findViewById<TextView>(R.id.minOrderValueError)!!.apply {
                            visibility = View.VISIBLE
                            text = "*Minimum order value should be greater than 0"
                        }
                    } else {
                        findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE
                }
                // Shown on each click while buttonState is 1.
                showToast(
                    "Enter all compulsory fields"
                )
            } else {
                // An "Unlimited" end, in any letter case, skips the order check. Otherwise the end
                // must be strictly later: a start and an end both at 1000 ms fail.
                if (!findViewById<EditText>(R.id.endDateTime)!!.text.toString()
                        .equals("Unlimited", true) && endTimeMillis <= startTimeMillis
                ) {
                    onError("End time should be after start time")
                    isValid = false
                }
                if (isValid) {
                    // Every error label is hidden before leaving the screen.
                    findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.startDateTimeError)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE

                    // Flat amounts go straight to the next screen. Percentages go to the presenter
                    // first, and the flow continues in onPercentageValidated.
                    if (findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked) {
                        openCreateCoupon()
                    } else {
                        // make request to check for valid percentage discount
                        presenter.validatePercentage(findViewById<EditText>(R.id.discountAmount)!!.text.toString().toInt())
                    }
                }
            }
        }

    }

    /**
     * Caps the amount field length: nine characters for a flat amount, so at most 999999999, and
     * two for a percentage, so at most 99. The type resets clear the field right after calling
     * this, so no longer old value stays behind.
     */
    fun setDiscountFilter(isFlat: Boolean) {
        if (isFlat) {
            findViewById<EditText>(R.id.discountAmount)!!.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(9))
        } else {
            findViewById<EditText>(R.id.discountAmount)!!.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(2))
        }
    }

    /**
     * Single watcher for the amount, maximum, minimum and both date fields.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Finds the source field by comparing the hash code of each field's Editable with that of
        // s. The first match wins, and a field with no branch changes nothing here.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when {
                // A non-blank amount hides the hint, shows the symbol for the checked type and
                // hides the other symbol. A blank amount restores that type's hint and hides both
                // symbols.
                findViewById<EditText>(R.id.discountAmount)!!.text.hashCode() == s.hashCode() -> {
                    if (!s.isBlank() && findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked
                    ) {
                        findViewById<EditText>(R.id.discountAmount)!!.hint = ""
                        findViewById<TextView>(R.id.discountAmountSymbol)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.percentageiscountAmountSymbol)!!.visibility =
                            View.GONE
                        findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
                    } else if (!s.isBlank() && findViewById<RadioButton>(R.id.percentageDisc)!!.isChecked
                    ) {
                        findViewById<EditText>(R.id.discountAmount)!!.hint = ""
                        findViewById<TextView>(R.id.percentageiscountAmountSymbol)!!.visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.discountAmountSymbol)!!.visibility = View.GONE
                        findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
                    } else {
                        if (findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked) {
                            findViewById<EditText>(R.id.discountAmount)!!.hint =
                                "Enter discount amount"
                        } else {
                            findViewById<EditText>(R.id.discountAmount)!!.hint =
                                "Enter percentage discount amount"
                        }
                        findViewById<TextView>(R.id.percentageiscountAmountSymbol)!!.visibility =
                            View.GONE
                        findViewById<TextView>(R.id.discountAmountSymbol)!!.visibility = View.GONE
                        findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
                    }
                }
                // The maximum and minimum fields show their currency symbol only while non-blank,
                // and any edit hides their error label.
                findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.hashCode() == s.hashCode() -> {
                    if (!s.isBlank()) {
                        findViewById<TextView>(R.id.maximumDiscountUptoSymbol)!!.visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility =
                            View.GONE
                    } else {
                        findViewById<TextView>(R.id.maximumDiscountUptoSymbol)!!.visibility =
                            View.GONE
                        findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility =
                            View.GONE
                    }
                }
                findViewById<EditText>(R.id.minOrderValue)!!.text.hashCode() == s.hashCode() -> {
                    if (!s.isBlank()) {
                        findViewById<TextView>(R.id.minOrderValueSymbol)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.minOrderValueSymbol)!!.visibility = View.GONE
                        findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE
                    }
                }
            }
        }

        // Recomputes buttonState after every edit of any watched field.
        override fun afterTextChanged(s: Editable) {
            updateButtonState()
        }
    }

    /**
     * Decides readiness per discount type. Flat needs the amount, start and end to be non-empty,
     * the amount to be non-zero, and a given minimum order to be non-zero. Percentage also needs a
     * given maximum discount to be non-zero. With neither radio checked, only a zero minimum order
     * blocks the form. Example: flat, amount "50", both dates set, minimum "0" gives false.
     */
    fun updateButtonState() {
        val enable = when {
            findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked -> findViewById<EditText>(R.id.discountAmount)!!.text.toString()
                .trim().isNotEmpty() && findViewById<EditText>(R.id.startDateTime)!!.text.toString()
                .trim().isNotEmpty()
                    && findViewById<EditText>(R.id.endDateTime)!!.text.toString().trim()
                .isNotEmpty()
                    && !(findViewById<EditText>(R.id.discountAmount)!!.text.toString().trim()
                .isNotEmpty() && findViewById<EditText>(R.id.discountAmount)!!.text.toString()
                .trim().toInt() == 0)
                    && !(findViewById<EditText>(R.id.minOrderValue)!!.text.toString().trim()
                .isNotEmpty() && findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                .trim().toInt() == 0)
            findViewById<RadioButton>(R.id.percentageDisc)!!.isChecked -> findViewById<EditText>(R.id.discountAmount)!!.text.toString()
                .trim().isNotEmpty() && !(findViewById<EditText>(R.id.discountAmount)!!.text.toString()
                .trim().isNotEmpty() && findViewById<EditText>(R.id.discountAmount)!!.text.toString()
                .trim().toInt() == 0)
                    && !(findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString()
                .trim().isNotEmpty() && findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString()
                .trim().toInt() == 0)
                    && findViewById<EditText>(R.id.startDateTime)!!.text.toString()
                .trim().isNotEmpty()
                    && findViewById<EditText>(R.id.endDateTime)!!.text.toString().trim()
                .isNotEmpty() && !(findViewById<EditText>(R.id.minOrderValue)!!.text.toString().trim()
                .isNotEmpty() && findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                .trim().toInt() == 0
                )
            else -> !(findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                .trim().isNotEmpty() && findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                .trim().toInt() == 0)
        }
        // The enabling branch sets isEnabled. The other branch only swaps the background and
        // leaves isEnabled alone, so once enabled the button keeps taking clicks, and those clicks
        // reach the buttonState 1 path.
        if (enable) {
            buttonState = 2
            findViewById<Button>(R.id.button)!!.apply {
                isEnabled = true
                background =
                    ContextCompat.getDrawable(this@CouponCreateDiscountType, R.drawable.bg_button_click_color_primary)
            }
        } else {
            buttonState = 1
            findViewById<Button>(R.id.button)!!.apply {
                background =
                    ContextCompat.getDrawable(this@CouponCreateDiscountType, R.drawable.bg_rounded_grey)
            }
        }

    }

    /**
     * Prefills the start with the current moment. The end pickers open only while the lifetime box
     * is unticked; the start picker opens from both the field and its icon.
     */
    fun setupDateViews() {
        findViewById<EditText>(R.id.startDateTime)!!.apply {
            setText(
                StringUtils.formatDate(
                    Calendar.getInstance().time,
                    resources.getString(R.string.date_format_date_month_year_time)
                )
            )
        }
        startTimeMillis = System.currentTimeMillis()
        findViewById<EditText>(R.id.endDateTime)!!.setOnClickListener {
            if (!findViewById<CheckBox>(R.id.checkbox1)!!.isChecked) {
                showEndDatePicker()
            }
        }
        findViewById<ImageView>(R.id.ivEndDateTimePicker)!!.setOnClickListener {
            if (!findViewById<CheckBox>(R.id.checkbox1)!!.isChecked) {
                showEndDatePicker()
            }
        }
        findViewById<EditText>(R.id.startDateTime)!!.setOnClickListener {
            onDatePickerOpened(true)
            showStartDatePicker()
        }
        findViewById<ImageView>(R.id.ivStartDateTimePicker)!!.setOnClickListener {
            onDatePickerOpened(true)
            showStartDatePicker()
        }
    }

    /**
     * Runs first in onCreate: it fills the injected fields and attaches this activity as the
     * presenter's view.
     */
    fun setupPresenter() {
        getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }

    fun onDatePickerOpened(opened: Boolean) {

    }

    /**
     * In create mode the picker opens on the current day and receives now as its minimum date; in
     * edit mode both come from startCalendar, the loaded coupon's start. The picked day goes into
     * a fresh Calendar that still holds the current hour and minute, and the time picker then
     * replaces those.
     */
    private fun showStartDatePicker() {
        datePickerDialogFragment.setTitle("Start Date")
        var calendar = Calendar.getInstance()
        if (isEditMode) {
            calendar = startCalendar
        }
        val tempCalendar = Calendar.getInstance()
        datePickerDialogFragment.setDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialogFragment.setMinDate(calendar.timeInMillis)
        datePickerDialogFragment.setOnDateSetListener(object : DateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                tempCalendar[Calendar.YEAR] = year
                tempCalendar.set(Calendar.MONTH, month)
                tempCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                startDateText = dateFormat?.format(tempCalendar.time)
                showDateTimePicker(true, tempCalendar)
            }
        })
        datePickerDialogFragment.show(supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    /**
     * Creates a new fragment on every call, opened on the start day with startTimeMillis as its
     * minimum date. The picked day goes into a fresh Calendar and on to the time picker.
     */
    private fun showEndDatePicker() {
        datePickerDialogFragment.setTitle("End Date")
        val tempCalendar = Calendar.getInstance()
        val endDateTimePicker = DatePickerDialogFragment()
        endDateTimePicker
            .setDate(
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH)
            )
        endDateTimePicker.setMinDate(startTimeMillis)
        endDateTimePicker.setOnDateSetListener(object : DateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                tempCalendar[Calendar.YEAR] = year
                tempCalendar.set(Calendar.MONTH, month)
                tempCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                endDateText = dateFormat?.format(tempCalendar.time)
                showDateTimePicker(false, tempCalendar)
            }
        })
        endDateTimePicker.show(supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    /**
     * Second step of both pickers. It sets hour and minute on the Calendar that carries the picked
     * day, then writes the text field and the matching millisecond value.
     */
    private fun showDateTimePicker(isStartDate: Boolean, calendar: Calendar) {
        val timePickerFragment = TimePickerFragment()
        if (isStartDate) {
            // The start picker opens on the hour and minute already held in calendar.
            timePickerFragment
                .setTime(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], false)
            timePickerFragment.setOnTimeSetListener(object : OnTimeSetListener {
                override fun onTimeSet(hourOfDay: Int, minute: Int) {
                    if (!isEditMode) {
                        // Outside edit mode, when presenter.isBeforeCurrentTime returns true, the
                        // same picker reopens with the picked day kept, and nothing is saved until
                        // a time passes.
                        if (presenter.isBeforeCurrentTime(calendar, hourOfDay, minute)) {
                            showToast("Start time should be after current time !!")
                            showDateTimePicker(isStartDate, calendar)
                            return
                        }
                    }
                    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                    calendar[Calendar.MINUTE] = minute
                    findViewById<EditText>(R.id.startDateTime)!!.setText(
                        StringUtils.formatDate(
                            calendar.time,
                            resources.getString(R.string.date_format_date_month_year_time)
                        )
                    )
                    // startCalendar now refers to this same Calendar object, so the end picker's
                    // date and default time follow it.
                    startCalendar = calendar
                    findViewById<TextView>(R.id.startDateTimeError)!!.visibility = View.GONE
                    startTimeMillis = calendar.timeInMillis

                }
            })
        } else {
            val tempCalendar = Calendar.getInstance()
            // The default end time is one minute after the start: a 10:30 start opens the picker
            // at 10:31, and a 23:59 start opens it at 00:00.
            tempCalendar.timeInMillis = startCalendar.timeInMillis + 60000
            timePickerFragment.setTime(
                tempCalendar[Calendar.HOUR_OF_DAY],
                tempCalendar[Calendar.MINUTE],
                false
            )
            timePickerFragment.setOnTimeSetListener(object : OnTimeSetListener {
                override fun onTimeSet(
                    hourOfDay: Int,
                    minute: Int
                ) {
                    // When presenter.isBeforeStartTime returns true for the chosen time, the
                    // picker reopens on the same day instead of saving.
                    if (presenter.isBeforeStartTime(calendar, startCalendar, hourOfDay, minute)) {
                        showToast("End time should be after Start time !!")
                        showDateTimePicker(isStartDate, calendar)
                        return
                    }
                    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                    calendar[Calendar.MINUTE] = minute
                    findViewById<EditText>(R.id.endDateTime)!!.setText(
                        StringUtils.formatDate(
                            calendar.time,
                            resources.getString(R.string.date_format_date_month_year_time)
                        )
                    )
                    // startTimeMillis is not changed here; the click handler compares both values
                    // again before leaving.
                    endTimeMillis = calendar.timeInMillis
                    findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.GONE

                }
            })
        }
        timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Has to come before the edit-mode retitle in onCreate, because supportActionBar is null until
     * setSupportActionBar runs and the ?. calls would do nothing.
     */
    fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Create Coupon Code")
    }

    /**
     * Builds a fresh model from the form. Each branch runs only when its radio is checked and the
     * amount, start and end fields are non-empty; otherwise only isActive is set. Amounts are
     * parsed as Float, so "250" becomes 250.0.
     */
    fun buildCouponModel(): CouponCreateModel {
        couponCreateModel = CouponCreateModel()
        if (findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked
            && findViewById<EditText>(R.id.discountAmount)!!.text.toString().trim()
                .isNotEmpty()
            && findViewById<EditText>(R.id.startDateTime)!!.text.toString().trim()
                .isNotEmpty()
            && findViewById<EditText>(R.id.endDateTime)!!.text.toString().trim()
                .isNotEmpty()
        ) {
            couponCreateModel?.discountType = ("FLAT")
            couponCreateModel?.creditMode = ("DISCOUNT")

            couponCreateModel?.amount = (
                findViewById<EditText>(R.id.discountAmount)!!.text.toString().toFloat()
            )
            // Times are sent as millisecond strings; an end of 0, meaning lifetime, is sent as
            // "-1".
            couponCreateModel?.startDateTime = (startTimeMillis.toString())

            if (endTimeMillis > 0L) {
                couponCreateModel?.endDateTime = (endTimeMillis.toString())
            } else {
                couponCreateModel?.endDateTime = ("-1")
            }

            // An empty minimum order value is sent as 1.
            if (findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                    .trim().isNotEmpty()
            ) {
                couponCreateModel?.minimumCartValueAllowed = (
                    findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                        .toFloat()
                )
            } else {
                couponCreateModel?.minimumCartValueAllowed = (1f)
            }


        }

        // The percentage branch repeats the flat fields and adds maxAmount.
        if (findViewById<RadioButton>(R.id.percentageDisc)!!.isChecked && findViewById<EditText>(R.id.discountAmount)!!.text.toString().trim()
                .isNotEmpty() && findViewById<EditText>(R.id.startDateTime)!!.text.toString().trim()
                .isNotEmpty() && findViewById<EditText>(R.id.endDateTime)!!.text.toString().trim()
                .isNotEmpty()
        ) {
            couponCreateModel?.discountType = ("PERCENTAGE")
            couponCreateModel?.creditMode = ("DISCOUNT")
            couponCreateModel?.amount = (
                findViewById<EditText>(R.id.discountAmount)!!.text.toString().toFloat()
            )

            // An empty maximum discount is sent as -1, which populateCoupon reads back as an empty
            // field.
            if (findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString()
                    .trim().isNotEmpty()
            ) {
                couponCreateModel?.maxAmount = (
                    findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString()
                        .toFloat()
                )
            } else {
                couponCreateModel?.maxAmount = ((-1).toFloat())
            }

            couponCreateModel?.startDateTime = (startTimeMillis.toString())

            if (endTimeMillis > 0L) {
                couponCreateModel?.endDateTime = (endTimeMillis.toString())
            } else {
                couponCreateModel?.endDateTime = ("-1")
            }

            if (findViewById<EditText>(R.id.minOrderValue)!!.text.toString().trim()
                    .isNotEmpty()
            ) {
                couponCreateModel?.minimumCartValueAllowed = (
                    findViewById<EditText>(R.id.minOrderValue)!!.text.toString()
                        .toFloat()
                )
            } else {
                couponCreateModel?.minimumCartValueAllowed = (1f)
            }

        }
        couponCreateModel?.isActive = isActive
        // Cannot be null here, since it was assigned at the top of this method.
        return couponCreateModel!!
    }


    /**
     * Resets the form for flat entry. The start goes back to now; the amount, maximum and end are
     * cleared; lifetime is unticked; the minimum order becomes "1" with the caret after it. Each
     * text change fires the watcher, so buttonState is recomputed along the way.
     */
    private fun setFlatDiscountUi() {
        setDiscountFilter(true)
        startCalendar = Calendar.getInstance()
        startTimeMillis = startCalendar.timeInMillis
        findViewById<TextView>(R.id.typeOfDiscount)!!.text = "FLAT DISCOUNT AMOUNT *"
        findViewById<LinearLayout>(R.id.percent_layout)!!.visibility = View.GONE
        findViewById<EditText>(R.id.discountAmount)!!.text.clear()
        findViewById<EditText>(R.id.discountAmount)!!.hint = "Enter discount Amount"
        findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.clear()
        findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.endDateTime)!!.text.clear()
        // If the box was ticked, unticking runs lifetimeCheckListener, which re-enables the end
        // picker icon and empties the end field again.
        findViewById<CheckBox>(R.id.checkbox1)!!.isChecked = false
        findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.minOrderValue)!!.setText("1")
        findViewById<EditText>(R.id.minOrderValue)!!.setSelection(1)
        findViewById<EditText>(R.id.minOrderValue)!!.clearFocus()
        findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.startDateTime)!!.setText(
            StringUtils.formatDate(
                Calendar.getInstance().time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
    }

    /**
     * Same reset as the flat switch, but it shows the maximum discount row and limits the amount
     * to two digits.
     */
    private fun setPercentageDiscountUi() {
        setDiscountFilter(false)
        startCalendar = Calendar.getInstance()
        startTimeMillis = startCalendar.timeInMillis
        findViewById<LinearLayout>(R.id.percent_layout)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.typeOfDiscount)!!.text = "DISCOUNT % *"
        findViewById<EditText>(R.id.discountAmount)!!.text.clear()
        findViewById<EditText>(R.id.discountAmount)!!.hint = "Enter discount %"
        findViewById<TextView>(R.id.discountAmountError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.clear()
        findViewById<TextView>(R.id.maximumDiscountUptoError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.endDateTime)!!.text.clear()
        findViewById<CheckBox>(R.id.checkbox1)!!.isChecked = false
        findViewById<TextView>(R.id.endDateTimeError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.minOrderValue)!!.setText("1")
        findViewById<EditText>(R.id.minOrderValue)!!.setSelection(1)
        findViewById<EditText>(R.id.minOrderValue)!!.clearFocus()
        findViewById<TextView>(R.id.minOrderValueError)!!.visibility = View.GONE
        findViewById<EditText>(R.id.startDateTime)!!.setText(
            StringUtils.formatDate(
                Calendar.getInstance().time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )

    }

    /**
     * Only a response with data and a coupon reaches populateCoupon; if any level is missing, a
     * toast shows and the form stays as set up.
     */
    override fun onCouponFetched(couponResponse: CouponBaseModel?) {
        if (couponResponse != null && couponResponse.data != null && couponResponse.data?.coupon != null) {
            populateCoupon(couponResponse.data?.coupon!!)
        } else {
            showToast("Something went wrong!!")
        }
    }

    /**
     * null means no answer and false means an invalid percentage; only true continues to
     * CreateCoupon.
     */
    override fun onPercentageValidated(validity: Boolean?) {
        if (validity != null) {
            if (validity) {
                openCreateCoupon() // move forward to coupon create
            } else {
                onError("Invalid percentage discount amount!")
            }
        } else {
            showToast("Something went wrong!")
        }
    }

    /**
     * Builds the model at the moment of leaving, so it reflects the form as it is.
     * PARAM_COUPON_CODE here carries couponListModel as JSON, not the plain code string this
     * screen received.
     */
    private fun openCreateCoupon() {
        val intent = Intent(this, CreateCoupon::class.java)
        couponCreateModel = buildCouponModel()
        intent.putExtra(
            "PARAM_COUPON_BUNDLE", gson.toJson(couponCreateModel)
        )
        intent.putExtra("PARAM_EDIT_COUPON", isEditMode)
        if (isEditMode) {
            intent.putExtra("PARAM_COUPON_CODE", gson.toJson(couponListModel))
        }
        startActivity(intent)
    }

    /**
     * Runs the type's reset first and fills the values afterwards, because the reset clears the
     * amount, end and minimum and sets the start to now. The radios and amount are then locked
     * with disableView. Amounts are rounded for display, so 12.6 shows as 13, and an end of -1
     * shows as lifetime.
     */
    fun populateCoupon(couponListModel: CouponListModel) {
        this.couponListModel = couponListModel
        // A discount type other than these two leaves the radios and form as they were.
        when (couponListModel.discountType) {
            "PERCENTAGE" -> {
                findViewById<RadioButton>(R.id.percentageDisc)!!.isChecked = true
                setPercentageDiscountUi()
            }
            "FLAT" -> {
                findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked = true
                setFlatDiscountUi()
            }
        }
        disableView(findViewById<RadioButton>(R.id.percentageDisc)!!)
        disableView(findViewById<RadioButton>(R.id.flatDiscount)!!)
        isActive = couponListModel.active ?: true
        couponListModel.amount?.let {
            findViewById<EditText>(R.id.discountAmount)!!.setText(it.toFloat().roundToInt().toString())
            disableView(findViewById<EditText>(R.id.discountAmount)!!)
            if (findViewById<RadioButton>(R.id.flatDiscount)!!.isChecked) {
                ImageLoader.applyTextColor(
                    findViewById<TextView>(R.id.discountAmountSymbol)!!,
                    "#9e9e9e",
                    "#9e9e9e"
                )
            } else {
                ImageLoader.applyTextColor(
                    findViewById<TextView>(R.id.percentageiscountAmountSymbol)!!,
                    "#9e9e9e",
                    "#9e9e9e"
                )
            }
        }
        val startTimeText = couponListModel.startDateTime
        // A missing start becomes 0, the epoch; a non-numeric string makes toLong throw.
        val startTime = startTimeText?.toLong() ?: 0L
        val tempCalendar = Calendar.getInstance()
        tempCalendar.timeInMillis = startTime
        findViewById<EditText>(R.id.startDateTime)!!.setText(
            StringUtils.formatDate(
                tempCalendar.time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        val endTime = couponListModel.endDateTime?.toLong() ?: 0L
        Log.d("endTime", "check : $endTime")
        if (endTime == -1L) {
            // Detaching the listener while ticking keeps its toast and text reset from running
            // during loading; reattaching restores them for user taps.
            findViewById<CheckBox>(R.id.checkbox1)!!
                .setOnCheckedChangeListener(null)
            findViewById<CheckBox>(R.id.checkbox1)!!.isChecked = true
            findViewById<EditText>(R.id.endDateTime)!!.setText("Unlimited")
            findViewById<CheckBox>(R.id.checkbox1)!!
                .setOnCheckedChangeListener(lifetimeCheckListener)
            endTimeMillis = 0L
        } else {
            val endDateCalendar = Calendar.getInstance()
            endDateCalendar.timeInMillis = endTime
            findViewById<EditText>(R.id.endDateTime)!!.setText(
                StringUtils.formatDate(
                    endDateCalendar.time,
                    resources.getString(R.string.date_format_date_month_year_time)
                )
            )
            endTimeMillis = endDateCalendar.timeInMillis

        }
        // The caret moves to the end of the filled value.
        couponListModel.minimumCartValue?.let {
            findViewById<EditText>(R.id.minOrderValue)!!.setText(it.toFloat().roundToInt().toString())
            findViewById<EditText>(R.id.minOrderValue)!!.setSelection(
                findViewById<EditText>(R.id.minOrderValue)!!.text.toString().length
            )
        }
        couponListModel.maxAmount?.let {
            // -1 is the stored value for no maximum, so the field stays empty.
            if (it.toFloat().roundToInt() == -1) {
                findViewById<EditText>(R.id.maximumDiscountUpto)!!.setText("")
            } else {
                findViewById<EditText>(R.id.maximumDiscountUpto)!!.setText(it.toFloat().roundToInt().toString())
                findViewById<EditText>(R.id.maximumDiscountUpto)!!.setSelection(
                    findViewById<EditText>(R.id.maximumDiscountUpto)!!.text.toString().length
                )
            }
        }
        // Assigned last because the type reset above had set both to now.
        startTimeMillis = tempCalendar.timeInMillis
        startCalendar = tempCalendar
    }

    /**
     * Turns off enabled, focus and click, so the view takes neither taps nor keyboard input.
     */
    fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    /**
     * The toolbar back arrow acts like the system back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns null: this screen has no view model.
     */
    override fun getComponent(): co.valmera.app.ui.base.BaseViewModel? {
        return null
    }

    companion object

}
