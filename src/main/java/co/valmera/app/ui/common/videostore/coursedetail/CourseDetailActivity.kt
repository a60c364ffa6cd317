/*
 * Shows one course's details and runs its purchase flow. onCreate reads the course id from an
 * extra or a deep-link path, then asks the injected presenter for the course, which reports back
 * through showCourseDetails or showNoConnection. showCourseDetails fills the cover, description,
 * duration, batch list and one of three price layouts. It also stores the purchase flag and
 * amounts that onBatchClicked later passes to batch screens. A successful payment or a successful
 * result from a batch screen restarts this activity with a purchased marker, so the course reloads
 * and a success sheet appears.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.data.model.videostore.course.CourseDetailModel.CourseDetailBatchModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.llp.R

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.activity_course_detail.*

import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.coursedetail.BasePresenter2
import co.valmera.app.ui.common.videostore.coursedetail.CourseBatchAdapter
import co.valmera.app.ui.common.videostore.coursedetail.CourseBatchAdapter.BatchClickListener
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailView
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ShareHelper
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.ImageLoader

import java.util.ArrayList

import javax.inject.Inject

/**
 * Acts as the presenter's view and as the batch list's click listener, so both the presenter and
 * CourseBatchAdapter call back into this instance.
 */
class CourseDetailActivity : BaseActivity(), CourseDetailView, BatchClickListener {

    /**
     * Injected in initPresenter, which onCreate runs before anything reads this property.
     */
    @Inject
    lateinit var presenter: BasePresenter2<CourseDetailView>

    /**
     * Set only by showCourseDetails and read by onBatchClicked; it stays false until the course
     * details arrive.
     */
    private var isPurchased: Boolean = false
    /**
     * Assigned only when the course is not purchased, so it stays 0 for purchased courses and is
     * forwarded to batch screens as 0.
     */
    private var totalPayableAmount: Long = 0L
    /**
     * Price minus discount, for example 1000 - 200 = 800; like totalPayableAmount, it is set only
     * in the not-purchased branch.
     */
    private var displayAmount: Float = 0f
    private var batchAdapter: CourseBatchAdapter? = null
    /**
     * -1 means no id was found, and onCreate then finishes the activity.
     */
    private var courseId: Int = -1

    /**
     * A null or empty url only shows a toast. With storage permission granted, the url goes inside
     * a nested bundle under "param_bundle" to the download service. Without it, permission is
     * requested with code 69, which onPermissionGranted checks.
     */
    fun downloadReceipt(url: String?) {
        if (TextUtils.isEmpty(url)) {
            showToast("Receipt not generated yet!!")
            return
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val bundle = Bundle()
            bundle.putString("param_download_url", url)
            startService(Intent(this,
                DownloadPaymentReceiptService::class.java).putExtra("param_bundle", bundle))
            showToast("Receipt is being downloaded!!\nCheck notification")
            return
        }
        requestPermissions(69, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Hides the terms row when there is no url. Otherwise it makes part of the terms string a link
     * that opens the url.
     */
    fun showTermsLink(url: String?) {
        if (TextUtils.isEmpty(url)) {
            tv_t_c.visibility = View.GONE
        }
        else {
            tv_t_c.visibility = View.VISIBLE

            // The catch also covers setSpan rejecting a range beyond the string's length. In that
            // case the row stays visible with whatever text it had before.
            try {
                val ss = SpannableString(getString(R.string.video_store_t_c))
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ErrorLogger.openLink(this@CourseDetailActivity, url)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                        ds.color = ContextCompat.getColor(this@CourseDetailActivity, R.color.link)
                    }
                }
                // only this part of the terms text is the clickable link
                ss.setSpan(clickableSpan, 45, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_t_c.text = ss
                tv_t_c.movementMethod = LinkMovementMethod.getInstance()
                // A transparent highlight keeps a tap on the link from tinting the text
                // background.
                tv_t_c.setHighlightColor(Color.TRANSPARENT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both actions in the sheet only dismiss it; neither one navigates anywhere.
     */
    fun showPurchaseSuccessSheet(name: String?) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_success_payment, null)
        val tvName = view.findViewById<TextView>(R.id.tv_course_name)!!
        val btnSheetCourse = view.findViewById<Button>(R.id.btn_sheet_course)!!
        val tvCheckLater = view.findViewById<TextView>(R.id.tv_check_later)!!
        tvName.text = name
        btnSheetCourse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        tvCheckLater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Hides the course content and the buy bar so that only the no-connection message is visible.
     */
    override fun showNoConnection(message: String) {
        nested_scroll_view.visibility = View.GONE
        ll_purchase.visibility = View.GONE
        ll_no_connection.visibility = View.VISIBLE
        tv_no_connection_msg.text = message
    }

    /**
     * Restarting with PARAM_COURSE_PURCHASED makes showCourseDetails open the success sheet.
     * finish removes the old, unpurchased screen from the back stack.
     */
    override fun onCoursePurchased() {
        Analytics.logStudentEvent(this, "Course purchased")
        startActivity(Intent(this,
            CourseDetailActivity::class.java).putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_COURSE_PURCHASED", true))
        finish()
    }

    companion object {
        /**
         * Request code for the ContentActivity launch in onBatchClicked; onActivityResult treats
         * an OK result as a purchase.
         */
        const val REQUEST_COURSE_BATCH_ID = 6008
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6009 matches the payment launch in showCourseDetails. The payment id and amount go to
        // the presenter, and the amount defaults to 0 when the extra is absent.
        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            presenter.onPaymentSuccess(courseId, data!!.getStringExtra("PARAM_RAZORPAY_ID"), data!!.getLongExtra(
                "PARAM_AMOUNT", 0L))
        } else if (requestCode == REQUEST_COURSE_BATCH_ID && resultCode == Activity.RESULT_OK) {
            // Performs the same restart as onCoursePurchased, so a purchase made from a batch
            // screen also shows the success sheet.
            startActivity(Intent(this,
                CourseDetailActivity::class.java).putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_COURSE_PURCHASED", true))
            finish()
        }
    }

    override fun onBackPressed() {
        // When this is the first screen of its task, as after a deep link, Back opens
        // LoginLandingActivity instead of leaving the app.
        if (isTaskRoot) {
            startActivity(Intent(this, LoginLandingActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setContentView must run before any synthetic view access, and initPresenter must run before
     * presenter.isTutor is called below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        initPresenter()
        setupBatchList()

        // Any intent that is not ACTION_VIEW reads the id from the extra, and logs a tutor or
        // student click only when that extra is present.
        if(!(intent.action != null && intent.action == Intent.ACTION_VIEW)){
            if(intent.hasExtra("PARAM_COURSE_ID")){
                courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
                if(presenter.isTutor()){
                    Analytics.logTutorEvent(this, "Course click tutor")
                }
                else {
                    Analytics.logStudentEvent(this, "Course click student")
                }
            }
        }
        else {
            // deep link: the course id is the third path segment
            courseId = intent.data!!.pathSegments[2].toInt()
        }

        // Catches both a missing or -1 extra and a deep link whose third segment is -1.
        if(courseId == -1){
            showToast("Error loading, try again!!")
            finish()
            return
        }

        presenter.fetchCourseDetail(courseId)
    }

    override fun onDestroy() {
        // Detaching first stops the presenter from holding or calling this view after destruction.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button goes through onBackPressed so that the task-root rule applies to it too.
        return when(item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun initPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun getNavigationHolder(): ActivityComponent? = null

    /**
     * showCourseDetails later calls supportActionBar!!, so this must run first; setupBatchList
     * does that during onCreate.
     */
    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The adapter starts empty and showCourseDetails fills it. Nested scrolling is turned off so
     * the list scrolls together with nested_scroll_view.
     */
    private fun setupBatchList() {
        setupToolbar()
        ViewCompat.setNestedScrollingEnabled(rv_batches, false)
        batchAdapter = CourseBatchAdapter(this, ArrayList<CourseDetailBatchModel>(), listener = this)
        rv_batches.adapter = batchAdapter
        rv_batches.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun showCourseDetails(course: CourseDetailModel?) {
        nested_scroll_view.visibility = View.VISIBLE
        ll_purchase.visibility = View.VISIBLE
        ll_no_connection.visibility = View.GONE
        // Only the restarts in onCoursePurchased and onActivityResult add this extra, so the sheet
        // appears once after each purchase.
        if(intent.hasExtra("PARAM_COURSE_PURCHASED")){
            showPurchaseSuccessSheet(course!!.name)
        }

        // Without a thumbnail, a dark overlay with the course name covers the placeholder image;
        // with a thumbnail, both are removed.
        if(TextUtils.isEmpty(course?.thumbnail)){
            layout_iv_cover.foreground = ColorDrawable(ContextCompat.getColor(this, R.color.shadow_black))
            tv_cover_course_name.visibility = View.VISIBLE
        }
        else {
            layout_iv_cover.foreground = null
            tv_cover_course_name.visibility = View.GONE
        }
        ImageLoader.loadImage(iv_course_cover, course?.thumbnail, R.drawable.course_placeholder)

        supportActionBar!!.setTitle(course?.name)
        tv_course_name.text = course?.name
        tv_cover_course_name.text = course?.name
        tv_course_desc.text = course?.description
        if(TextUtils.isEmpty(course?.description)){
            tv_course_desc.visibility = View.GONE
        }
        else {
            tv_course_desc.visibility = View.VISIBLE
        }

        // The Read More toggle appears only when the description view reports a trimmed length
        // shorter than the original.
        if (tv_course_desc.trimLength < tv_course_desc.originalLength) tv_read_more.visibility = View.VISIBLE else tv_read_more.visibility = View.GONE

        // The label names the action of the next tap. The click handler flips the label before
        // toggling, so the two stay in step.
        if (tv_course_desc.isTrimmed()) tv_read_more.text = "Read More" else tv_read_more.text = "Read Less"
        tv_read_more.setOnClickListener {
            if (tv_course_desc.isTrimmed()) tv_read_more.text = "Read Less" else tv_read_more.text = "Read More"
            tv_course_desc.toggle()
        }

        // Lifetime courses show "Lifetime". Otherwise the text is the value plus the label mapped
        // from expiryDateType, for example 6 with a type labelled Months gives "6 Months".
        if(course != null && course.lifetime == Analytics.YesNo.YES.getValue()) tv_timings.text = "Lifetime"
        else tv_timings.text = String.format("%d %s", course?.expiryDateValue, ShareHelper.getInstance().getExpiryTypes().get(course?.expiryDateType!!))

        tv_sub_courses_label.text = String.format("Sub Courses (%d)", course.batches!!.size)

        // Clearing before adding keeps repeated calls from duplicating batches.
        batchAdapter!!.clearBatches()
        batchAdapter!!.addBatches(course.batches!!)

        // For a purchased course, students see what they paid, the purchase date and a receipt
        // download. Other user types see the price breakdown without the buy bar.
        if(course.isPurchased == Analytics.YesNo.YES.getValue()){
            isPurchased = true
            //Purchased
            if(presenter.getUserType() == Analytics.UserType.STUDENT.getValue()){
                ll_payment_summary.visibility = View.VISIBLE
                ll_un_purchased.visibility = View.GONE
                ll_purchase.visibility = View.GONE
                // %.0f rounds to whole rupees, for example 999.0 - 199.4 = 799.6 prints as
                // "800/-".
                tv_amount_paid.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), (course.price - course.discount))
                // The receipt date is parsed with one format resource and shown with another.
                tv_date_purchased.text = StringUtils.formatDate(course.receiptDate, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_date_month_year))
                ll_download_receipt.setOnClickListener {
                    downloadReceipt(course.receiptUrl)
                }
            }
            else {
                ll_payment_summary.visibility = View.GONE
                ll_un_purchased.visibility = View.VISIBLE
                ll_purchase.visibility = View.GONE
                tv_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price)
                tv_discount.text = String.format("-%s %.0f/-", getString(R.string.rupee_symbol), course.discount)
                tv_final_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), (course.price - course.discount))
            }
        }
        else {
            // For a course that is not purchased, the price breakdown and the buy button are
            // shown. The amounts are also stored for onBatchClicked.
            isPurchased = false
            //Not purchased
            ll_payment_summary.visibility = View.GONE
            ll_un_purchased.visibility = View.VISIBLE
            ll_purchase.visibility = View.VISIBLE
            tv_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price)
            tv_discount.text = String.format("-%s %.0f/-", getString(R.string.rupee_symbol), course.discount)
            tv_final_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), (course.price - course.discount))
            btn_purchase.text = String.format("Buy now for %s%.0f/-", getString(R.string.rupee_symbol), (course.price - course.discount))
            btn_purchase.setOnClickListener {
                Analytics.logStudentEvent(this, "Buy now click student")

                // Request code 6009 brings the payment result back to onActivityResult. Two ids
                // are sent: courseId as read in onCreate and course.id as returned by the
                // presenter.
                startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", course.totalPayableAmount)
                    .putExtra("PARAM_ID", courseId.toString())
                    .putExtra("PARAM_ID_LABEL", "courseId")
                    .putExtra("PARAM_COURSE_ID", course.id.toString())
                    .putExtra("PARAM_COURSE_NAME", course.name), 6009)
            }
            totalPayableAmount = course.totalPayableAmount
            displayAmount = course.price - course.discount
        }

        showTermsLink(course.tncUrl)
        if(TextUtils.isEmpty(course.shareUrl)){
            ll_share_course.visibility = View.GONE
        }
        else {
            ll_share_course.visibility = View.VISIBLE
        }
        // The listener is attached even when the row is hidden, and it is only reachable when
        // shareUrl is not empty.
        ll_share_course.setOnClickListener {
            if(presenter.isStudent()){
                Analytics.logStudentEvent(this, "Share course click student")
            }
            else if(presenter.isTutor()){
                Analytics.logTutorEvent(this, "Share course click tutor")
            }
            ShareHelper.getInstance().share(this, course.shareUrl!!, null)
        }
    }

    override fun onPermissionGranted(requestCode: Int, result: Boolean) {
        // A refusal for request 69 only shows a toast. Otherwise the receipt row is clicked, which
        // calls downloadReceipt again with the course's receiptUrl.
        if (requestCode == 69 && !result) {
            showToast("Storage permission required for downloading receipt !!")
        } else {
            ll_download_receipt.performClick()
        }
    }

    override fun onBatchClicked(dataItem: CourseDetailBatchModel) {
        // Purchased courses open the batch detail screen without expecting a result. Other courses
        // open the content screen for a result, and an OK result is handled as a purchase in
        // onActivityResult.
        if(isPurchased){
            startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_BATCH_CODE", dataItem.batchCode)
                .putExtra("PARAM_BATCH_NAME", dataItem.name)
                .putExtra("PARAM_AMOUNT", totalPayableAmount)
                .putExtra("PARAM_COURSE_ID", courseId))
        }
        else {
            startActivityForResult(Intent(this, ContentActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_BATCH_CODE", dataItem.batchCode)
                .putExtra("PARAM_IS_PURCHASED", false)
                .putExtra("PARAM_AMOUNT", totalPayableAmount)
                .putExtra("PARAM_TITLE", dataItem.name)
                .putExtra("PARAM_DISPLAY_AMOUNT", displayAmount)
                .putExtra("PARAM_COURSE_ID", courseId), REQUEST_COURSE_BATCH_ID)
        }
    }
}
