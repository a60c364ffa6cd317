/*
 * Runs the screen where a user recommends a course to chosen recipients. createIntent packs the
 * course id and optional prefilled title and message. onCreate sets the layout and toolbar,
 * injects and attaches the presenter, then initViews reads the extras and wires the listeners.
 * Recipients come back from RecommendReceiptActivity under request code 169 and replace the
 * adapter's list. The done button checks recipients, title and message in that order, then hands
 * them with the SMS flag to the presenter, which answers through showError or goBack.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_recommend_course.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.recommendCourse.Presenter
import co.valmera.app.ui.common.videostore.recommendCourse.ViewContract

class RecommendCourseActivity : BaseActivity(), RecipientsAdapter.SelectionListener, ViewContract {

    /**
     * Injected in injectDependencies; it is used only from the done button, after onAttach has
     * registered this activity as its view.
     */
    @Inject
    lateinit var presenter: Presenter<ViewContract>
    /**
     * Stays -1 when the launch intent has no course id extra.
     */
    private var courseId = -1
    private var recommendTitle: String? = null
    private var recommendMessage: String? = null
    var adapter: RecipientsAdapter? = null
    /**
     * Progress shown when the message is empty.
     */
    private var initialProgress: Int = 0

    companion object {
        fun createIntent(context: Context,
                         courseId: Int,
                         title: String,
                         recommendTitle: String?,
                         recommendMessage: String?): Intent {
            return Intent(context, RecommendCourseActivity::class.java).putExtra(EXTRA_COURSE_ID, courseId)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_RECOMMEND_TITLE, recommendTitle)
                .putExtra(EXTRA_RECOMMEND_MESSAGE, recommendMessage)
        }

        const val EXTRA_COURSE_ID = "EXTRA_COURSE_ID"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_RECOMMEND_TITLE = "EXTRA_RECOMMEND_TITLE"
        const val EXTRA_RECOMMEND_MESSAGE = "EXTRA_RECOMMEND_MESSAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_course)
        setupToolbar()
        // Runs after setContentView and setupToolbar, so the views exist before initViews touches
        // them.
        injectDependencies()
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        // Registers this activity as the presenter's ViewContract so the presenter can call
        // showError and goBack.
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setTitle(R.string.label_recommend_course)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initViews() {
        setupToolbar()
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        recommendTitle = intent.getStringExtra(EXTRA_RECOMMEND_TITLE)
        recommendMessage = intent.getStringExtra(EXTRA_RECOMMEND_MESSAGE)
        // A null or empty extra leaves the field as the layout defines it.
        if (!recommendTitle.isNullOrEmpty()) {
            et_recommend_title.setText(recommendTitle)
        }
        if (!recommendMessage.isNullOrEmpty()) {
            et_recommend_text.setText(recommendMessage)
            // setText runs before the TextWatcher is attached further down, so the counter is
            // updated here by hand for a prefilled message.
            recommendMessage?.let { updateCharacterCount(it) }
        }
        // Starts with an empty list and single selection; the list is filled only from the picker
        // result.
        adapter = RecipientsAdapter(this@RecommendCourseActivity, ArrayList(), isSingleSelectionAllowed = true, listener = this)
        rv_recipients.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_recipients.adapter = adapter
        et_recommend_text.movementMethod = ScrollingMovementMethod()

        // Sends the current recipients to the picker so it can show what is already chosen; the
        // result arrives in onActivityResult under request code 169.
        iv_add_recipient.setOnClickListener {
            val recipients = adapter?.getRecipients()
            val intent = if (recipients != null) {
                RecommendReceiptActivity.createIntent(
                    this@RecommendCourseActivity,
                    courseId,
                    "Select Recipient",
                    1,
                    recipients
                )
            } else {
                null
            }

            startActivityForResult(intent, 169)
        }

        // Only afterTextChanged is used; it refreshes the counter on every edit.
        et_recommend_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                updateCharacterCount(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        })

        // The SMS option is only read when the recommendation is sent
        cb_send_sms.setOnCheckedChangeListener { _, _ -> }

        // Checks recipients, title and message in that order; only the first failed check shows a
        // toast, and nothing is sent unless all three pass.
        b_done.setOnClickListener {
            adapter?.run {
                getRecipients()?.run {
                    if (size > 0) {
                        if (et_recommend_title.text.toString().isNotEmpty()) {
                            if (et_recommend_text.text.toString().isNotEmpty()) {
                                // The final argument is the recipients list, because inside the
                                // inner run block this refers to that list and not to the
                                // activity.
                                presenter.sendRecommendation(
                                    this@RecommendCourseActivity.courseId,
                                    et_recommend_title.text.toString(),
                                    et_recommend_text.text.toString(),
                                    cb_send_sms.isChecked,
                                    this
                                )
                            } else {
                                showToast("Please Input text")
                            }
                        }else{
                            showToast("Please Input title")
                        }
                    } else {
                        showToast("Please Select atleast one recipient")
                    }
                }
            }
        }
    }

    // Shows the message length against a limit of 200 characters
    private fun updateCharacterCount(text: String?) {
        val progressBar = donut_progress
        // Null or empty text resets the counter to initialProgress and shows "0".
        if (text.isNullOrEmpty()) {
            progressBar.progress = initialProgress
            progressBar.text = "0"
            return
        }
        // Accepts up to 200 characters. A 150 character message shows "150" with progress 150 of
        // 200. At 201 characters only a toast appears, and the counter keeps its last value.
        if (text.length < 201) {
            progressBar.text = "${text.length}"
            progressBar.max = 200
            progressBar.progress = text.length
        }else {
            showToast("Maximum Character Limit Reached")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful result from the picker started with code 169 that carries
        // data.
        if (requestCode == 169 && resultCode == Activity.RESULT_OK && data != null) {
            // Yields null when the result has no list under this key.
            val users = data.getSerializableExtra("extra_selected_items") as ArrayList<RecommendUser>?
            if (users != null && users.isNotEmpty()) {
                // Replaces the adapter's recipients with the list returned from the picker.
                adapter?.setRecipients(users)
            } else {
                showToast("Please Select atleast one recipient")
            }
        }
    }

    override fun showError(errorMessage: String) {
        showToast(errorMessage)
        // The toast is shown before leaving, so any error from the presenter also closes the
        // screen.
        onBackPressed()
    }

    override fun goBack() {
        // Called by the presenter to close the screen.
        onBackPressed()
    }
}
