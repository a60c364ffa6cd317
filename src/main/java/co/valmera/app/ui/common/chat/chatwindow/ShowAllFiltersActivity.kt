/*
 * Shows a searchable, paged list of course or batch filters with checkboxes and returns the chosen
 * ones to the caller. onCreate reads the filter type and current selection from the intent,
 * injects and attaches the presenter, then asks it for the first page. The presenter answers
 * through onFiltersLoaded, which fills recipientsList and hands the selection to the adapter.
 * Checking a row updates selectedBatches, scrolling to the end or typing a query asks the
 * presenter for more data, and the done button sends the map back.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_show_all_filters.*
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.selection.users.SelectionExtras
import co.valmera.app.ui.common.chat.chatwindow.ChatPresenter
import co.valmera.app.ui.common.chat.chatwindow.ChatView

/**
 * Lists every batch or course filter and returns the ones the user selected.
 */
class ShowAllFiltersActivity : BaseActivity(), FilterCheckboxAdapter.OnItemCheckedListener,
    ChatView {

    @Inject
    lateinit var presenter: ChatPresenter<ChatView>

    /**
     * Rows shown by the adapter; onItemChecked indexes it by adapter position, so it must match
     * what is on screen.
     */
    private var recipientsList = ArrayList<UserType>()
    /**
     * Keyed by UserType id, so checking the same filter twice keeps a single entry.
     */
    private var selectedBatches = HashMap<Int, UserType>()
    private var adapter: FilterCheckboxAdapter? = null
    /**
     * Falls back to 0 when the extra is absent; onFiltersLoaded shows batches only for 1 and
     * courses for any other value.
     */
    private var filterType: Int? = null

    fun getBasePresenter(): BasePresenter<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_filters)
        filterType = intent.getIntExtra(SelectionExtras.EXTRA_FILTER_TYPE, 0)
        // The caller must put the current selection here as a HashMap, since the cast is to a
        // non-null map.
        selectedBatches =
            intent.getSerializableExtra(SelectionExtras.EXTRA_SELECTED_FILTERS) as HashMap<Int, UserType>

        // The presenter must be injected and attached, and the adapter created, before loadUsers
        // runs, because onFiltersLoaded dereferences adapter with !!.
        attachPresenter()
        setupToolbar()
        setupRecyclerView()
        // true marks a refresh and null means no search text.
        presenter.loadUsers(true, filterType.toString(), null)
        setupSearchView()
        setupDoneButton()

        tv_batches_label.text = getString(R.string.batches_selected, selectedBatches.size)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow acts as back, so the activity finishes without setResult and the caller
        // gets the default cancelled result.
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    fun setupRecyclerView() {
        recipients_recyclerview.layoutManager = LinearLayoutManager(this)
        adapter =
            FilterCheckboxAdapter(
                this,
                recipientsList,
                0,
                true,
                this,
                EnabledFilterOption
            )
        recipients_recyclerview.adapter = adapter
        // Loads the next page once the last item becomes visible
        recipients_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The +1 turns a zero-based index into a count; with 20 rows the last has index
                // 19, giving 20, which equals itemCount and triggers the next page.
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition() + 1

                if (recyclerView.adapter != null) {
                    if (lastVisiblePosition == recyclerView.adapter!!.itemCount) {
                        // onScrolled fires repeatedly, so isLoading stops duplicate requests;
                        // refresh false appends, and the current query is kept.
                        if (!presenter.isLoading() && presenter.hasNextPage()) {
                            presenter.loadUsers(
                                    false,
                                    filterType.toString(),
                                    search_view.query.toString()
                            )
                        }
                    }
                }
            }
        })
    }

    fun setupDoneButton() {
        done_button.setOnClickListener {
            val resultIntent = Intent()
            // Returns the whole map, including filters that were already selected on entry.
            resultIntent.putExtra(SelectionExtras.EXTRA_SELECTED_FILTERS, selectedBatches)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.title = "Select Batches"

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun setupSearchView() {


        search_view.findViewById<View>(R.id.search_plate)!!
                .setBackgroundColor(resources.getColor(R.color.white))
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }

        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }

        // Set search text listener
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Each text change restarts from the first page; an empty query reloads the
                // unfiltered list.
                if (TextUtils.isEmpty(newText)) {
                    if (adapter != null) {
                        presenter.loadUsers(true, filterType.toString(), null)
                    }
                } else {
                    presenter.loadUsers(true, filterType.toString(), newText)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView, since results already
                // follow each keystroke.
                return false
            }
        })
    }

    fun attachPresenter() {
        getActivityComponent()?.let {
            it.inject(this)
        }
        presenter.onAttach(this)
    }

    override fun onFiltersLoaded(refresh: Boolean, data: FiltersData) {
        // A refresh replaces the list; otherwise the new page is appended.
        if (refresh)
           recipientsList.clear()
       if(filterType != 1)
           recipientsList.addAll(data.data.courseData.coursesList)
        else
            recipientsList.addAll(data.data.batchData.batchesList)

        // Reapplies the selection so newly loaded rows show their checked state.
        adapter!!.setSelectedUserTypes(selectedBatches)
        adapter!!.notifyDataSetChanged()
    }

    override fun onUsersLoaded(
        refresh: Boolean,
        users: ArrayList<ChatUser>,
        pageSize: Int,
        pageNumber: Int,
        hasNextPage: Boolean
    ) {

    }
    override fun onDataCleared() {
    }

    object EnabledFilterOption : FilterCheckboxAdapter.SelectionEnabledChecker {
        /**
         * Keeps every checkbox enabled.
         */
        override fun isSelectionEnabled(): Boolean {
            return true
        }
    }

    override fun onItemChecked(position: Int, checkType: Int, isChecked: Boolean) {

        if (isChecked) {
            val user = recipientsList[position]
            selectedBatches[user.id] = user
        } else
            selectedBatches.remove(recipientsList[position].id)

        // Refreshes the count label after every toggle.
        tv_batches_label.text = getString(R.string.batches_selected, selectedBatches.size)
    }
}
