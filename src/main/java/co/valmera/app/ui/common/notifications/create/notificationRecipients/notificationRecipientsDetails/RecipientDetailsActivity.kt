/*
 * Lets the user pick notification recipients of one type, "course" or "batch", named by the launch
 * intent, and restores earlier picks passed in as extras. onCreate attaches the presenter, wires
 * the toolbar, search, select-all and done controls, then asks the presenter to fetch; the
 * presenter answers through onRecipientsFetched, which builds the adapter. Taps reach the adapter
 * listener, which moves recipients between two maps keyed by recipient value. The done button
 * packs both maps and the all-selected flag into the result and finishes. The adapter exists only
 * after a non-empty fetch, so handlers that can run earlier check isInitialized first.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_recipient_details.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.recipients.adapter.RecipientsAdapter
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsPresenter
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsView

class RecipientDetailsActivity : BaseActivity(), RecipientDetailsView {

    lateinit var adapter: RecipientsAdapter
    /**
     * Select-all flag kept as 1 or 0, not a Boolean, because it travels as an Int extra.
     */
    var allSelected: Int = 0
    /**
     * Keyed by RecipientModel.value, so each recipient sits in at most one entry of a map.
     */
    var selectedRecipients = HashMap<Int, RecipientModel>()
    var unselectedRecipients = HashMap<Int, RecipientModel>()
    private var searchLayout: LinearLayout? = null

    @Inject
    internal lateinit var presenter: RecipientDetailsPresenter<RecipientDetailsView>

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipient_details)
        // Without a recipient type there is nothing to fetch, so the activity closes before
        // injection or any view setup.
        if (!intent.hasExtra("PARAM_RECIPIENT_TYPE")) {
            finish()
        } else {
            // Must run before setupViews, which calls presenter.fetchRecipients; presenter is
            // lateinit and would throw if it were not yet injected.
            injectDependencies()
            val recipientType = intent.getStringExtra("PARAM_RECIPIENT_TYPE")!!
            setupViews(recipientType)
        }
    }

    fun createActivityComponent(): ActivityComponent? {
        return null
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupViews(recipientType: String) {

        setupToolbar()
        setupSearchView()
        searchLayout = findViewById(R.id.layout_search)
        searchLayout?.setOnClickListener {
            onSearchClicked()
        }
        // The result arrives later in onRecipientsFetched, so the adapter does not exist yet when
        // the listeners below are attached.
        presenter.fetchRecipients(recipientType)
        b_done.setOnClickListener {
            sendResult(recipientType)
        }
        // Toggles the flag (0 becomes 1, 1 becomes 0) and updates the label even before any data
        // has loaded; the adapter is told only once it exists.
        tv_recipient_select_all.setOnClickListener {
            if (allSelected == 1) {
                allSelected = 0
            } else {
                allSelected = 1
            }
            setSelectAllText(allSelected == 1)
            if (this::adapter.isInitialized) {
                adapter.selectAll(allSelected)
            }
        }
    }

    /**
     * Opens the search field only when it is collapsed and hides the tv_search hint while it is
     * open.
     */
    fun onSearchClicked() {
        if (search_view.isIconified) {
            tv_search.visibility = View.GONE
            search_view.isIconified = false
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.title = "Select Recipients"
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The map keys are dropped; list order follows HashMap iteration, not the order of selection.
     */
    private fun toRecipientList(map: HashMap<Int, RecipientModel>): ArrayList<RecipientModel> {
        val list = ArrayList<RecipientModel>()
        for (entry in map.entries)
            list.add(entry.value!!)
        return list
    }

    /**
     * Recipients with the same value collapse to one entry, the last one in the list: two items
     * with value 5 leave a single key 5.
     */
    private fun toRecipientMap(list: ArrayList<RecipientModel>): HashMap<Int, RecipientModel> {
        val map = HashMap<Int, RecipientModel>()
        for (recipient in list)
            map[recipient.value] = recipient
        return map
    }

    override fun onRecipientsFetched(recipients: NotificationRecipientsModel, type: String) {

        // Earlier picks come from the launch intent under the same keys sendResult writes, so
        // reopening the screen with a previous result restores it.
        if (intent.hasExtra("PARAM_SELECTED_ARRAY")) {
            val selectedRecipientsList = intent.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_ARRAY")!!
            selectedRecipients = toRecipientMap(selectedRecipientsList)
        }
        if (intent.hasExtra("PARAM_UNSELECTED_ARRAY")) {
            val unselectedRecipientsList = intent.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_ARRAY")!!
            unselectedRecipients = toRecipientMap(unselectedRecipientsList)
        }
        if (intent.hasExtra("PARAM_ALL_SELECTED")) {
            allSelected = intent.getIntExtra("PARAM_ALL_SELECTED", 0)
        }
        // Any type other than "course" or "batch" returns here, so no adapter or list is set up.
        val recipientDataList: ArrayList<RecipientModel> = when (type) {
            "course" -> recipients.data?.responseData?.courseData!!
            "batch" -> recipients.data?.responseData?.batchData!!
            else -> return
        }

        // Marks loaded items whose value matches a restored pick: with selected keys {3, 7} and
        // loaded values [3, 4, 7], items 0 and 2 get isSelected = true.
        if (selectedRecipients.size > 0) {
            for ((key, value) in selectedRecipients) {
                for ((index, recipient) in recipientDataList.withIndex()) {
                    if (value.value == recipient.value) {
                        recipientDataList[index].isSelected = true
                    }
                }
            }
        }
        // An empty list leaves the adapter uninitialized, so the select-all and search handlers
        // keep skipping it.
        if (recipientDataList.size > 0) {
            adapter = RecipientsAdapter(this, recipientDataList, object : RecipientsAdapter.OnRecipientSelectedListener {
                // The allSelected parameter comes from the adapter and hides the activity field of
                // the same name, so the field is set through the qualified
                // this@RecipientDetailsActivity.
                override fun onRecipientSelected(recipient: RecipientModel, allSelected: Boolean) {
                    if (recipient.isSelected) {
                        unselectedRecipients.remove(recipient.value)
                        selectedRecipients[recipient.value] = recipient

                        // Once the last unpicked item is checked, the flag becomes 1 and the label
                        // switches to "Deselect All".
                        if (adapter.areAllSelected() && !allSelected) {
                            this@RecipientDetailsActivity.allSelected = 1
                            setSelectAllText(true)
                        }

                    } else {
                        selectedRecipients.remove(recipient.value)
                        unselectedRecipients[recipient.value] = recipient
                        if (!allSelected) {
                            setSelectAllText(false)
                        }
                    }
                }
            })
            adapter.setSelectionLocked(false)

            rv_all_recipients.layoutManager = LinearLayoutManager(this)
            rv_all_recipients.adapter = adapter
            // The label reflects the marks restored above, not the incoming PARAM_ALL_SELECTED
            // value.
            if (adapter.areAllSelected()) {
                setSelectAllText(true)
            } else {
                setSelectAllText(false)
            }
            updateBatchLabel()
        }
    }

    fun setupSearchView() {
        search_view.findViewById<View>(R.id.search_plate)!!.setBackgroundColor(resources.getColor(R.color.white))
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }
        // Returning false lets SearchView still do its default collapse after the hint is shown
        // again.
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Returning true consumes the query even though nothing can be filtered yet.
                if (!this@RecipientDetailsActivity::adapter.isInitialized) return true
                // An empty query passes null to the adapter's filter.
                if (TextUtils.isEmpty(newText)) {
                    if (adapter != null) {
                        adapter.filter(null)
                    }
                } else {
                    adapter.filter(newText)
                }
                // Refreshes the count label after each query change so it matches what the adapter
                // now holds.
                updateBatchLabel()
                return true
            }
        })
    }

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
     * The local named intent holds the type string read from the activity's launch intent; it
     * fills the label with adapter.getRecipients().size, e.g. "Batches (12)".
     */
    private fun updateBatchLabel() {
        val intent = intent.getStringExtra("PARAM_RECIPIENT_TYPE")
        if (intent != null) {
            when (intent) {
                "course" -> tv_batches_label.text = "Courses (${adapter.getRecipients().size})"
                "batch" -> tv_batches_label.text = "Batches (${adapter.getRecipients().size})"
            }
        }

    }

    private fun setSelectAllText(allSelected: Boolean) {
        if (allSelected)
            tv_recipient_select_all.text = "Deselect All"
        else
            tv_recipient_select_all.text = "Select All"
    }

    /**
     * Sends both maps as lists so the launching screen receives the picks and the explicit
     * unpicks, plus the type, under the keys read in onRecipientsFetched.
     */
    private fun sendResult(recipientType: String) {
        val intent = Intent()
        intent.putExtra("PARAM_ALL_SELECTED", allSelected)
        intent.putParcelableArrayListExtra("PARAM_SELECTED_ARRAY", toRecipientList(selectedRecipients))
        intent.putParcelableArrayListExtra("PARAM_UNSELECTED_ARRAY", toRecipientList(unselectedRecipients))
        intent.putExtra("PARAM_RECIPIENT_TYPE", recipientType)
        setResult(143, intent)
        finish()
    }
}
