/*
 * Shows a tutor's coupon codes in a paged, searchable list and lets them create, open, edit,
 * share, activate, deactivate, delete or view the history of a coupon. onCreate attaches the
 * presenter first, then sets up the toolbar, list, bottom sheet and search. The presenter answers
 * through onCouponsFetched and onCouponStatusUpdated, which switch between the empty, no-results
 * and list layouts and show toasts. Search text passes through a debounced PublishSubject into
 * fetchCoupons, and the latest text is kept in searchQuery so refreshes, paging and reloads after
 * an update reuse it. One bottom sheet is built once and rebound for each coupon by
 * bindBottomSheetOptions, whose options open confirmation dialogs that call the presenter.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_listing.*
import co.valmera.app.utils.Analytics
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListingAdapter
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListingPresenter
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListingView
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponStatusResponse
import co.valmera.app.utils.DeeplinkHelper
import co.valmera.app.utils.ShareHelper

/**
 * Serves as the presenter's view and as the adapter's card callback, so both network results and
 * taps on list cards arrive here.
 */
class CouponListing : BaseActivity(), CouponListingView, CouponListingAdapter.CouponCallback {

    /**
     * Counts refreshes that returned at least one coupon. While it is 0, an empty result means the
     * tutor has no coupons at all; after that, an empty result is treated as a search with no
     * matches. Example: the first load returns 5 coupons, so pageCount becomes 1, and a later
     * search for "xyz" that returns 0 shows the no-results layout instead of the create-first
     * empty state.
     */
    private var pageCount: Int = 0
    /**
     * Rows of the shared bottom sheet. They are looked up once in setupBottomSheet and then shown
     * or hidden for each coupon in bindBottomSheetOptions.
     */
    private var shareLayout: LinearLayout? = null
    /**
     * Receives every trimmed query change; only the debounced subscription created in setupSearch
     * turns those changes into fetches.
     */
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Kept so onDestroy can end the debounce subscription and no fetch runs after the activity is
     * gone.
     */
    private var searchDisposable: Disposable? = null
    /**
     * Latest trimmed search text, set on each keystroke and again when the debounce fires. It is
     * null until the user types, and it is passed to every refresh, page load and reload after an
     * update.
     */
    private var searchQuery: String? = null
    private var shareCouponLayout: LinearLayout? = null
    private var editCouponLayout: LinearLayout? = null
    private var makeInactiveLayout: LinearLayout? = null
    private var makeActiveLayout: LinearLayout? = null
    private var viewEditHistoryLayout: LinearLayout? = null
    private var deleteLayout: LinearLayout? = null

    /**
     * Assigned by injection in setupPresenter; because it is lateinit, any use before that throws.
     */
    @Inject
    lateinit var presenter: CouponListingPresenter<CouponListingView>

    /**
     * A single dialog is reused for every coupon, and its rows and listeners are rebound each time
     * it opens.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    private var adapter: CouponListingAdapter? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.coupon_listing)
        // Must run before setupRecyclerView and setupSearch, because both of them call the
        // presenter.
        setupPresenter()
        setupToolbar()
        setupRecyclerView()
        setupBottomSheet()
        setupSearch()

        // if there is no coupon code present in list a create option will be visible by clicking on create coupon btn
        empty_button.setOnClickListener {
            // Tracking failures are swallowed, so the create screen still opens when analytics
            // throws.
            try {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Coupon Code create click")
                Analytics.AnalyticsHelper.trackEvent(this, map)
            } catch (e: java.lang.Exception) {
            }
            val couponOldFlowMapIntent = Intent(this, CouponCreateDiscountType::class.java)
            startActivity(couponOldFlowMapIntent)
        }

        // if there is coupon code present in list a create option will be visible by clicking on floating icon
        fabIcon.setOnClickListener {
            try {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Coupon Code create click")
                Analytics.AnalyticsHelper.trackEvent(this, map)
            } catch (e: java.lang.Exception) {
            }
            val couponOldFlowMapIntent = Intent(this, CouponCreateDiscountType::class.java)
            startActivity(couponOldFlowMapIntent)
        }

        // to refresh screen
        swipe_refresh_layout.setOnRefreshListener {
            // Proceeds only when isLoading() returns false, then requests the first page again
            // with the current search text; onCouponsFetched turns the spinner off when that
            // refresh arrives.
            if (!isLoading()) {
                swipe_refresh_layout.isRefreshing = true
                presenter.fetchCoupons(true, searchQuery)
            }
        }
    }


    private fun setupPresenter() {
        // The !! makes a missing component fail here at startup rather than on the first presenter
        // call.
        getActivityComponent()!!.inject(this)
        // Registers this activity as the view, so fetch and status callbacks have a target.
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        listingToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        super.setSupportActionBar(listingToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon Code"
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        adapter = CouponListingAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = this@CouponListing.adapter
        }
        // Loads the first page with no search filter as soon as the adapter is attached, so the
        // first result fills an empty list.
        presenter.fetchCoupons(true, null)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Adding 1 turns the zero-based index into a count. Example: with 20 items loaded
                // and a last visible index of 19, the value is 20, which equals itemCount, so the
                // next page is requested.
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition() + 1
                // The presenter's isLoading and hasMore checks stop repeated scroll events from
                // requesting the same page twice or asking for pages past the end.
                if (recyclerView.adapter != null && lastVisiblePosition == recyclerView.adapter!!.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                    // Passing refresh as false makes onCouponsFetched append the page through
                    // addCouponList instead of replacing the list.
                    presenter.fetchCoupons(false, searchQuery)
                }
            }
        })

        // on search layout click expand the search view and hide the search hint
        layout_search.setOnClickListener {
            // Expands only when the view is collapsed, so a tap on an already open search field
            // changes nothing.
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
    }

    override fun showRefreshing() {
        swipe_refresh_layout.isRefreshing = true
    }

    override fun hideRefreshing() {
        swipe_refresh_layout.isRefreshing = false
    }

    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        // Inflated without a parent because the dialog takes ownership of the view once it is set
        // as its content.
        val contentView = layoutInflater.inflate(R.layout.coupon_bottomsheet_listingscreen, null)
        bottomSheetDialog?.setContentView(contentView)
        shareLayout = contentView.findViewById(R.id.llshare)
        shareCouponLayout = contentView.findViewById(R.id.ll_sharecoupon)
        editCouponLayout = contentView.findViewById(R.id.ll_edit_coupon)
        makeInactiveLayout = contentView.findViewById(R.id.ll_make_inactive)
        makeActiveLayout = contentView.findViewById(R.id.ll_make_active)
        viewEditHistoryLayout = contentView.findViewById(R.id.ll_view_edit_history)
        deleteLayout = contentView.findViewById(R.id.ll_delete)

        // bottom sheet will be dismissed
        contentView.findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            // Only closes the sheet; the row visibility and listeners stay as they are until the
            // next bindBottomSheetOptions call.
            bottomSheetDialog?.dismiss()
        }
    }

    private fun setupSearch() {
        // Gives the support SearchView's internal search_plate a white background; the !! fails
        // fast if that library id is not found.
        val searchPlate = search_view.findViewById<View>(androidx.appcompat.R.id.search_plate)!!
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }
        search_view.setOnCloseListener {
            // Restores the hint when the field closes; returning false below lets SearchView run
            // its default close handling.
            tv_search.visibility = View.VISIBLE
            search_view.visibility = View.VISIBLE
            false
        }

        // Debounce search, only submit search query if it hasn't changed for 750ms
        searchSubject = PublishSubject.create()
        // Debounced values are observed on the main thread, so the presenter call and list updates
        // run on the UI thread. Example: typing "m", "ma" and "mat" within 750 ms produces a
        // single fetch for "mat".
        searchDisposable = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ query ->
                    searchQuery = query
                    // Uses a refresh, so the search results replace the current list instead of
                    // being appended.
                    presenter.fetchCoupons(true, query)
                }, ErrorLogger)
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves the keyboard submit action to SearchView's default handling;
            // searches are started only by text changes.
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Trimming makes "  math " and "math" the same query.
                val searchQuery = newText.trim()
                // Stored before the debounce fires, so a refresh or page load during the wait
                // already uses the new text.
                this@CouponListing.searchQuery = searchQuery
                searchSubject?.onNext(searchQuery)
                return true
            }
        })
    }

    /**
     * Error handler for the search stream; it prints the stack trace so a stream error is not left
     * unhandled.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        // Reuses a generic one-item menu and turns its single item into the help icon.
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val item = menu.findItem(R.id.option_1)
        item.icon = ContextCompat.getDrawable(this, R.drawable.ic_info_help)
        item.title = "Help"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val viewId = item?.itemId
        when {
            // user clicks on back icon
            viewId == android.R.id.home -> {
                this.onBackPressed()
                return true
            }
            // user clicks on option icon
            viewId == R.id.option_1 -> {
                // Opens help through the shared deeplink router, using the model built below.
                DeeplinkHelper.openDeeplink(this, getHelpDeeplinkModel()) // if user clicks on help
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds the help deeplink: screen selects an in-app web view and paramOne carries the page
     * address.
     */
    private fun getHelpDeeplinkModel(): DeeplinkModel {
        val deeplinkModel = DeeplinkModel()
        try {
            deeplinkModel.screen = "UTIL_WEBVIEW"
            deeplinkModel.paramOne = "http://couponhelp.example/"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return deeplinkModel
    }

    /**
     * Back always goes to HomeActivity rather than the previous screen; FLAG_ACTIVITY_CLEAR_TOP
     * removes the screens above an existing HomeActivity in the task, and finish() closes this
     * one.
     */
    override fun onBackPressed() {
        val homeScreenIntent = Intent(this, HomeActivity::class.java)
        homeScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(homeScreenIntent)
        finish()
    }

    /**
     * Collapses the search field and restores the hint whenever the screen leaves view;
     * searchQuery keeps its last value.
     */
    override fun onStop() {
        super.onStop()
        tv_search.visibility = View.VISIBLE
        search_view.onActionViewCollapsed()
    }

    override fun onNewIntent(intent: Intent?) {
        // Reloads the first page with no search filter whenever the activity receives a new
        // intent.
        presenter.fetchCoupons(true, null)
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        // Disposes only if the subscription is still live, so debounced fetches stop before the
        // views are torn down.
        if (searchDisposable != null && !searchDisposable!!.isDisposed) {
            searchDisposable!!.dispose()
        }
        super.onDestroy()
    }

    override fun onCouponClicked(couponListingModel: CouponListingModel) {
        try {
            val map = HashMap<String, Any>()
            map.put("ACTION", "Coupon code card click")
            map.put("couponCode", couponListingModel.code?.value.toString())
            Analytics.AnalyticsHelper.trackEvent(this, map)
        } catch (e: java.lang.Exception) {
        }
        val couponDetailIntent = Intent(this, CouponDetails::class.java)
        // editable must equal exactly 1 for the detail screen to be told it may edit; 0 or null
        // gives false.
        couponDetailIntent.putExtra("PARAM_COUPON_CODE", couponListingModel.code?.value).putExtra("PARAM_IS_EDITABLE", couponListingModel.editable == 1)
        startActivity(couponDetailIntent)
    }

    override fun onMoreOptionsClicked(couponListingModel: CouponListingModel) {
        // Rebinds the sheet before showing it, so its rows and listeners match the coupon that was
        // tapped.
        bindBottomSheetOptions(couponListingModel)
        bottomSheetDialog?.show()
    }

    /**
     * Returns true only when the refresh layout exists and its spinner is off. The swipe listener
     * uses this check, while paging uses the presenter's own isLoading.
     */
    override fun isLoading(): Boolean
        = swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing

    /**
     * Refresh results replace the adapter list and choose one of four layouts; page results are
     * only appended, with no layout change.
     */
    override fun onCouponsFetched(refresh: Boolean, data: CouponListingBaseModel?, searchQuery: String?) {
        if (refresh) {
            // A missing data object or missing count is treated as 0.
            val totalCount = data?.data?.totalCount ?: 0
            when {
                totalCount != 0 -> {
                    couponContent.visibility = View.VISIBLE
                    recyclerViewContent.visibility = View.VISIBLE
                    layout_search.visibility = View.VISIBLE
                    fabIcon.show()
                    ll_empty_state.visibility = View.GONE
                    // Example: a totalCount of 12 shows "YOUR COUPON CODES (12)".
                    tv_description.text = "YOUR COUPON CODES ($totalCount)"
                    ll_no_content.visibility = View.GONE
                    pageCount++
                }
                // No refresh has ever returned coupons, so the empty state with its create button
                // is shown and the floating button is hidden.
                totalCount == 0 && pageCount == 0 -> {
                    couponContent.visibility = View.GONE
                    fabIcon.hide()
                    ll_empty_state.visibility = View.VISIBLE
                }
                // A null query also compares unequal to "", so a refresh with no search text that
                // returns 0 after coupons were shown lands here. Example: pageCount is 2, the
                // query is "abc" and there are 0 results, so the list is hidden, the no-content
                // view appears and the floating button stays.
                totalCount == 0 && pageCount != 0 && searchQuery != "" -> {
                    couponContent.visibility = View.VISIBLE
                    recyclerViewContent.visibility = View.GONE
                    fabIcon.show()
                    ll_no_content.visibility = View.VISIBLE
                    ll_empty_state.visibility = View.GONE
                }
                // The search was cleared to an empty string and nothing came back, so the screen
                // returns to the create-first empty state.
                totalCount == 0 && pageCount != 0 && searchQuery == "" -> {
                    couponContent.visibility = View.GONE
                    fabIcon.hide()
                    ll_empty_state.visibility = View.VISIBLE
                }
            }
            // Runs even when the list is null or empty, so cards from the previous result are
            // replaced.
            this.adapter?.setCouponList(data?.data?.list)
            // Stops the spinner for both swipe-started and presenter-started refreshes.
            swipe_refresh_layout.isRefreshing = false
        } else {
            // Appended pages leave the layouts and the spinner unchanged.
            this.adapter?.addCouponList(data?.data?.list)
        }
    }

    /**
     * Shared cancel handler for the delete dialog; it only dismisses the dialog.
     */
    object DeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            p0?.dismiss()
        }
    }

    /**
     * Shared cancel handler for the status-change dialog; it only dismisses the dialog.
     */
    object MakeStatusCancelListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            p0?.dismiss()
        }
    }

    /**
     * Called each time the sheet opens. Because the rows are shared across coupons, it first hides
     * every row and then replaces every click listener, so nothing from the previous coupon
     * carries over.
     */
    private fun bindBottomSheetOptions(couponListingModel: CouponListingModel) {
        // The values captured here are what the listeners below use, so each listener acts on the
        // coupon that opened the sheet.
        val statusText = couponListingModel.status?.text
        val couponType = couponListingModel.couponType?.type
        val couponCode = couponListingModel.code?.value
        val couponLabel = couponListingModel.label
        val isEditable = (couponListingModel.editable == 1)

        // initially all option will be gone
        shareLayout?.visibility = View.GONE
        shareCouponLayout?.visibility = View.GONE
        makeInactiveLayout?.visibility = View.GONE
        makeActiveLayout?.visibility = View.GONE
        editCouponLayout?.visibility = View.GONE
        viewEditHistoryLayout?.visibility = View.GONE
        deleteLayout?.visibility = View.GONE

        // if coupon code is inactive, edit, active and delete options are shown when editable,
        // view edit history is always shown
        when {
            statusText == "INACTIVE" -> {
                if (isEditable) {
                    editCouponLayout?.visibility = View.VISIBLE
                    makeActiveLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                }
                viewEditHistoryLayout?.visibility = View.VISIBLE
            }

            // if coupon code is expired, edit and delete options are shown when editable,
            // view edit history is always shown
            statusText == "EXPIRED" -> {
                if (isEditable) {
                    editCouponLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                }
                viewEditHistoryLayout?.visibility = View.VISIBLE
            }

            // if coupon code is exhausted, edit and delete options are shown when editable,
            // view edit history is always shown
            statusText == "EXHAUSTED" -> {
                if (isEditable) {
                    editCouponLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                }
                viewEditHistoryLayout?.visibility = View.VISIBLE
            }

            // if coupon code is coming soon, edit and delete options are shown when editable,
            // view edit history is always shown
            statusText == "COMING SOON" -> {
                if (isEditable) {
                    editCouponLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                }
                viewEditHistoryLayout?.visibility = View.VISIBLE
            }

            // if coupon code is active and public, edit, inactive and delete options are shown when editable,
            // share and view edit history are always shown
            statusText == "ACTIVE" && couponType == "Public" -> {
                if (isEditable) {
                    editCouponLayout?.visibility = View.VISIBLE
                    makeInactiveLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                }
                shareLayout?.visibility = View.VISIBLE
                shareCouponLayout?.visibility = View.GONE
                viewEditHistoryLayout?.visibility = View.VISIBLE

            }

            // if coupon code is active and private, edit, inactive and delete options are shown when editable,
            // share and view edit history are always shown
            statusText == "ACTIVE" && couponType == "Private" -> {
                if (isEditable) {
                    editCouponLayout?.visibility = View.VISIBLE
                    makeInactiveLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                }
                shareLayout?.visibility = View.VISIBLE
                shareCouponLayout?.visibility = View.GONE
                viewEditHistoryLayout?.visibility = View.VISIBLE
            }
        }

        // clicking on share layout for whatsapp message
        shareLayout?.setOnClickListener {
            // Tracking failures are swallowed, so the WhatsApp share still proceeds when analytics
            // throws.
            try {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Coupon code WhatsApp share click")
                map.put("couponCode", couponCode.toString())
                Analytics.AnalyticsHelper.trackEvent(this, map)
            } catch (e: java.lang.Exception) {
            }
            // The share text is the app name followed by a store link carrying the organisation
            // code from resources; the label and code are passed separately to the WhatsApp
            // helper.
            val extra = this.getString(R.string.app_name) + " App : http://store.example/app/store?orgCode=" + this.getString(R.string.valmera_org_code)
            ShareHelper.getInstance().shareOnWhatsApp(this, extra, couponLabel, couponCode)
        }

        // clicking on delete it request for delete coupon
        deleteLayout?.setOnClickListener {
            // Uses the captured statusText, so an ACTIVE coupon gets the cannot-delete notice
            // instead of a delete confirmation.
            if (statusText == "ACTIVE") {
                onCannotDeleteRequested()
            } else {
                showDeleteDialog(couponCode)
            }
        }

        // making the coupon code active
        makeActiveLayout?.setOnClickListener {
            // true requests a change to active, which also selects the active wording and
            // analytics event in the dialog.
            showStatusChangeDialog(couponCode, true)
        }

        // making the coupon code inactive
        makeInactiveLayout?.setOnClickListener {
            // false requests a change to inactive, which selects the inactive wording and
            // analytics event in the dialog.
            showStatusChangeDialog(couponCode, false)
        }

        // clicking on edit coupon it will request to edit coupon
        editCouponLayout?.setOnClickListener {
            try {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Coupon code edit click")
                map.put("couponCode", couponCode.toString())
                Analytics.AnalyticsHelper.trackEvent(this, map)
            } catch (e: java.lang.Exception) {
            }
            // Dismissed before navigating, so the sheet is not left open when the user comes back.
            bottomSheetDialog?.dismiss()
            val couponEditFlowIntent = Intent(this, CouponCreateDiscountType::class.java)
            // Opens the create flow in edit mode for this coupon code.
            couponEditFlowIntent.putExtra("PARAM_EDIT_COUPON", true)
            couponEditFlowIntent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(couponEditFlowIntent)
        }

        // clicking on share coupon it will request to share coupons
        shareCouponLayout?.setOnClickListener {
            try {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Coupon code share click")
                map.put("couponCode", couponCode.toString())
                Analytics.AnalyticsHelper.trackEvent(this, map)
            } catch (e: java.lang.Exception) {
            }
            // Only shows a placeholder toast and closes the sheet.
            showToast("Coming Soon")
            bottomSheetDialog?.dismiss()
        }

        // clicking on history it will request to show history
        viewEditHistoryLayout?.setOnClickListener {
            try {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Coupon code history click")
                map.put("couponCode", couponCode.toString())
                Analytics.AnalyticsHelper.trackEvent(this, map)
            } catch (e: java.lang.Exception) {
            }
            bottomSheetDialog?.dismiss()
            val intent = Intent(this, CouponHistory::class.java)
            // The history screen receives the same coupon code extra as the detail and edit
            // screens.
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
        }
    }

    /**
     * Asks for confirmation with setCancelable(false), so the user must pick a button. Cancel only
     * closes the dialog; DELETE tracks the event, asks the presenter to delete, starts a
     * CouponListing activity and closes the dialog.
     */
    private fun showDeleteDialog(couponCode: String?) {
        val alertDialog = AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete the coupon code $couponCode?")
                .setCancelable(false)
                .setNegativeButton("CANCEL", DeleteCancelListener)
                .setPositiveButton("DELETE") { di, _ ->
                    try {
                        val map = HashMap<String, Any>()
                        map.put("ACTION", "Coupon code list delete done")
                        map.put("couponCode", couponCode.toString())
                        Analytics.AnalyticsHelper.trackEvent(this, map)
                    } catch (e: java.lang.Exception) {
                    }
                    // The result arrives later in onCouponStatusUpdated with isDeleted set to
                    // true.
                    presenter.deleteCoupon(couponCode)
                    val intent = Intent(this, CouponListing::class.java)
                    startActivity(intent)
                    di?.dismiss()
                }.create()
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    private fun showStatusChangeDialog(couponCode: String?, isActive: Boolean) {
        // Example: when isActive is false, the message ends "make coupon code X inactive?" and the
        // button reads "Make INACTIVE".
        val status = if (isActive) {
            "active"
        } else {
            "inactive"
        }
        val alertDialog = AlertDialog.Builder(this)
                .setMessage("Are you sure you want to make coupon code $couponCode $status?")
                .setCancelable(false)
                .setNegativeButton("Cancel", MakeStatusCancelListener)
                .setPositiveButton("Make ${status.toUpperCase()}") { di, _ ->
                    if (isActive) {
                        try {
                            val map = HashMap<String, Any>()
                            map.put("ACTION", "Coupon code active done")
                            map.put("couponCode", couponCode.toString())
                            Analytics.AnalyticsHelper.trackEvent(this, map)
                        } catch (e: java.lang.Exception) {
                        }
                    } else {
                        try {
                            val map = HashMap<String, Any>()
                            map.put("ACTION", "Coupon code inactive done")
                            map.put("couponCode", couponCode.toString())
                            Analytics.AnalyticsHelper.trackEvent(this, map)
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    // The result arrives in onCouponStatusUpdated, where the same isActive value
                    // comes back as status and chooses the toast.
                    presenter.updateCouponStatus(couponCode, isActive)
                    di?.dismiss()
                }.create()
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * A delete result is judged by data.deleted, and a status change by whether data.status is
     * non-null. Only successes dismiss the sheet and reload the first page with the current search
     * text.
     */
    override fun onCouponStatusUpdated(couponStatusResponse: CouponStatusResponse?, isDeleted: Boolean?, status: Boolean) {
        if (isDeleted == true) {
            val responseData = couponStatusResponse?.data
            if (responseData != null) {
                val successful = responseData.deleted
                // A null deleted flag and a false one produce different failure messages.
                if (successful != null) {
                    if (successful) {
                        showToast("Coupon code deleted successfully")
                        bottomSheetDialog?.dismiss()
                        presenter.fetchCoupons(true, searchQuery)
                    } else {
                        showToast("Something went wrong. please try again")
                    }
                } else {
                    showToast("Something went wrong!!")
                }
            } else {
                showToast("Something went wrong!!")
            }
        } else {
            val responseData = couponStatusResponse?.data
            if (responseData != null && responseData.status != null) {
                bottomSheetDialog?.dismiss()
                // The status argument, not the response, decides which success message is shown.
                if (status) {
                    showToast("Coupon code made active successfully")
                } else {
                    showToast("Coupon code made inactive successfully")
                }
                presenter.fetchCoupons(true, searchQuery)
            } else {
                showToast("Something went wrong!!")
            }
        }
    }

    /**
     * Shown for an active coupon, which has to be made inactive before it can be deleted. The
     * dialog cannot be cancelled and must be closed through its button.
     */
    private fun onCannotDeleteRequested() {
        val cannotDeleteDialog = IconConfirmDialog(this, 1, R.drawable.ic_close_cross_red_circle, "Cannot delete coupon",
                "Your coupon code is active and visible to students. Please make it inactive and then delete it.",
                "OKAY", NoOpCouponCallback(), false, "")
        cannotDeleteDialog.setCancelable(false)
        if (!cannotDeleteDialog.isShowing) {
            cannotDeleteDialog.show()
        }
    }

    /**
     * Listener that ignores both buttons of the cannot-delete dialog.
     */
    class NoOpCouponCallback : IconConfirmDialog.ConfirmDialogListener {
        override fun onPositiveClick(from: Int) {

        }

        override fun onNegativeClick(from: Int) {

        }
    }

    override fun getComponent(): co.valmera.app.ui.base.BaseViewModel? = null
}
