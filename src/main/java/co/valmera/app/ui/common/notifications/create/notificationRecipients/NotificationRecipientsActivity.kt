/*
 * Lets the user pick notification recipients from three lists (app downloads, batches and courses)
 * and hands the picks back to the caller as an activity result. The presenter fetches the
 * recipient data, and onRecipientsFetched first seeds the selection state from the launching
 * intent and then builds each list, marking rows whose value matches a stored selection. Selected
 * and unselected batches and courses live in maps keyed by each recipient's value. Row clicks and
 * results from RecipientDetailsActivity, which is opened to show a full list, keep these maps up
 * to date. CLEAR wipes the state and refetches, and Done packs the maps, the all-selected flags
 * and the chosen app-downloads entry into the result intent.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.ui.common.recipients.adapter.RecipientsAdapter
import co.valmera.app.ui.common.notifications.create.notificationRecipients.RecipientsPresenter
import co.valmera.app.ui.common.notifications.create.notificationRecipients.RecipientsView
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_notification_recipients.*

class NotificationRecipientsActivity : BaseActivity(), RecipientsView {

    // Injected in setupPresenter. That call must run before setupViews calls fetchRecipients, or
    // the lateinit access throws.
    @Inject
    internal lateinit var presenter: RecipientsPresenter<RecipientsView>

    // resetSelections sets this to true, and no shown code sets it back to false. Once it is true,
    // onRecipientsFetched ignores the selections passed in the launching intent, so a refetch
    // after clearing cannot bring them back.
    var isCleared = false

    // Keyed by RecipientModel.value, so each value appears at most once per map. A click moves an
    // entry between a selected map and its unselected partner.
    var selectedBatches: HashMap<Int, RecipientModel> = HashMap()
    var selectedCourses: HashMap<Int, RecipientModel> = HashMap()

    // Records rows the user deselected and is returned to the caller. After a row click, a value
    // sits in only one map of its selected/unselected pair.
    var unselectedBatches: HashMap<Int, RecipientModel> = HashMap()
    var unselectedCourses: HashMap<Int, RecipientModel> = HashMap()

    // Taken from the details screen's PARAM_ALL_SELECTED, defaulting to 0, and passed back
    // unchanged in the result. This class does not otherwise interpret the value.
    var allBatchesSelected: Int = 0
    var allCoursesSelected: Int = 0
    // The app-downloads row most recently clicked. A fresh RecipientModel stands for no choice,
    // and updateAppDownloadsList matches rows against it only when its name is non-empty.
    var appDownloads: RecipientModel = RecipientModel()

    // Assigned only when a fetched list is non-empty. The isInitialized checks in the update
    // methods guard against using an adapter that was never built.
    lateinit var batchesAdapter: RecipientsAdapter
    lateinit var coursesAdapter: RecipientsAdapter

    companion object {
        /**
         * Lets onActivityResult tell results of RecipientDetailsActivity apart from other results.
         */
        const val REQUEST_CODE_RECIPIENT_DETAILS = 143
        const val PARAM_RECIPIENT_TYPE = "PARAM_RECIPIENT_TYPE"

        /**
         * The same keys are read from the launching intent and written to the result intent. A
         * caller can therefore pass a previous result straight back in to restore the screen.
         */
        const val PARAM_SELECTED_BATCHES_ARRAY = "PARAM_SELECTED_BATCHES_ARRAY"
        const val PARAM_SELECTED_COURSES_ARRAY = "PARAM_SELECTED_COURSES_ARRAY"

        const val PARAM_ALL_BATCHES_SELECTED = "PARAM_ALL_BATCHES_SELECTED"
        const val PARAM_ALL_COURSES_SELECTED = "PARAM_ALL_COURSES_SELECTED"

        const val PARAM_UNSELECTED_BATCHES_ARRAY = "PARAM_UNSELECTED_BATCHES_ARRAY"
        const val PARAM_UNSELECTED_COURSES_ARRAY = "PARAM_UNSELECTED_COURSES_ARRAY"

        /**
         * Read from the details screen's result. That exchange also uses the literal keys
         * "PARAM_SELECTED_ARRAY" and "PARAM_UNSELECTED_ARRAY".
         */
        const val PARAM_ALL_SELECTED = "PARAM_ALL_SELECTED"

        const val PARAM_APP_DOWNLOADS_OBJECT = "PARAM_APP_DOWNLOADS_OBJECT"
    }

    fun resetSelections() {
        // Analytics failures are swallowed so that clearing still goes ahead.
        try {
            val hashMapEvents = HashMap<String, Any>()
            ActionTracker.Analytics.trackRecipientsCleared(this, hashMapEvents)
        } catch (e: Exception) {
        }

        // Replaces every map instead of clearing it. When the refetch rebuilds the lists with
        // isCleared set, no row is marked as selected.
        selectedBatches = HashMap()
        selectedCourses = HashMap()
        unselectedBatches = HashMap()
        unselectedCourses = HashMap()
        appDownloads = RecipientModel()
        allBatchesSelected = 0
        allCoursesSelected = 0
        isCleared = true
        // The refetch comes back through onRecipientsFetched, which rebuilds all three lists.
        presenter.fetchRecipients()
    }

    override fun onRecipientsFetched(notificationRecipientsModel: NotificationRecipientsModel) {

        // Each intent extra replaces its state only if it is present and the screen has not been
        // cleared. The maps must be filled before the update calls below, because those calls mark
        // rows from the maps. The !! assumes a present extra holds a list.
        if (intent.hasExtra(PARAM_SELECTED_BATCHES_ARRAY) && !isCleared) {
            val recipientList = intent.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_BATCHES_ARRAY)!!
            selectedBatches = toRecipientMap(recipientList)
        }

        if (intent.hasExtra(PARAM_APP_DOWNLOADS_OBJECT) && !isCleared) {
            appDownloads = intent.getParcelableExtra(PARAM_APP_DOWNLOADS_OBJECT)!!
        }

        if (intent.hasExtra(PARAM_SELECTED_COURSES_ARRAY) && !isCleared) {
            val recipientList = intent.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_COURSES_ARRAY)!!
            selectedCourses = toRecipientMap(recipientList)
        }


        if (intent.hasExtra(PARAM_UNSELECTED_BATCHES_ARRAY) && !isCleared) {
            val recipientList = intent.getParcelableArrayListExtra<RecipientModel>(PARAM_UNSELECTED_BATCHES_ARRAY)!!
            unselectedBatches = toRecipientMap(recipientList)
        }

        if (intent.hasExtra(PARAM_UNSELECTED_COURSES_ARRAY) && !isCleared) {
            val recipientList = intent.getParcelableArrayListExtra<RecipientModel>(PARAM_UNSELECTED_COURSES_ARRAY)!!
            unselectedCourses = toRecipientMap(recipientList)
        }

        // A null anywhere along data/responseData yields a null list, and the update method then
        // hides that section.
        updateAppDownloadsList(notificationRecipientsModel.data?.responseData?.appDownloads)
        updateBatchesList(false, notificationRecipientsModel.data?.responseData?.batchData, null)
        updateCoursesList(false, notificationRecipientsModel.data?.responseData?.courseData, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is attached before setupViews asks it for data.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_recipients)
        setupPresenter()
        setupViews()
    }

    fun getBasePresenter() = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val item = menu.findItem(R.id.option_1)
        // The single option is handled as R.id.option_1 in onOptionsItemSelected.
        item.title = "CLEAR"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Leaves without calling setResult, so the caller gets RESULT_CANCELED and none of
                // the picks.
                onBackPressed()
                return true
            }
            R.id.option_1 -> {
                // After resetting, control falls through to the superclass handler.
                resetSelections()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun restoreSelectionForType(recipientType: String, list: ArrayList<RecipientModel>) {
        // refresh the adapter of the given type with the returned selection
        when (recipientType) {
            "batch" -> {
                // With isForUpdateAdapter true and list1 null, the list is pushed into the adapter
                // that already exists.
                updateBatchesList(true, null, list)
            }
            "course" -> {
                updateCoursesList(true, null, list)
            }
        }
    }

    // A later model with the same value replaces an earlier one. For example, models with values
    // [3, 5, 3] give two entries, keys 3 and 5, where key 3 holds the second model with value 3.
    fun toRecipientMap(recipientList: ArrayList<RecipientModel>): HashMap<Int, RecipientModel> {
        val map = HashMap<Int, RecipientModel>()
        recipientList.forEach {
            val id = it.value
            map.put(id, it)
        }
        return map
    }

    fun toRecipientList(recipientMap: HashMap<Int, RecipientModel>): ArrayList<RecipientModel> {
        val list = ArrayList<RecipientModel>()
        // The list follows HashMap iteration order, not the order in which the selections were
        // made.
        for ((id, recipientModel) in recipientMap) {
            list.add(recipientModel)
        }
        return list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A details screen that finishes without data, such as on back, leaves all state
        // unchanged. resultCode is not examined.
        if (data == null) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_RECIPIENT_DETAILS -> {
                if (data.hasExtra(PARAM_RECIPIENT_TYPE)) {
                    val recipientType = data.getStringExtra(PARAM_RECIPIENT_TYPE)

                    when (recipientType) {
                        "batch" -> {
                            // get all selected list
                            if (data.hasExtra("PARAM_SELECTED_ARRAY")) {
                                // The extra is read twice, once for the map and again for the
                                // adapter refresh. The map is assigned first so that the count
                                // shown by the refresh matches it.
                                val recipientList = data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_ARRAY")!!
                                selectedBatches = toRecipientMap(recipientList)
                                restoreSelectionForType("batch", data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_ARRAY")!!)
                            }

                            // get unselected
                            if (data.hasExtra("PARAM_UNSELECTED_ARRAY")) {
                                // If the extra is absent, the previous unselected map is kept.
                                val recipientList = data.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_ARRAY")!!
                                unselectedBatches = toRecipientMap(recipientList)
                            }

                            // get all selected

                            if (data.hasExtra(PARAM_ALL_SELECTED)) {
                                // Defaults to 0 when the extra holds no int.
                                allBatchesSelected = data.getIntExtra(PARAM_ALL_SELECTED, 0)
                            }

                        }
                        "course" -> {
                            // Mirrors the batch branch, with the course map, adapter and flag.
                            if (data.hasExtra("PARAM_SELECTED_ARRAY")) {
                                val recipientList = data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_ARRAY")!!
                                selectedCourses = toRecipientMap(recipientList)
                                restoreSelectionForType("course", data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_ARRAY")!!)
                            }

                            // get unselected
                            if (data.hasExtra("PARAM_UNSELECTED_ARRAY")) {
                                val recipientList = data.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_ARRAY")!!
                                unselectedCourses = toRecipientMap(recipientList)
                            }

                            // get all selected

                            if (data.hasExtra(PARAM_ALL_SELECTED)) {
                                allCoursesSelected = data.getIntExtra(PARAM_ALL_SELECTED, 0)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun returnResultAndFinish() {
        val returnIntent = Intent()
        // Every key is written even when its map is empty, so the caller gets empty lists rather
        // than missing extras.
        returnIntent.putExtra(PARAM_ALL_BATCHES_SELECTED, allBatchesSelected)
        returnIntent.putExtra(PARAM_ALL_COURSES_SELECTED, allCoursesSelected)

        returnIntent.putParcelableArrayListExtra(PARAM_SELECTED_BATCHES_ARRAY, toRecipientList(selectedBatches))
        returnIntent.putParcelableArrayListExtra(PARAM_SELECTED_COURSES_ARRAY, toRecipientList(selectedCourses))

        returnIntent.putParcelableArrayListExtra(PARAM_UNSELECTED_BATCHES_ARRAY, toRecipientList(unselectedBatches))
        returnIntent.putParcelableArrayListExtra(PARAM_UNSELECTED_COURSES_ARRAY, toRecipientList(unselectedCourses))

        // May be a fresh RecipientModel if nothing was ever picked.
        returnIntent.putExtra(PARAM_APP_DOWNLOADS_OBJECT, appDownloads)

        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    private fun openRecipientDetails(recipientType: String) {
        val i = Intent(this, RecipientDetailsActivity::class.java)
        // Only the current selection is sent, never the unselected map. An unknown type returns
        // without launching anything.
        when (recipientType) {
            "batch" -> {
                i.putExtra("PARAM_SELECTED_ARRAY", toRecipientList(selectedBatches))
            }
            "course" -> {
                i.putExtra("PARAM_SELECTED_ARRAY", toRecipientList(selectedCourses))
            }
            else -> return
        }
        i.putExtra(PARAM_RECIPIENT_TYPE, recipientType)
        startActivityForResult(i, REQUEST_CODE_RECIPIENT_DETAILS)
    }

    private fun setupPresenter() {
        // The !! throws if the base activity provides no component.
        getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.title = "Select Recipients"
        setSupportActionBar(toolbar)
        // The home arrow is handled as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun updateSelectedCounts() {
        // The counts come from the map sizes, not from the adapters. They can include values that
        // are not among the fetched rows, such as ones restored from the intent.
        tv_batch_recipient_count.text = "( ${selectedBatches.size} Selected )"
        tv_course_recipient_count.text = "( ${selectedCourses.size} Selected )"
    }

    private fun updateAppDownloadsList(list: ArrayList<RecipientModel>?) {
        // A null list hides the section. A non-null empty list matches neither branch, so the
        // views keep their layout visibility and no adapter is set.
        if (list == null) {
            tv_app_downloads_label.visibility = View.GONE
            rv_app_downloads.visibility = View.GONE
        } else if (list != null && list.size > 0) {
            rv_app_downloads.visibility = View.VISIBLE
            if (appDownloads != null) {
                // Marks each row whose value equals the stored entry's value. For example, a
                // stored value of 7 against rows [4, 7, 9] marks position 1 only.
                var position = 0
                for (course in list) {
                    if (appDownloads != null && !TextUtils.isEmpty(appDownloads!!.name)) {
                        if (course.value == appDownloads!!.value) {
                            list[position].isSelected = true
                        }
                    }
                    position++
                }
            }
            val adapter = RecipientsAdapter(this, list, object : RecipientsAdapter.OnRecipientClickListener {
                override fun onRecipientClicked(course: RecipientModel, isSelected: Boolean) {
                    try {
                        val hashMapEvents = HashMap<String, Any>()
                        hashMapEvents.put("recipientName", course.name.toString())
                        hashMapEvents.put("value", isSelected)
                        ActionTracker.Analytics.trackRecipientToggled(this@NotificationRecipientsActivity, hashMapEvents)
                    } catch (e: Exception) {
                    }

                    // Stores the clicked row whatever its new state. isSelected is only passed to
                    // analytics.
                    appDownloads = course
                }
            })
            rv_app_downloads.layoutManager = LinearLayoutManager(this)
            rv_app_downloads.adapter = adapter
            tv_app_downloads_label.visibility = View.VISIBLE
            rv_app_downloads.visibility = View.VISIBLE
        }
    }

    // Two modes: with isForUpdateAdapter and a non-null list2, even an empty one, it pushes the
    // returned list into the existing adapter; otherwise it builds the adapter from list1. A null
    // list1 on that path hides the section.
    private fun updateBatchesList(isForUpdateAdapter: Boolean, list1: ArrayList<RecipientModel>?, list2: ArrayList<RecipientModel>?) {

        // All three conditions must hold for this path. If the adapter was never built, the call
        // falls through to the build path with list1.
        if (isForUpdateAdapter && list2 != null && this::batchesAdapter.isInitialized) {
            batchesAdapter.updateList(list2)
            updateSelectedCounts()
            return
        }

        if (list1 == null) {

            ll_batchs_header.visibility = View.GONE
            rv_batches.visibility = View.GONE
            return

        } else if (list1 != null && list1.size > 0) {

            // The flags are set on the models before the adapter is created, so the first bind
            // shows them. For example, selected values {12, 30} against rows [30, 12, 44] mark
            // positions 0 and 1, and each selected entry rescans the whole list.
            if (selectedBatches.size > 0) {
                for ((id, selected) in selectedBatches) {
                    var position = 0
                    for (batch in list1) {
                        if (selected.value == batch.value) {
                            list1[position].isSelected = true
                        }
                        position++
                    }
                }
            }
            batchesAdapter = RecipientsAdapter(this, list1, object : RecipientsAdapter.OnRecipientClickListener {
                override fun onRecipientClicked(batch: RecipientModel, isSelected: Boolean) {
                    try {
                        val hashMapEvents = HashMap<String, Any>()
                        hashMapEvents.put("recipientName", batch.name.toString())
                        hashMapEvents.put("value", isSelected)
                        ActionTracker.Analytics.trackRecipientToggled(this@NotificationRecipientsActivity, hashMapEvents)
                    } catch (e: Exception) {
                    }
                    // Branches on the model's isSelected field rather than the isSelected
                    // argument. It relies on the adapter having set the field before this callback
                    // runs.
                    if (batch.isSelected) {
                        unselectedBatches.remove(batch.value)
                        selectedBatches.put(batch.value, batch)
                        updateSelectedCounts()
                    } else {
                        selectedBatches.remove(batch.value)
                        unselectedBatches.put(batch.value, batch)
                        updateSelectedCounts()
                    }
                }
            })
            rv_batches.layoutManager = LinearLayoutManager(this)
            rv_batches.adapter = batchesAdapter
            ll_batchs_header.visibility = View.VISIBLE
            rv_batches.visibility = View.VISIBLE
        }
        // Reached for a non-empty list and for an empty non-null one. Each call replaces the
        // earlier listener.
        tv_batch_view_all.setOnClickListener {
            try {
                val hashMapEvents = HashMap<String, Any>()
                hashMapEvents.put("value", "BATCH")
                ActionTracker.Analytics.trackViewAllClicked(this@NotificationRecipientsActivity, hashMapEvents)
            } catch (e: Exception) {
            }
            openRecipientDetails("batch")
        }
        // Refreshes both counters, including the course counter.
        updateSelectedCounts()
    }

    // Same two modes as updateBatchesList, but acts on the course views and maps. It also makes
    // rv_courses visible before marking the rows.
    private fun updateCoursesList(isForUpdateAdapter: Boolean, list1: ArrayList<RecipientModel>?, list2: ArrayList<RecipientModel>?) {

        if (isForUpdateAdapter && list2 != null && this::coursesAdapter.isInitialized) {
            coursesAdapter.updateList(list2)
            updateSelectedCounts()
            return
        }

        if (list1 == null) {
            ll_course_header.visibility = View.GONE
            rv_courses.visibility = View.GONE
            return
        } else if (list1 != null && list1.size > 0) {
            rv_courses.visibility = View.VISIBLE
            if (selectedCourses.size > 0) {
                for ((id, selected) in selectedCourses) {
                    var position = 0
                    for (course in list1) {
                        if (selected.value == course.value) {
                            list1[position].isSelected = true
                        }
                        position++
                    }
                }
            }
            coursesAdapter = RecipientsAdapter(this, list1, object : RecipientsAdapter.OnRecipientClickListener {
                override fun onRecipientClicked(course: RecipientModel, isSelected: Boolean) {
                    try {
                        val hashMapEvents = HashMap<String, Any>()
                        hashMapEvents.put("recipientName", course.name.toString())
                        hashMapEvents.put("value", isSelected)
                        ActionTracker.Analytics.trackRecipientToggled(this@NotificationRecipientsActivity, hashMapEvents)
                    } catch (e: Exception) {
                    }
                    // Like the batch listener, this branches on the model's field, not on the
                    // callback argument.
                    if (course.isSelected) {
                        unselectedCourses.remove(course.value)
                        selectedCourses.put(course.value, course)
                        updateSelectedCounts()
                    } else {
                        selectedCourses.remove(course.value)
                        unselectedCourses.put(course.value, course)
                        updateSelectedCounts()
                    }
                }
            })
            rv_courses.layoutManager = LinearLayoutManager(this)
            rv_courses.adapter = coursesAdapter
            ll_course_header.visibility = View.VISIBLE
            rv_courses.visibility = View.VISIBLE
        }
        // Opens the details screen for courses. The result comes back under the "course" branch of
        // onActivityResult.
        tv_course_view_all.setOnClickListener {
            try {
                val hashMapEvents = HashMap<String, Any>()
                hashMapEvents.put("value", "COURSE")
                ActionTracker.Analytics.trackViewAllClicked(this@NotificationRecipientsActivity, hashMapEvents)
            } catch (e: Exception) {
            }
            openRecipientDetails("course")
        }
        updateSelectedCounts()
    }

    private fun setupViews() {
        // The fetch starts before the toolbar is set up. Its result arrives through
        // onRecipientsFetched.
        presenter.fetchRecipients() // get data

        setupToolbar()
        // Done is the only shown path that returns the picks with RESULT_OK.
        b_done.setOnClickListener {
            returnResultAndFinish()
        }
    }
}
